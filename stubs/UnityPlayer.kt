// Stand-in for the Unity engine's player: keeps each message, in order, and prints it.
package com.unity3d.player

object UnityPlayer {
    val messages = mutableListOf<String>()

    @JvmStatic
    fun UnitySendMessage(gameObject: String, method: String, message: String) {
        messages += "$gameObject $method $message"
        println("UnitySendMessage: " + messages.last())
    }
}
