/*
 * Reads step counts from the Google Fit history client and launches sign-in, reporting each
 * asynchronous outcome as a string through UnityCallbackHandler to a caller-named object and
 * method. The access options here match the ones SignInActivity checks.
 */
package com.calrenia.fitnessplugin

import android.content.Context
import android.content.Intent

import androidx.core.content.ContextCompat

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.fitness.Fitness
import com.google.android.gms.fitness.FitnessOptions
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.data.Field
import com.google.android.gms.fitness.request.DataReadRequest

import java.util.concurrent.TimeUnit

class FitnessPlugin {

    /**
     * Checks only the last signed-in account against activity read and aggregate step access; it
     * never prompts the user.
     */
    fun isPermissionGranted(context: Context): Boolean {
        val fitnessOptions = FitnessOptions.builder()
            .accessActivitySessions(FitnessOptions.ACCESS_READ)
            .addDataType(DataType.AGGREGATE_STEP_COUNT_DELTA)
            .build()

        return GoogleSignIn.hasPermissions(
            GoogleSignIn.getLastSignedInAccount(context),
            fitnessOptions
        )
    }

    /**
     * SignInActivity later replies "1" or "0" to this object and method; NEW_TASK lets it start
     * from a non-activity context.
     */
    fun AuthorizeStepCountAccess(context: Context, gameObject: String, method: String) {
        val intent = Intent(context, SignInActivity::class.java)
        intent.putExtra("gameObject", gameObject)
        intent.putExtra("method", method)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        ContextCompat.startActivity(context, intent, null)
    }

    /**
     * Sums steps between two Unix times given in seconds and replies with the total as text, or
     * "0" when no account exists or the read fails. With daily buckets, a three-day window gives
     * up to three buckets summed together, e.g. 4000 + 6500 + 2100 gives "12600".
     */
    fun GetStepsInWindow(
        context: Context,
        startUnix: Long,
        endUnix: Long,
        gameObject: String,
        method: String
    ) {
        // Build DataReadRequest
        val readRequest = DataReadRequest.Builder()
            .aggregate(DataType.AGGREGATE_STEP_COUNT_DELTA)
            .bucketByTime(1, TimeUnit.DAYS)
            .setTimeRange(startUnix, endUnix, TimeUnit.SECONDS)
            .build()
        val signedInAccount = GoogleSignIn.getLastSignedInAccount(context)
        if (signedInAccount == null) {
            UnityCallbackHandler.callback(gameObject, method, "0")
            return
        }
        Fitness.getHistoryClient(context, signedInAccount)
            .readData(readRequest)
            .addOnSuccessListener { response ->
                var totalSteps = 0
                for (bucket in response.buckets) {
                    for (dataSet in bucket.dataSets) {
                        for (dataPoint in dataSet.dataPoints) {
                            for (field in dataPoint.dataType.fields) {
                                // Only the steps field counts; any other field of a data point is
                                // skipped.
                                if (field.name == Field.FIELD_STEPS.name) {
                                    totalSteps += dataPoint.getValue(field).asInt()
                                }
                            }
                        }
                    }
                }
                UnityCallbackHandler.callback(gameObject, method, totalSteps.toString())
            }
            .addOnFailureListener { _ ->
                UnityCallbackHandler.callback(gameObject, method, "0")
            }
    }
}
