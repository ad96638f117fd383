/*
 * Abstracts delivering a string message to a named object's method.
 */
package com.calrenia.fitnessplugin

interface CallbackHandler {
    fun sendMessage(gameObject: String, method: String, message: String)
}
