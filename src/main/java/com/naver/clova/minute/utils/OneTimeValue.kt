package com.naver.clova.minute.utils

import java.util.concurrent.atomic.AtomicBoolean

class OneTimeValue<T>(private val value: T) {
    private val taken = AtomicBoolean(false)

    // get value at the first call, and returns null for the later calls
    fun take(): T? {
        // compareAndSet lets exactly one caller win, even across threads. A null value makes the
        // first take look like a later one.
        return if (taken.compareAndSet(false, true)) value else null
    }
}
