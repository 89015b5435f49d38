/*
 * Defines a source of ints. Its companion object is itself the default source and forwards every
 * call to one ThreadLocalRandomSource, which is created along with the companion.
 */
package random

import java.io.Serializable

abstract class IntSource {
    abstract fun nextInt(): Int

    companion object DefaultIntSource : IntSource(), Serializable {
        private val shared: IntSource = ThreadLocalRandomSource()

        override fun nextInt(): Int = shared.nextInt()

        /**
         * The proxy holds no state, so serializing the companion writes only this object.
         */
        private object SingletonHolder : Serializable {
            private const val serialVersionUID = 0L
            private fun readResolve(): Any = DefaultIntSource
        }

        // Serialized as a proxy that resolves back to this shared instance.
        private fun writeReplace(): Any = SingletonHolder
    }
}
