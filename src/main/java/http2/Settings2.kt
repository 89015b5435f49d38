package http2

/**
 * Settings describe characteristics of the sending peer, which are used by the
 * receiving peer.
 */
class Settings2 {
    private var flags: Int = 0
    /**
     * Values are indexed by setting id; bit i of flags records whether values[i] was set, so an
     * unset id reads as 0 here.
     */
    private val values = IntArray(10)

    /**
     * Only ids set in other overwrite this; ids other does not set keep their current values.
     */
    fun merge(other: Settings2){
        for(i in 0 until 10){
            if(other.isSet(i)) set(i, other.get(i))
        }
    }

    fun set(id: Int, value: Int): Settings2 {
        // Ids outside 0..9 are ignored and nothing is recorded, but this is still returned for
        // chaining.
        if (id < 0 || id >= values.size) {
            return this
        }
        // For example, id 5 sets bit 32, the bit getInitialWindowSize checks.
        val bit = 1 shl id
        flags = flags or bit
        values[id] = value
        return this
    }

    /**
     * Ignores flags, so an unset id returns 0; an id outside 0..9 throws.
     */
    operator fun get(id: Int): Int {
        return values[id]
    }

    /** Returns the size of the the header compression table, in bytes.  */
    val headerTableSize: Int
        get() = if (flags and 2 != 0) values[1] else -1

    /** Returns the server's maximum frame size, in bytes.  */
    val maxFrameSize: Int
        get() = if (flags and 0x80 != 0) values[7] else 65535

    /**
     * Returns the maximum number of concurrent streams the server will allow.
     */
    val maxConcurrentStreams: Int
        get() = if (flags and 16 != 0) values[4] else Integer.MAX_VALUE

    /** Returns the server's initial per stream flow control window size.  */
    fun getInitialWindowSize(defaultValue: Int): Int {
        // 32 is the bit for id 5.
        return if (flags and 32 != 0) values[5] else defaultValue
    }

    fun isSet(id: Int): Boolean {
        val bit = 1 shl id
        return flags and bit != 0
    }

    fun size(): Int {
        // The number of distinct ids that have been set.
        return Integer.bitCount(flags)
    }

    companion object
}
