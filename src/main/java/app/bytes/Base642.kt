/*
 * Encodes a byte array as padded Base64 text with a caller-chosen 64-entry alphabet, either
 * standard or URL-safe. The main loop handles full three-byte groups. A one- or two-byte tail then
 * gets its own branch with '=' padding. The ASCII bytes are turned into a String through
 * toUtf8String.
 */
package app.bytes

import okio.ByteString.Companion.encodeUtf8

private val STANDARD_ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
    .encodeUtf8()
    .toByteArray()

private val URL_SAFE_ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_"
    .encodeUtf8()
    .toByteArray()

/**
 * Base64-encode this byte array.
 *
 * @param map either [STANDARD_ALPHABET] or [URL_SAFE_ALPHABET]
 */
fun ByteArray.encodeBase64(
  map: ByteArray = STANDARD_ALPHABET
): String {
  // Output length rounds up to whole four-character groups: 4 input bytes give (4 + 2) / 3 * 4 = 8
  // characters, the last two being '='.
  val out = ByteArray((size + 2) / 3 * 4)

  // Iterate over the input, encoding three bytes at a time.
  var inCharStartingIndex = 0
  var outCharStartingIndex = 0
  // Each pass splits 24 input bits into four 6-bit alphabet indexes; for example "Man" becomes
  // "TWFu".
  while (inCharStartingIndex + 3 <= size) {
    val byte0 = this[inCharStartingIndex++].toInt()
    val byte1 = this[inCharStartingIndex++].toInt()
    val byte2 = this[inCharStartingIndex++].toInt()

    // Masking with 0xff undoes sign extension of negative bytes so every index stays within 0..63.
    out[outCharStartingIndex++] = map[(byte0 and 0xff) shr 2]
    out[outCharStartingIndex++] =
        map[(byte0 and 0x03 shl 4) or (byte1 and 0xff shr 4)]
    out[outCharStartingIndex++] =
        map[(byte1 and 0x0f shl 2) or (byte2 and 0xff shr 6)]
    out[outCharStartingIndex++] = map[byte2 and 0x3f]
  }

  // One input byte left: emit two '=' padding characters.
  val remaining = size - inCharStartingIndex
  when (remaining) {
    1 -> {
      val byte0 = this[inCharStartingIndex].toInt()
      out[outCharStartingIndex++] = map[(byte0 and 0xff) shr 2]
      // Only the low two bits remain, shifted into the top of the index; the four low bits are
      // zero.
      out[outCharStartingIndex++] = map[(byte0 and 0x03 shl 4)]
      out[outCharStartingIndex++] = '='.code.toByte()
      out[outCharStartingIndex] = '='.code.toByte()
    }

    // Two input bytes left: emit a single '='.
    2 -> {
      val byte0 = this[inCharStartingIndex].toInt()
      val byte1 = this[inCharStartingIndex + 1].toInt()
      out[outCharStartingIndex++] = map[(byte0 and 0xff) shr 2]
      out[outCharStartingIndex++] =
          map[(byte0 and 0x03 shl 4) or (byte1 and 0xff shr 4)]
      out[outCharStartingIndex++] = map[byte1 and 0x0f shl 2]
      out[outCharStartingIndex] = '='.code.toByte()
    }
  }

  return out.toUtf8String()
}
