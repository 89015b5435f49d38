/*
 * Keeps one shared array of the sixteen hex digit characters, which digits() returns as is.
 */
package app.hex

/**
 * The sixteen lower-case hexadecimal digits, indexed by nibble value: digits()[0xa] is 'a'.
 */
object HexDigits {
  private val DIGITS =
      charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f')

  fun digits(): CharArray = DIGITS
}
