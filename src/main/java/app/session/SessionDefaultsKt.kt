/*
 * noOp does nothing, and emptyToken returns an empty string.
 */
package app.session

fun noOp() {}

fun emptyToken(): String = ""
