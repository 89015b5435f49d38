/*
 * Fills PopupConfig with the quality-enhancement strings. The two keyed popups look up HeaderStore
 * under a key spelled like their fallback resource, so a stored header value replaces the bundled
 * text.
 */
package popup

import com.linecorp.clova.note.R

class QualityEnhancementPopupConfig : PopupConfig(
    termsAndConditionsPopup = PopupContent(
        title = R.string.setting_servicesetting_qualityenhancement_on_popup_title,
        fallbackMessageResId = R.string.setting_servicesetting_qualityenhancement_on_popup_dsc
    ),
    membershipCancellationWarningPopup = PopupContent(
        title = R.string.setting_servicesetting_qualityenhancement_ontooff_popup_title,
        fallbackMessageResId = R.string.client_setting_membership_qualityenhancement_ontooff_popup_dsc_jp,
        messageKey = "client_setting_membership_qualityenhancement_ontooff_popup_dsc_jp"
    ),
    qualityEnhancementPopup = PopupContent(
        title = R.string.registration_qualityenhancement_cancel_popup_title,
        fallbackMessageResId = R.string.client_registration_qualityenhancement_repopup_dsc_jp,
        messageKey = "client_registration_qualityenhancement_repopup_dsc_jp"
    ),
    qualityEnhancementMenuToggleButton = R.string.setting_servicesetting_qualityenhancement_btn_dsc,
    qualityEnhancementMenuTitle = R.string.setting_servicesetting_qualityenhancement
)
