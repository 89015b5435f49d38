/*
 * Base class for named tasks that may be bound to at most one OkHttp TaskQueue; subclasses supply
 * execute.
 */
package app.task

import okhttp3.internal.concurrent.TaskQueue

abstract class Task2 constructor(
    val name: String,
    /**
     * Whether this task can be canceled.
     */
    val cancelable: Boolean = true
) {
    /**
     * Multiple queue is not supported.
     */
    private var currentQueue: TaskQueue? = null

    /**
     * Starts at -1L; nothing in this class updates it.
     */
    var executeNanoTime = -1L

    abstract fun execute(): Long

    val queue: TaskQueue?
        get() = currentQueue

    fun setQueue(queue: TaskQueue) {
        // Binding to the same queue again does nothing; any different queue after the first one
        // throws.
        if (currentQueue === queue) {
            return
        }
        if (currentQueue != null) {
            throw IllegalStateException("task is in multiple queues")
        }
        currentQueue = queue
    }

    override fun toString(): String {
        return name
    }
}
