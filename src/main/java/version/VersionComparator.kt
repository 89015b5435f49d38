/*
 * Splits both strings on dots, reads each part as an integer and compares them in order; the first
 * part that differs decides.
 */
package version

/**
 * Compares dot-separated numeric versions part by part, so "1.10.0" is higher than "1.9.3".
 * A missing part counts as 0 ("1.2" equals "1.2.0"), and each part is read from its leading digits
 * ("3-beta" is 3, "beta" is 0).
 */
class VersionComparator(private val version: String) {

    fun isHigherThan(other: String): Boolean = compareTo(other) > 0

    fun isEqual(other: String): Boolean = compareTo(other) == 0

    private fun compareTo(other: String): Int {
        val current = parts(version)
        val target = parts(other)
        // The shorter version is padded with zeros. For "1.2" against "1.2.1", index 2 compares 0
        // with 1, so the result is negative and isHigherThan is false.
        for (i in 0 until maxOf(current.size, target.size)) {
            val diff = current.getOrElse(i) { 0 }.compareTo(target.getOrElse(i) { 0 })
            if (diff != 0) return diff
        }
        return 0
    }

    private fun parts(v: String): List<Int> =
        v.trim().split(".").map { part -> part.trim().takeWhile { it.isDigit() }.toIntOrNull() ?: 0 }
}
