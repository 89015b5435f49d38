/*
 * Supplies the Random from this instance's own RandomStorage and fetches it anew on every call.
 */
package random

import java.util.Random

class ThreadLocalRandomSource : RandomIntSource() {
    private val storage = RandomStorage()
    override fun getRandom(): Random = storage.get()
}
