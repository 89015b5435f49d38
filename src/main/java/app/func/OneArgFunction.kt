/*
 * Single-method interface so lambdas taking one P1 and returning R convert to it.
 */
package app.func

fun interface OneArgFunction<P1, R> : Function<R> {
    operator fun invoke(p1: P1): R
}
