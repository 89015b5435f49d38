/*
 * A sealed base type that combines a main dispatcher with delay support.
 */
package h5

import kotlinx.coroutines.Delay
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.MainCoroutineDispatcher

@OptIn(InternalCoroutinesApi::class)
sealed class b_2: MainCoroutineDispatcher(), Delay
