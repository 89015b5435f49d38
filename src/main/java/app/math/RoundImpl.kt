/*
 * Rounds doubles and floats to Int and rejects NaN with IllegalArgumentException; doubles beyond
 * the Int range are clamped to Int.MAX_VALUE or Int.MIN_VALUE.
 */
package app.math

internal open class RoundImpl {

    companion object {

        fun roundDoubleToInt(value: Double): Int = when {
            value.isNaN() -> throw IllegalArgumentException("Cannot round NaN value.")
            value > Int.MAX_VALUE -> Int.MAX_VALUE
            value < Int.MIN_VALUE -> Int.MIN_VALUE
            else -> Math.round(value).toInt()
        }

        fun roundFloatToInt(value: Float): Int = when {
            value.isNaN() -> throw IllegalArgumentException("Cannot round NaN value.")
            else -> Math.round(value)!!
        }
    }

}
