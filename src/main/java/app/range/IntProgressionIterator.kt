/*
 * Walks from first by step and stops exactly on last instead of testing bounds, relying on last
 * being reachable by whole steps, as IntProgression ensures; an empty progression starts
 * exhausted.
 */
package app.range

class IntProgressionIterator(first: Int, last: Int, private val step: Int): IntIterator() {
    private val last = last
    private var hasNextValue = if (step > 0) first <= last else first >= last
    private var next = if (hasNextValue) first else last

    override fun hasNext(): Boolean = hasNextValue

    override fun nextInt(): Int {
        val value = next
        if (value == last) {
            if (!hasNextValue) throw NoSuchElementException()
            hasNextValue = false
        } else {
            next += step
        }
        return value
    }
}
