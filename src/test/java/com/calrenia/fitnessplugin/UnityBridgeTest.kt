/*
 * Robolectric tests of UnityBridge against the stub sign-in, fitness and Unity singletons, which
 * @Before empties because their state outlives each test. Sign-in is played out by building
 * SignInActivity from the intent UnityBridge started and then answering the screen that activity
 * opens. Step reads are checked after idling the main looper, and callbacks are checked as the
 * "object method message" strings that UnityPlayer records.
 */
package com.calrenia.fitnessplugin

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.fitness.Fitness
import com.unity3d.player.UnityPlayer
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UnityBridgeTest {
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun reset() {
        // Without this, an account, samples or messages left by an earlier test would change the
        // results of later tests.
        GoogleSignIn.lastSignedInAccount = null
        Fitness.samples.clear()
        UnityPlayer.messages.clear()
    }

    private fun startSignIn(): Activity {
        UnityBridge.authorizeStepCountAccess(context, "Obj", "OnAuth")
        val intent = shadowOf(context).nextStartedActivity
        // So that later nextStartedActivity calls skip this intent.
        shadowOf(context).clearNextStartedActivities()
        return Robolectric.buildActivity(SignInActivity::class.java, intent).setup().stop().restart().get()
    }

    // Signing in gives the sign-in screen its intent back; backing out, no data.
    private fun answerSignIn(activity: Activity, signIn: Boolean) {
        val screen = shadowOf(activity).nextStartedActivityForResult.intent
        // Both answers use RESULT_OK, so only the data decides. The started intent carries the
        // sign-in action and the scopes that the stub grants, while null makes the sign-in fail.
        shadowOf(activity).receiveResult(screen, Activity.RESULT_OK, if (signIn) screen else null)
    }

    @Test
    fun isPermissionGrantedOnceSignedIn() {
        assertFalse(UnityBridge.isPermissionGranted(context))
        answerSignIn(startSignIn(), true)
        assertTrue(UnityBridge.isPermissionGranted(context))
    }

    @Test
    fun authorizeStartsSignInActivityAsNewTask() {
        UnityBridge.authorizeStepCountAccess(context, "Obj", "OnAuth")
        val intent = shadowOf(context).nextStartedActivity
        assertEquals(SignInActivity::class.java.name, context.packageManager.resolveActivity(intent, 0)!!.activityInfo.name)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.flags)
        assertEquals("Obj OnAuth", intent.getStringExtra("gameObject") + " " + intent.getStringExtra("method"))
    }

    @Test
    fun signInAnswersOnceAndFinishes() {
        answerSignIn(Robolectric.buildActivity(SignInActivity::class.java).setup().get(), false)
        val activity = startSignIn()
        answerSignIn(activity, true)
        assertNull(shadowOf(activity).nextStartedActivityForResult)
        val granted = startSignIn()
        assertNull(shadowOf(granted).nextStartedActivityForResult)
        // The bare activity's cancel has an empty object and method, hence "  0". The second
        // activity signs in and reports 1. The third finds access already granted and reports 1
        // without opening a sign-in screen.
        assertEquals(listOf("  0", "Obj OnAuth 1", "Obj OnAuth 1"), UnityPlayer.messages)
        assertTrue(activity.isFinishing && granted.isFinishing)
    }

    @Test
    fun stepsInWindowSumsTheSamplesInside() {
        answerSignIn(startSignIn(), true)
        // The window's end, 172800 s, is exclusive and the -1 s sample comes before its start, so
        // only 3000 + 4500 = 7500 count.
        for ((seconds, steps) in listOf(-1 to 50, 0 to 3000, 90_000 to 4500, 172_800 to 70)) {
            Fitness.recordSteps(seconds * 1000L, steps)
        }
        UnityBridge.getStepsInWindow(context, 0, 172_800, "Obj", "OnSteps")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Obj OnSteps 7500", UnityPlayer.messages.last())
    }

    @Test
    fun stepsAreZeroWithoutAccess() {
        Fitness.recordSteps(1000, 3000)
        UnityBridge.getStepsInWindow(context, 0, 86_400, "Obj", "NobodySignedIn")
        // An account with no scopes makes the stub's readData fail with a SecurityException, and
        // that failure must still report 0.
        GoogleSignIn.lastSignedInAccount = GoogleSignInAccount(emptySet())
        UnityBridge.getStepsInWindow(context, 0, 86_400, "Obj", "ReadFailed")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Obj NobodySignedIn 0", "Obj ReadFailed 0"), UnityPlayer.messages)
    }

    @Test
    fun testEnvironmentHandlerPrintsTheMessage() {
        val stdout = System.out
        val out = ByteArrayOutputStream().also { System.setOut(PrintStream(it)) }
        TestEnvironmentHandler().sendMessage("Obj", "OnSteps", "7500")
        // Restored before asserting, so that a failure is reported on the real stdout.
        System.setOut(stdout)
        assertEquals("GameObject: Obj, Method: OnSteps, Message: 7500\n", out.toString())
    }
}
