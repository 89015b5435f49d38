package audio2

/**
 * Thrown when an AudioRecord read returns a negative error code.
 */
class AudioReadException(message: String) : Throwable(message)
