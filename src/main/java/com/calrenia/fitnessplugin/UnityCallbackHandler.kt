/*
 * Routes every plugin result through one handler, fixed here to the Unity player implementation.
 */
package com.calrenia.fitnessplugin

object UnityCallbackHandler {
    private val callbackHandler : CallbackHandler = UnityEnvironmentHandler()

    fun callback(gameObject: String, method: String, message: String) {
        callbackHandler.sendMessage(gameObject, method, message)
    }
}
