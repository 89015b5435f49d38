/*
 * App-wide LiveData of OneTimeValue-wrapped true values; postValue lets any thread raise it and
 * delivers to observers on the main thread.
 */
package marketing

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.naver.clova.minute.utils.OneTimeValue

object MarketingRefreshSignal {
    private val signal = MutableLiveData<OneTimeValue<Boolean>>()

    fun getSignal(): LiveData<OneTimeValue<Boolean>> {
        return signal
    }

    fun postSignal() {
        signal.postValue(OneTimeValue(true))
    }
}
