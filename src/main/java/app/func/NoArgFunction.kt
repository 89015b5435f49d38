/*
 * Single-method interface so no-argument lambdas returning R convert to it.
 */
package app.func

fun interface NoArgFunction<R> : Function<R> {
    operator fun invoke(): R
}
