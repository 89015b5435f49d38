/*
 * Holds one fixed guide-text string resource, and the getter always returns that same id.
 */
package app.dictionary.ui

import androidx.annotation.StringRes
import com.linecorp.clova.note.R

internal object GuideTextHolder {

    @StringRes
    private val guideTextRes: Int = R.string.customdictionary_setting_guidetext_jp

    fun getGuideTextRes(): Int {
        return guideTextRes
    }
}
