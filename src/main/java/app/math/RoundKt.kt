package app.math

/**
 * Rounds to the nearest Int and clamps to the Int range. NaN throws IllegalArgumentException.
 */
public fun Double.roundToInt(): Int = RoundImpl.roundDoubleToInt(this)

/**
 * Returns the closest [Int] value to this value.
 */
public fun Float.roundToInt(): Int = RoundImpl.roundFloatToInt(this)
