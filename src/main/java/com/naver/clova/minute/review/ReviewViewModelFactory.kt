/*
 * Builds ReviewViewModel instances for a ViewModelProvider, passing each one this factory's
 * Context.
 */
package com.naver.clova.minute.review

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ReviewViewModelFactory(private val context: Context) : ViewModelProvider.Factory {
  @Suppress("UNCHECKED_CAST")
  override fun <T : ViewModel> create(modelClass: Class<T>): T {
    // Rejects any requested class that a ReviewViewModel cannot be assigned to.
    if (!modelClass.isAssignableFrom(ReviewViewModel::class.java)) {
      throw IllegalArgumentException()
    }
    return ReviewViewModel(context) as T
  }
}
