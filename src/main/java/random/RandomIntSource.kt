/*
 * Adapts java.util.Random to IntSource: each nextInt fetches the Random and draws from it.
 */
package random

import java.util.Random

abstract class RandomIntSource : IntSource() {
    override fun nextInt(): Int = getRandom().nextInt()

    abstract fun getRandom(): Random
}
