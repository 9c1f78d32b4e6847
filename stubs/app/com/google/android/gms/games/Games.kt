// Stand-in for Google Play Games v1 (play-services-games), which this build cannot fetch: scores
// are accepted and dropped, the leaderboard intent is an empty one, and saved-game snapshots are
// files in the app's files folder, so a save is read back on the next launch. Tasks are the real
// play-services-tasks ones.
package com.google.android.gms.games

import android.content.Context
import android.content.Intent
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.games.snapshot.Snapshot
import com.google.android.gms.games.snapshot.SnapshotMetadataChange
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.io.File

object Games {
    @JvmStatic
    fun getLeaderboardsClient(context: Context, account: GoogleSignInAccount) = LeaderboardsClient()

    @JvmStatic
    fun getSnapshotsClient(context: Context, account: GoogleSignInAccount) =
        SnapshotsClient(File(context.filesDir, "snapshots"))
}

class LeaderboardsClient internal constructor() {
    fun submitScore(leaderboardId: String, score: Long) = Unit

    fun getLeaderboardIntent(leaderboardId: String): Task<Intent> = Tasks.forResult(Intent())
}

class SnapshotsClient internal constructor(private val folder: File) {

    class DataOrConflict<T> internal constructor(val data: T?)

    /**
     * A snapshot that does not exist yet is created empty when [create] is set, else the task fails.
     */
    fun open(name: String, create: Boolean, conflictPolicy: Int): Task<DataOrConflict<Snapshot>> {
        val file = File(folder, name)
        if (!file.exists() && !create) {
            return Tasks.forException(java.io.FileNotFoundException(file.path))
        }
        return Tasks.forResult(DataOrConflict(Snapshot(file)))
    }

    /**
     * Writes the snapshot's contents to its file.
     */
    fun commitAndClose(snapshot: Snapshot, change: SnapshotMetadataChange): Task<Void?> {
        snapshot.file.parentFile?.mkdirs()
        snapshot.file.writeBytes(snapshot.snapshotContents.bytes)
        return Tasks.forResult(null)
    }

    /**
     * Closes the snapshot without writing: its file keeps what it held.
     */
    fun discardAndClose(snapshot: Snapshot): Task<Void?> = Tasks.forResult(null)
}
