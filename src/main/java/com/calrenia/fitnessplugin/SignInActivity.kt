/*
 * Short-lived activity that makes sure step-read permission is held, running Google sign-in only
 * when needed. It then reports "1" or "0" to the object and method named in its intent extras and
 * closes itself.
 */
package com.calrenia.fitnessplugin

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.Scope
import com.google.android.gms.fitness.FitnessOptions
import com.google.android.gms.fitness.data.DataType

class SignInActivity : Activity() {
    private var signInRequestCode = 0
    private val fitnessReadScope = Scope("https://www.googleapis.com/auth/fitness.activity.read")
    private val fitnessOptions = FitnessOptions.builder()
        .accessActivitySessions(FitnessOptions.ACCESS_READ)
        .addDataType(DataType.AGGREGATE_STEP_COUNT_DELTA)
        .build()
    /**
     * Set in onCreate from the intent extras, falling back to an empty string when an extra is
     * missing.
     */
    private lateinit var gameObject: String
    private lateinit var method: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        gameObject = intent.getStringExtra("gameObject") ?: ""
        method = intent.getStringExtra("method") ?: ""
        // Starting sign-in only on a fresh launch keeps a recreated activity from opening a second
        // sign-in screen while the first result is still pending.
        if (savedInstanceState == null) signIn()
    }

    private fun signIn() {
        val hasPermissions = GoogleSignIn.hasPermissions(
            GoogleSignIn.getLastSignedInAccount(this),
            fitnessOptions
        )

        if (hasPermissions) {
            onComplete(success = true)
        } else {
            val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(fitnessReadScope)
                .build()

            val client = GoogleSignIn.getClient(this, gso)
            val signInIntent = client.signInIntent
            // The result comes back through onActivityResult, matched by signInRequestCode.
            startActivityForResult(signInIntent, signInRequestCode)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == signInRequestCode) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            // A cancelled or failed sign-in gives an unsuccessful task, so it reports "0".
            onComplete(success = task.isSuccessful)
        }
    }

    /**
     * Both the already-granted path and the sign-in result end here, sending the reply and closing
     * the activity.
     */
    private fun onComplete(success: Boolean) {
        UnityCallbackHandler.callback(gameObject, method, if (success) "1" else "0")
        finish()
    }
}
