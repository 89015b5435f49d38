/*
 * Task2 logging helpers that write at FINE level to OkHttp's TaskRunner logger, plus a nanosecond
 * duration formatter.
 */
package app.task

import java.util.logging.Logger
import okhttp3.internal.concurrent.TaskQueue
import okhttp3.internal.concurrent.TaskRunner

fun log(task: Task2, queue: TaskQueue, message: String) {
    logInternal(task, queue, message)
}

fun formatDuration(ns: Long): String {
    // Rounds half away from zero into µs, ms or s; e.g. 1,500,000 ns gives
    // (1,500,000+500,000)/1,000,000 = 2, printed as "  2 ms".
    val s = if (ns <= -999500000L) "${(ns - 500000000L) / 1000000000L} s " else if (ns <= -999500L) "${(ns - 500000L) / 1000000L} ms" else if (ns <= 0L) "${(ns - 500L) / 1000L} \u00b5s" else if (ns < 999500L) "${(ns + 500L) / 1000L} \u00b5s" else if (ns < 999500000L) "${(ns + 500000L) / 1000000L} ms" else "${(ns + 500000000L) / 1000000000L} s "
    return String.format("%6s", s)
}

private fun logInternal(task: Task2, queue: TaskQueue, message: String) {
    val logger: Logger = TaskRunner.logger
    logger.fine("$queue ${String.format("%-22s", message)}: ${task.name}")
}
