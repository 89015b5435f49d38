package app.range

/**
 * 닫힌 구간
 */
interface ClosedRange<T: Comparable<T>> {
    /** 최소값 */
    val start: T

    /** 최대값 */
    val endInclusive: T

    /**
     * 주어진 값이 구간에 포함되어 있는지 판별한다
     * @return value >= start && value <= endInclusive
     */
    operator fun contains(value: T): Boolean = value >= start && value <= endInclusive

    /**
     * 구간이 비어있는지 판별한다
     * @return start > endInclusive
     */
    fun isEmpty(): Boolean = start > endInclusive
}
