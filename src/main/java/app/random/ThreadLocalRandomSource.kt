/*
 * Supplies the calling thread's ThreadLocalRandom as the Random behind RandomIntSource.
 */
package app.random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom
import random.RandomIntSource

class ThreadLocalRandomSource : RandomIntSource() {
    override fun getRandom(): Random = ThreadLocalRandom.current()
}
