/*
 * Adapts a no-argument action into a Task2; execute runs it and returns -1L.
 */
package app.task

import app.func.NoArgFunction

class ActionTask(
    val action: NoArgFunction<Unit>,
    val tag: String,
    val flag: Boolean,
    name: String,
    cancelable: Boolean
) : Task2(name, cancelable) {
    override fun execute(): Long {
        action()
        return -1L
    }
}
