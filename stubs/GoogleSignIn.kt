// Stand-in for Google Sign-In: its intent, given back, signs in an account with the scopes it asked for.
package com.google.android.gms.auth.api.signin

import android.content.Context
import android.content.Intent
import com.google.android.gms.common.api.Scope
import com.google.android.gms.fitness.FitnessOptions
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

private const val SIGN_IN = "GOOGLE_SIGN_IN"

object GoogleSignIn {
    var lastSignedInAccount: GoogleSignInAccount? = null

    /**
     * Ignores the context and returns a field that tests or a sign-in set, unlike Google Sign-In,
     * which reads the account it stored.
     */
    fun getLastSignedInAccount(context: Context) = lastSignedInAccount

    fun hasPermissions(account: GoogleSignInAccount?, options: FitnessOptions) =
        account != null && account.grantedScopes.containsAll(options.impliedScopes)

    fun getClient(context: Context, options: GoogleSignInOptions) = GoogleSignInClient(options)

    fun getSignedInAccountFromIntent(data: Intent?): Task<GoogleSignInAccount> {
        val scopes = data?.takeIf { it.action == SIGN_IN }?.getStringArrayExtra("scopes")
            ?: return Tasks.forException(Exception("Sign-in cancelled"))
        lastSignedInAccount = GoogleSignInAccount(scopes.toSet())
        return Tasks.forResult(lastSignedInAccount)
    }
}

class GoogleSignInAccount(val grantedScopes: Set<String>)

class GoogleSignInClient(options: GoogleSignInOptions) {
    val signInIntent = Intent(SIGN_IN).putExtra("scopes", options.scopes)
}

class GoogleSignInOptions(val scopes: Array<String>) {
    class Builder(private var options: GoogleSignInOptions) {
        fun requestScopes(vararg more: Scope) = apply { options = GoogleSignInOptions(options.scopes + more.map { it.scopeUri }) }
        fun build() = options
    }

    companion object {
        val DEFAULT_SIGN_IN = GoogleSignInOptions(emptyArray())
    }
}
