/*
 * Holds two app-wide helpers: a factory for smooth scrollers and one shared coroutine exception
 * handler that logs uncaught exceptions.
 */
package com.zenvetia.calligraphy.utils

import android.content.Context
import android.util.Log
import androidx.recyclerview.widget.LinearSmoothScroller
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

object KotlinExt {

    fun createScroller(context: Context): LinearSmoothScroller {
        // An anonymous subclass with no overrides, so it behaves like a plain
        // LinearSmoothScroller.
        return object : LinearSmoothScroller(context) {}
    }

    /**
     * 用于捕获coroution中的异常
     */
    val coroutineExceptionHandler: CoroutineExceptionHandler = CoroutineErrorHandler(CoroutineExceptionHandler)

    /**
     * Registered under CoroutineExceptionHandler.Key. An exception that reaches it goes no
     * further than the log.
     */
    private class CoroutineErrorHandler(key: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // Passing the exception as the last argument makes the log include its stack trace
            // after the message and context.
            Log.e("KotlinExt", "CoroutineExceptionHandler exception : ${exception.message},\n" +
                    "context is $context", exception)
        }
    }
}
