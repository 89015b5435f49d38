/*
 * Integer arithmetic progression whose constructor rejects a zero or Int.MIN_VALUE step. last is
 * snapped to the final element actually reached, so iteration through IntProgressionIterator,
 * emptiness, equality and toString all work from first, last and step alone.
 */
package app.range

/**
 * 정수 progression
 */
open class IntProgression(start: Int, endInclusive: Int, step: Int) : Iterable<Int> {
    init {
        if (step == 0) {
            throw IllegalArgumentException("Step must be non-zero.")
        }
        if (step == Int.MIN_VALUE) {
            throw IllegalArgumentException("Step must be greater than Int.MIN_VALUE to avoid overflow on negation.")
        }
    }

    /** 등차수열의 첫 번째 요소 */
    val first: Int = start

    /** 등차수열의 마지막 요소 */
    val last: Int = kotlin.ranges.IntProgression.fromClosedRange(start, endInclusive, step).last

    /** 등차 */
    val step: Int = step
    /**
     * With start 1, end 10 and step 4, last is 9, so the iterator yields 1, 5, 9.
     */
    override fun iterator(): IntIterator {
        return IntProgressionIterator(first, last, step)
    }

    override fun equals(other: Any?): Boolean {
        if (other is IntProgression) {
            // Any two empty progressions are equal whatever their bounds, which is why hashCode
            // returns -1 for every empty one.
            return if (isEmpty() && other.isEmpty()) {
                true
            } else {
                first == other.first && last == other.last && step == other.step
            }
        }
        return false
    }

    override fun hashCode(): Int {
        return if (isEmpty()) -1 else (31 * (31 * first + last) + step)
    }

    /** 수열이 비어있는지 판별한다 */
    open fun isEmpty(): Boolean = if (step > 0) first > last else first < last

    /** 문자열로 반환한다 */
    override fun toString(): String {
        return if (step > 0) "$first..$last step $step" else "$first downTo $last step ${-step}"
    }

    companion object {
        /**
         * 지정한 구간과 등차에 따라 [IntProgression]의 새로운 객체를 반환한다
         */
        fun fromClosedRange(rangeStart: Int, rangeEnd: Int, step: Int) = IntProgression(rangeStart, rangeEnd, step)
    }
}
