/*
 * Writes messages to Android Logcat: each public method picks a priority and hands its tag,
 * message and optional throwable to printChunks, which builds the tag, appends any stack trace and
 * prints the text whole or as numbered pieces of maxChunkLength characters. Each public method
 * prints only when isDebuggable is true.
 */
package com.naver.clova.minute.utils

import android.util.Log

object AppLogger {
    /**
     * Returns the object itself, for callers that reach the logger through an instance property.
     */
    val instance: AppLogger get() = this

    private val isDebuggable = false
    private val maxChunkLength = 2048

    /**
     * Measures UTF-8 bytes, not characters, so multi-byte text reaches the limit sooner.
     */
    private fun fitsInLogLimit(message: String) =
        message.toByteArray(Charsets.UTF_8).size < maxChunkLength

    private fun buildMessage(message: String, throwable: Throwable?): String = StringBuilder().apply {
        append(message)
        if (throwable != null) {
            append("\n")
            append(Log.getStackTraceString(throwable))
        }
    }.toString()

    /**
     * Index skipDepth walks down the current thread's stack past the logger's own frames so the
     * tag names the calling file and line; with isDebuggable off the tag is passed through
     * unchanged.
     */
    private fun buildTag(skipDepth: Int, tag: String): String = if (isDebuggable) {
        val stackTraceElement = Thread.currentThread().stackTrace[skipDepth]
        "${stackTraceElement.fileName}:${stackTraceElement.lineNumber}:$tag"
    } else tag

    private fun printChunks(
        priority: Int,
        tag: String,
        message: String,
        throwable: Throwable?
    ) {
        val fullTag = buildTag(5, tag)
        val messageWithThrowable = buildMessage(message, throwable)
        if (fitsInLogLimit(messageWithThrowable)) {
            Log.println(priority, fullTag, messageWithThrowable)
            return
        }
        // Example: a 5000-character message gives 2, so the loop prints pieces tagged [1/3], [2/3]
        // and [3/3] covering 0-2048, 2048-4096 and 4096-5000.
        val maxIntegerValue = messageWithThrowable.length / maxChunkLength

        for (i in 0..maxIntegerValue) {
            val isLastIndex = (i + 1) * maxChunkLength >= messageWithThrowable.length
            if (isLastIndex) {
                Log.println(
                    priority,
                    "${fullTag}[${i + 1}/${maxIntegerValue + 1}]",
                    messageWithThrowable.substring(i * maxChunkLength)
                )
            } else {
                Log.println(
                    priority,
                    "${fullTag}[${i + 1}/${maxIntegerValue + 1}]",
                    messageWithThrowable.substring(i * maxChunkLength, (i + 1) * maxChunkLength)
                )
            }
        }
    }

    fun debug(tag: String, msg: String) {
        if (isDebuggable) {
            printChunks(Log.DEBUG, tag, msg, null)
        }
    }

    fun d(tag: String, msg: String) {
        if (isDebuggable) {
            printChunks(Log.DEBUG, tag, msg, null)
        }
    }

    fun debugWithThrowable(tag: String, msg: String, throwable: Throwable) {
        if (isDebuggable) {
            printChunks(Log.DEBUG, tag, msg, throwable)
        }
    }

    fun error(tag: String, msg: String) {
        if (isDebuggable) {
            printChunks(Log.ERROR, tag, msg, null)
        }
    }

    fun e(tag: String, msg: String) {
        if (isDebuggable) {
            printChunks(Log.ERROR, tag, msg, null)
        }
    }

    fun logError(tag: String, msg: String) {
        if (isDebuggable) {
            printChunks(Log.ERROR, tag, msg, null)
        }
    }

    fun errorWithThrowable(tag: String, msg: String, throwable: Throwable) {
        if (isDebuggable) {
            printChunks(Log.ERROR, tag, msg, throwable)
        }
    }

    fun info(tag: String, msg: String) {
        if (isDebuggable) {
            printChunks(Log.INFO, tag, msg, null)
        }
    }

    fun warn(tag: String, throwable: Throwable) {
        if (isDebuggable) {
            // With an empty message the output is a newline followed by the throwable's stack
            // trace.
            printChunks(Log.WARN, tag, "", throwable)
        }
    }
}
