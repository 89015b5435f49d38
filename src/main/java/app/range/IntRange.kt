package app.range

/**
 * 정수 등차수열
 */
class IntRange(start: Int, endInclusive: Int) : IntProgression(start, endInclusive, 1), ClosedRange<Int> {
    /** 등차수열의 최소값 */
    // ClosedRange<Int> 인터페이스의 추상 프로퍼티 구현
    override val start: Int
        get() = first

    /** 등차수열의 최대 요소 */
    // ClosedRange<Int> 인터페이스의 추상 프로퍼티 구현
    override val endInclusive: Int
        get() = last

    override fun contains(value: Int): Boolean = first <= value && value <= last

    /**
     * The step is always 1, so the range is empty only when first exceeds last.
     */
    override fun isEmpty(): Boolean = first > last

    /**
     * Only another IntRange can be equal, and all empty ranges are equal.
     */
    override fun equals(other: Any?): Boolean = other is IntRange && (isEmpty() && other.isEmpty() ||
                                                first == other.first && last == other.last)

    /**
     * Consistent with equals: every empty range hashes to -1.
     */
    override fun hashCode(): Int = if (isEmpty()) -1 else (31 * first + last)

    override fun toString(): String = "$first..$last"

    companion object {
        /** 빈 수열 */
        val EMPTY: IntRange = IntRange(1, 0)
    }
}
