/*
 * Connects the game to Google Play Games for sign-in, leaderboard scores and a settings string
 * stored in a cloud snapshot. Every public call first asks getAccount, which tries a silent
 * sign-in and then the interactive screen launched through suspendIntentLauncher. A failed
 * interactive attempt sets disabledByUser, so background calls return quietly until
 * openLeaderBoard, the only caller passing true, clears it. Play services Tasks become suspending
 * calls through the await extension, and each snapshot is committed after a save or discarded
 * after a load.
 */
package com.fentarel.planerush

import android.app.Activity
import android.content.Context
import com.fentarel.planerush.games.GamesClient
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.Scope
import com.google.android.gms.games.Games
import com.google.android.gms.games.SnapshotsClient
import com.google.android.gms.games.snapshot.Snapshot
import com.google.android.gms.games.snapshot.SnapshotMetadataChange
import com.google.android.gms.tasks.Task
import java.io.IOException
import kotlinx.coroutines.CompletableDeferred

class GoogleGamesClient(
    private val activity: Activity,
    private val suspendIntentLauncher: SuspendIntentLauncher
) : GamesClient {

    companion object {
        const val SignInRequestId = 1000
        const val LeaderBoardRequestId = 1001

        const val LeaderBoardsId = "YOUR_LEADERBOARD_ID"
    }


    private var account: GoogleSignInAccount? = null
    /**
     * True after an interactive sign-in failed, which stops getAccount(false) from prompting
     * again; only getAccount(true) resets it.
     */
    private var disabledByUser: Boolean = false

    private val signInOption = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
        .requestScopes(Scope("https://www.googleapis.com/auth/drive.appdata"))
        .build()

    private var client: GoogleSignInClient =
        GoogleSignIn.getClient(activity, signInOption)


    override suspend fun saveScore(seconds: Int) {
        getAccount(false)?.let {
            Games.getLeaderboardsClient(activity, it).submitScore(
                LeaderBoardsId,
                seconds * 1000L
            )
        }
    }

    override suspend fun openLeaderBoard() {
        val account = getAccount(true) ?: return
        // Failures fetching or starting the leaderboard screen are printed and swallowed, so the
        // caller never sees them.
        runCatching {
            val leaderboardIntent =
                Games.getLeaderboardsClient(activity, account)
                    .getLeaderboardIntent(LeaderBoardsId)
                    .await()

            activity.startActivityForResult(leaderboardIntent, LeaderBoardRequestId)
        }.onFailure {
            it.printStackTrace()
        }
    }

    override suspend fun saveSettings(values: String) {
        val account = getAccount(false) ?: return
        // Writes only when the open returned data rather than a conflict; the UTF-8 bytes replace
        // the contents, and commitAndClose both saves and releases the snapshot.
        openSnapshot(activity, account)?.data?.let {
            val snapshotsClient = Games.getSnapshotsClient(activity, account)
            val metadata = SnapshotMetadataChange.Builder().build()
            it.snapshotContents.writeBytes(values.toByteArray(Charsets.UTF_8))
            snapshotsClient.commitAndClose(
                it,
                metadata
            ).await()
        }
    }

    @Throws(IOException::class)
    override suspend fun loadSettings(): String? {
        val account = getAccount(false) ?: return null

        val snapshot = openSnapshot(activity, account) ?: return null

        val settings = snapshot.data?.snapshotContents?.readFully()
        // Only read, so it is closed without writing, which frees it for the next open or save.
        snapshot.data?.let { Games.getSnapshotsClient(activity, account).discardAndClose(it) }

        return settings?.let { String(it) }
    }

    private suspend fun openSnapshot(context: Context, account: GoogleSignInAccount):
            SnapshotsClient.DataOrConflict<Snapshot>? {
        val snapshotsClient = Games.getSnapshotsClient(context, account)

        // Opens the snapshot named after the app's package, creating it when missing.
        return snapshotsClient.open(
            context.packageName,
            true,
            3
        ).await()
    }

    // Tries a silent sign-in first, then the interactive flow; a failed interactive
    // sign-in disables further attempts until the user asks explicitly.
    private suspend fun getAccount(byUser: Boolean): GoogleSignInAccount? {
        if (byUser)
            disabledByUser = false

        if (disabledByUser)
            return null

        // A failed silent sign-in becomes null instead of throwing, which falls through to the
        // interactive flow.
        var user = runCatching {
            client.silentSignIn().await()
        }.getOrNull()

        if (user != null) {
            account = user
            return user
        }


        // Suspends until the sign-in screen returns its result; on any failure user stays null and
        // later background attempts are disabled.
        runCatching {
            user = GoogleSignIn.getSignedInAccountFromIntent(
                suspendIntentLauncher.startForResult(client.signInIntent, SignInRequestId)
            ).await()
        }.getOrElse {
            disabledByUser = true
        }

        account = user
        return user
    }


    /**
     * Suspends until the Task finishes, then resumes with its result or throws its exception.
     */
    suspend fun <T> Task<T>.await(): T {
        val deferred = CompletableDeferred<T>()
        addOnCompleteListener {
            it.exception?.also { error ->
                deferred.completeExceptionally(error)
            } ?: deferred.complete(it.result)
        }
        return deferred.await()
    }


}
