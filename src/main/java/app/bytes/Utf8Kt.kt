/*
 * Converts strings and byte arrays in both directions, fixed to UTF-8.
 */
package app.bytes

fun String.asUtf8ToByteArray(): ByteArray {
  return toByteArray(charset = Charsets.UTF_8)
}

fun ByteArray.toUtf8String(): String {
  return String(this, charset = Charsets.UTF_8)
}
