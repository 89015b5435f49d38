package app.bytes

import app.hex.HexDigits

/**
 * No bounds check. Out-of-range offsets throw ArrayIndexOutOfBoundsException, and a byteCount of 0
 * returns true.
 */
internal fun rangeEquals(
  a: ByteArray,
  aOffset: Int,
  b: ByteArray,
  bOffset: Int,
  byteCount: Int
): Boolean {
  for (i in 0 until byteCount) {
    if (a[i + aOffset] != b[i + bOffset]) return false
  }
  return true
}

internal fun checkOffsetAndCount(
  size: Long,
  offset: Long,
  byteCount: Long
) {
  // offset or byteCount is negative exactly when either sign bit is set. Comparing size - offset
  // instead of offset + byteCount avoids overflow.
  if (offset or byteCount < 0 || offset > size || size - offset < byteCount) {
    throw ArrayIndexOutOfBoundsException("size=$size offset=$offset byteCount=$byteCount")
  }
}

/** Reverses the order of bytes in an integer value.  */
internal fun Int.reverseBytesInt(): Int {
  // For example, 0x11223344 becomes 0x44332211. ushr keeps the top byte from sign-extending.
  return (and(0x000000ff) shl 24) or
      (and(0x0000ff00) shl 8) or
      (and(0x00ff0000) ushr 8) or
      (and(0xff000000.toInt()) ushr 24)
}

/** Reverses the order of bytes in a short value.  */
internal fun Short.reverseBytesShort(): Short {
  // Masking to 16 bits drops the sign extension from toInt before the halves are swapped.
  val s = toInt().and(0xffff)
  return ((s and 0x00ff shl 8) or
      (s and 0xff00 ushr 8)).toShort()
}

/** Returns a [String] of length two that holds this byte in hexadecimal.  */
internal fun Byte.byteToHexString(): String {
  val char = CharArray(2)
  val i = toInt()
  // Always two characters, so 0x07 gives "07" with its leading zero.
  char[0] = HexDigits.digits()[(i shr 4) and 0xf]
  char[1] = HexDigits.digits()[i and 0xf]
  return String(char)
}

/** Returns a [String] that holds this value in hexadecimal, without leading zeros.  */
internal fun Int.intToHexString(): String {
  // Needed because the trimming loop below would strip all eight zeros and leave an empty string.
  if (this == 0) return "0"

  val char = CharArray(8)
  char[0] = HexDigits.digits()[(shr(28)) and 0xf]
  char[1] = HexDigits.digits()[(shr(24)) and 0xf]
  char[2] = HexDigits.digits()[(shr(20)) and 0xf]
  char[3] = HexDigits.digits()[(shr(16)) and 0xf]
  char[4] = HexDigits.digits()[(shr(12)) and 0xf]
  char[5] = HexDigits.digits()[(shr(8)) and 0xf]
  char[6] = HexDigits.digits()[(shr(4)) and 0xf]
  char[7] = HexDigits.digits()[and(0xf)]

  // Skips leading zero digits, so 0x120 gives "120". Negative values keep all eight digits, so -1
  // gives eight.
  var start = 0
  while (start < 8) {
    if (char[start] != '0') break
    start++
  }
  return String(char, start, 8 - start)
}
