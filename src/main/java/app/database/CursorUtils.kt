/*
 * Cursor extensions that read a column by name and return zero, null or an empty string instead of
 * failing when the column is missing or holds SQL NULL.
 */
package app.database

import android.database.Cursor
import app.healthcheck.parseUtcMillis

/**
 * A missing column and a NULL value both give 0, so callers cannot tell them apart.
 */
fun Cursor.getIntOrDefault(key: String): Int = getColumnIndex(key).takeIf { it >= 0 }?.let {
  if (isNull(it)) null else getInt(it)
} ?: 0

fun Cursor.getLongOrNull(key: String): Long? = getColumnIndex(key).takeIf { it >= 0 }?.let {
  // A text value is parsed as a UTC timestamp and an integer is read directly. Any other storage
  // type gives null, for example a REAL or BLOB column.
  if (Cursor.FIELD_TYPE_STRING == getType(it)) parseUtcMillis(getStringOrNull(key) ?: return null)
  else if (Cursor.FIELD_TYPE_INTEGER == getType(it)) getNullableLong(key)
  else null
}

/**
 * Inherits the text-or-integer handling, so a text timestamp becomes milliseconds and anything
 * unreadable becomes 0.
 */
fun Cursor.getLongOrZero(key: String): Long = getLongOrNull(key) ?: 0L

fun Cursor.getLongOrDefault(key: String): Long = getColumnIndex(key).takeIf { it >= 0 }?.let {
  if (isNull(it)) null else getLong(it)
} ?: 0L

fun Cursor.getNullableLong(key: String): Long? = getColumnIndex(key).let {
  if (isNull(it)) null else getLong(it)
}

// Doubles single quotes so the value can be embedded in an SQL string literal.
fun Cursor.getEscapedString(key: String): String = getColumnIndex(key).takeIf { it >= 0 }?.let {
  if (isNull(it)) null else getString(it)
}?.replace("'", "''") ?: ""

fun Cursor.getStringOrNull(key: String): String? = getColumnIndex(key).let {
  if (isNull(it)) null else getString(it)
}
