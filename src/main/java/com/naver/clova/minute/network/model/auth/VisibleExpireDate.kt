/*
 * Two states for whether a quota entry's expiry is shown.
 */
package com.naver.clova.minute.network.model.auth

/**
 * Values of QuotaHistory.visibleExpireDate, compared by name: the expiry date of a quota entry is
 * shown only for VISIBLE.
 */
enum class VisibleExpireDate {
    VISIBLE,
    INVISIBLE
}
