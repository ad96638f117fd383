/*
 * Forwards each callback to UnityPlayer.UnitySendMessage, calling the named method on the named
 * Unity game object.
 */
package com.calrenia.fitnessplugin

import com.unity3d.player.UnityPlayer

class UnityEnvironmentHandler : CallbackHandler {
    override fun sendMessage(gameObject: String, method: String, message: String) {
        UnityPlayer.UnitySendMessage(gameObject, method, message)
    }
}
