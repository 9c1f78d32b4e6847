// Stand-in for Google Sign-In (play-services-auth), which this build cannot fetch: every sign-in,
// silent or through the sign-in intent, answers with one local player account. Tasks are the real
// play-services-tasks ones.
package com.google.android.gms.auth.api.signin

import android.app.Activity
import android.content.Intent
import com.google.android.gms.common.api.Scope
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class GoogleSignInAccount internal constructor()

class GoogleSignInOptions private constructor() {

    @Suppress("UNUSED_PARAMETER")
    class Builder(options: GoogleSignInOptions) {
        fun requestScopes(scope: Scope) = this

        fun build() = GoogleSignInOptions()
    }

    companion object {
        @JvmField
        val DEFAULT_GAMES_SIGN_IN = GoogleSignInOptions()
    }
}

class GoogleSignInClient internal constructor() {

    val signInIntent: Intent
        get() = Intent()

    fun silentSignIn(): Task<GoogleSignInAccount> = Tasks.forResult(GoogleSignIn.localAccount)
}

object GoogleSignIn {
    internal val localAccount = GoogleSignInAccount()

    @JvmStatic
    fun getClient(activity: Activity, options: GoogleSignInOptions) = GoogleSignInClient()

    @JvmStatic
    fun getSignedInAccountFromIntent(data: Intent?): Task<GoogleSignInAccount> = Tasks.forResult(localAccount)
}
