package app.range

/**
 * 두 값 중 최대값을 반환한다
 */
public fun Long.coerceAtLeast(minimumValue: Long): Long {
    return if (this < minimumValue) minimumValue else this
}

/**
 * 두 값 중 최소값을 반환한다
 */
public fun Long.coerceAtMost(maximumValue: Long): Long {
    return if (this > maximumValue) maximumValue else this
}

/**
 * 두 값 중 최대값을 반환한다
 */
public fun Int.coerceAtLeast(minimumValue: Int): Int {
    return if (this < minimumValue) minimumValue else this
}

/**
 * 두 값 중 최소값을 반환한다
 */
public fun Int.coerceAtMost(maximumValue: Int): Int {
    return if (this > maximumValue) maximumValue else this
}

/**
 * 지정한 범위 내에 있도록 값을 반환한다. 범위를 벗어난 경우 최대 최소 중 더 가까운 값을 지정한다
 */
public fun Int.coerceIn(minimumValue: Int, maximumValue: Int): Int {
    if (minimumValue > maximumValue)
        // A minimum above the maximum is rejected instead of picking either bound.
        throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $maximumValue is less than minimum $minimumValue.")
    return when {
        this < minimumValue -> minimumValue
        this > maximumValue -> maximumValue
        else -> this
    }
}

/**
 * 지정한 구간과 등차에 따라 [IntProgression]의 새로운 객체를 반환한다
 */
infix fun IntProgression.step(step: Int): IntProgression {
    require(step > 0) { "Step must be positive, was: $step." }
    // The given step must be positive, and direction follows the receiver's sign. For example, (10
    // downTo 1) step 3 yields step -3.
    return IntProgression.fromClosedRange(first, last, if (this.step > 0) step else -step)
}

/**
 * 지정한 값이 내림차순인 [IntProgression]를 만들어낸다
 */
public infix fun Int.downTo(to: Int): IntProgression {
    // 5 downTo 1 gives 5, 4, 3, 2, 1.
    return IntProgression.fromClosedRange(this, to, -1)
}

/**
 * 지정한 값과의 IntRange를 만들어낸다
 */
public infix fun Int.until(to: Int): IntRange {
    // to - 1 would overflow at Int.MIN_VALUE, so EMPTY is returned instead. 0 until 3 gives 0..2.
    return if (to <= Int.MIN_VALUE) {
        IntRange.EMPTY
    } else {
        IntRange(this, to - 1)
    }
}
