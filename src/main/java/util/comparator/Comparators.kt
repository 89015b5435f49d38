/*
 * Unchecked helpers that compare Comparable values in natural order and return the shared
 * natural-order comparator.
 */
package util.comparator

inline fun <T : Comparable<*>> compare(
    a: T, b: T
): Int {
    @Suppress("UNCHECKED_CAST")
    return (a as Comparable<Any>).compareTo(b)   // Comparable<Any>::compareTo
}

inline fun <T : Comparable<*>> comparator(): Comparator<Comparable<Any>> {
    return NaturalOrderComparator
}
