/*
 * Names each launcher action with the deep-link URL it opens; recording is the only one.
 */
package scheme

import app.scheme.BaseAppSchemeActivity

/**
 * Deep links the launcher entry points (widgets, shortcuts) open through AppSchemeActivity.
 */
enum class AppScheme(val url: String) {
    RECORDING(BaseAppSchemeActivity.widgetRecordUri)
}
