/*
 * Singleton comparator that uses each value's own compareTo; reversed returns the
 * ReverseOrderComparator singleton rather than a wrapper.
 */
package util.comparator

object NaturalOrderComparator : Comparator<Comparable<Any>> {
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int {
        return a.compareTo(b)   // Comparable<Any>::compareTo
    }

    override fun reversed(): Comparator<Comparable<Any>> {
        return ReverseOrderComparator
    }
}
