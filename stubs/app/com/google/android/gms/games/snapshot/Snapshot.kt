// Stand-in for Google Play Games v1 saved-game snapshots (play-services-games), which this build
// cannot fetch: a snapshot is a file; its contents are read from it on open and written by
// SnapshotsClient.commitAndClose.
package com.google.android.gms.games.snapshot

import java.io.File

class Snapshot internal constructor(internal val file: File) {
    val snapshotContents = SnapshotContents(if (file.exists()) file.readBytes() else ByteArray(0))
}

class SnapshotContents internal constructor(internal var bytes: ByteArray) {
    fun readFully(): ByteArray = bytes.copyOf()

    fun writeBytes(content: ByteArray): Boolean {
        bytes = content.copyOf()
        return true
    }
}

class SnapshotMetadataChange private constructor() {
    class Builder {
        fun build() = SnapshotMetadataChange()
    }
}
