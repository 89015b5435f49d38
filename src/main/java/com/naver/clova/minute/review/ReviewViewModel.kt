package com.naver.clova.minute.review

import android.app.Activity
import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.android.play.core.ktx.launchReview
import com.google.android.play.core.ktx.requestReview
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.naver.clova.minute.utils.AppLogger
import app.prefs.NoteDevicePreference
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

class ReviewViewModel(context: Context) : ViewModel() {
  private val logTag = "<ReviewChecker>"
  val reviewInfo: MutableLiveData<ReviewInfo> = MutableLiveData()
  val reviewManager: ReviewManager = ReviewManagerFactory.create(context);

  // reviewReady = true 이면 구글 플레이 리뷰창이 띄울 준비가 됐다는 의미이다.
  private val reviewReady = AtomicBoolean(false)

  /**
   *  구글 플레이 리뷰창을 띄울때 사용된다.
   *
   *  1. [onShareLinkCreated] -> [requestReview]로 [ReviewInfo]를 생성한다.
   *
   *  2. [reviewReady]가 true가 된 이후에 다시 [requestReview] -> [ReviewInfo]를 생성한다.
   *
   *  3. 생성된 [ReviewInfo]를 이용하여 [launchReview]실행하여 사용자에게 리뷰창을 띄운다.
   */
  fun onDoneNoteAccessed() {
    // compareAndSet consumes the ready flag, so repeated accesses request a review only once per
    // readiness signal from onReviewStateChanged.
    if (reviewReady.compareAndSet(true, false)) {
      NoteDevicePreference.getReviewChecker().userAccessedDoneNote {
        requestReview(it)
      }
    }
  }


  fun onShareLinkCreated() {
    AppLogger.instance.debug(logTag, "onNoteCreateShareLinkDone()")
    // 사용자가 link를 생성했음을 기록한다.
    NoteDevicePreference.getReviewChecker().userCreatedNoteShareLink {
      // [ReviewInfo]를 가져온다.
      // 아직 리뷰창을 띄우지 않는다.
      requestReview(it)
    }
  }

  /**
   * onRequestDone runs only after a successful request. On failure the error is logged, the
   * callback is skipped and reviewInfo keeps its previous value.
   */
  fun requestReview(onRequestDone: () -> Unit) {
    viewModelScope.launch {
      try {
        reviewInfo.value = reviewManager.requestReview()
        onRequestDone()
      } catch (e: Exception) {
        AppLogger.instance.errorWithThrowable(logTag, "Error on requestReview()", e)
      }
    }
  }

  fun launchReview(activity: Activity) {
    viewModelScope.launch {
      try {
        AppLogger.instance.debug(logTag, "launchReview() " + reviewInfo.value.toString())

        reviewManager.launchReview(
            activity,
            reviewInfo.value ?: return@launch
        )
      } catch (e: Exception) {
        AppLogger.instance.errorWithThrowable(logTag, "Error on launchReview()", e)
      }
    }
  }

  // 상태 값이 2이면 리뷰창을 띄울 준비가 된 것으로 표시한다.
  fun onReviewStateChanged(state: Int) {
    // Only state 2 sets the flag. Other values leave it unchanged.
    if (2 == state) {
      reviewReady.set(true)
    }
  }
}
