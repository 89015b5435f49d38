/*
 * Bundles the popup texts and menu string resources a build shows; createPopupConfig returns
 * QualityEnhancementPopupConfig.
 */
package popup

import androidx.annotation.StringRes

sealed class PopupConfig(
    val termsAndConditionsPopup: PopupContent,
    val membershipCancellationWarningPopup: PopupContent,
    val qualityEnhancementPopup: PopupContent,
    @StringRes val qualityEnhancementMenuToggleButton: Int,
    @StringRes val qualityEnhancementMenuTitle: Int,
)
