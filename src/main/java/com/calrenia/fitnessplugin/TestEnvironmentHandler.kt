/*
 * Prints each callback's target and message to standard output instead of forwarding it.
 */
package com.calrenia.fitnessplugin

class TestEnvironmentHandler : CallbackHandler {
    override fun sendMessage(gameObject: String, method: String, message: String) {
        println("GameObject: $gameObject, Method: $method, Message: $message")
    }
}
