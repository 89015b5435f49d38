package h5

import g5.b2_2
import g5.p0_2

/**
 * Sealed, so only subclasses declared in this module can extend it.
 */
sealed class b_2: b2_2(), p0_2
