package com.naver.clova.minute.review

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.naver.clova.minute.utils.OneTimeValue

/**
 * Process-wide holder that posts exposure counts, wrapped in OneTimeValue, to observers of a
 * read-only LiveData. postValue may be called from any thread.
 */
object ReviewSignal {
    private val eventLiveData = MutableLiveData<OneTimeValue<Int>>()
    fun getEventLiveData(): LiveData<OneTimeValue<Int>> = eventLiveData

    fun postExposureCount(count: Int) {
        eventLiveData.postValue(OneTimeValue(count))
    }
}
