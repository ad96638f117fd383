/*
 * Runs the whole flow once and prints as it goes. It seeds step samples, checks permission, starts
 * authorization, and answers the sign-in screen with its own intent so that the stub grants the
 * scopes. It then checks permission again, reads steps for a two-day window, and idles the main
 * looper so that the result shows up in UnityPlayer's printed message.
 */
package com.calrenia.fitnessplugin

import android.app.Activity
import android.os.Looper
import com.google.android.gms.fitness.Fitness
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

// Plays Unity's part under Robolectric: mvn test -Dtest=UnityHostExample
@RunWith(RobolectricTestRunner::class)
class UnityHostExample {
    @Test
    fun run() {
        val context = RuntimeEnvironment.getApplication()
        val start = 1_765_843_200L // 2025-12-16 00:00 UTC; the last steps are after the window
        // Only the first two samples fall inside the window, so the reported total should be 3000
        // + 4500 = 7500.
        for ((seconds, steps) in listOf(3600 to 3000, 90_000 to 4500, 172_800 to 999)) {
            Fitness.recordSteps((start + seconds) * 1000, steps)
        }
        println("isPermissionGranted: " + UnityBridge.isPermissionGranted(context))
        UnityBridge.authorizeStepCountAccess(context, "StepCounter", "OnAuthorized")
        val signIn = shadowOf(Robolectric.buildActivity(SignInActivity::class.java, shadowOf(context).nextStartedActivity).setup().get())
        val screen = signIn.nextStartedActivityForResult.intent
        signIn.receiveResult(screen, Activity.RESULT_OK, screen)
        println("isPermissionGranted: " + UnityBridge.isPermissionGranted(context))
        UnityBridge.getStepsInWindow(context, start, start + 172_800, "StepCounter", "OnSteps")
        shadowOf(Looper.getMainLooper()).idle()
    }
}
