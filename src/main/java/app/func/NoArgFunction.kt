package app.func

import n4.c_2

/**
 * Zero-argument function, callable as f() through the invoke operator.
 */
fun interface NoArgFunction<R> : c_2<R> {
    operator fun invoke(): R
}
