/*
 * Exposes the plugin's three entry points as static methods, so Java-side callers can use them
 * without an instance, and all of them share one FitnessPlugin.
 */
package com.calrenia.fitnessplugin

import android.content.Context

object UnityBridge {
    val fitnessPlugin = FitnessPlugin()

    @JvmStatic
    fun isPermissionGranted(context: Context): Boolean {
        return fitnessPlugin.isPermissionGranted(context)
    }

    @JvmStatic
    fun authorizeStepCountAccess(context: Context, gameObject: String, method: String) {
        fitnessPlugin.AuthorizeStepCountAccess(context, gameObject, method)
    }

    @JvmStatic
    fun getStepsInWindow(context: Context, startUnix: Long, endUnix: Long, gameObject: String, method: String) {
        fitnessPlugin.GetStepsInWindow(context, startUnix, endUnix, gameObject, method)
    }
}
