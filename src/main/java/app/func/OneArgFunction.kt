package app.func

import n4.c_2

/**
 * One-argument function, callable as f(x) through the invoke operator.
 */
fun interface OneArgFunction<P1, R> : c_2<R> {
    operator fun invoke(p1: P1): R
}
