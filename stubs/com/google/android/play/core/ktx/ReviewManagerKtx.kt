// Stand-in for com.google.android.play:review-ktx (no registry here serves it): the suspending forms of the served
// ReviewManager's requests. A review flow charges nothing.
package com.google.android.play.core.ktx

import android.app.Activity
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import kotlinx.coroutines.tasks.await

/** Asks for the ReviewInfo that launchReview needs; throws when the store can't give one. */
suspend fun ReviewManager.requestReview(): ReviewInfo = requestReviewFlow().await()

/** Shows the in-app review flow, if the store decides to; returns when it is over. */
suspend fun ReviewManager.launchReview(activity: Activity, reviewInfo: ReviewInfo) {
    launchReviewFlow(activity, reviewInfo).await()
}
