package scheme

import app.scheme.AppSchemeActivity2

/**
 * Deep links the launcher entry points (widgets, shortcuts) open through AppSchemeActivity.
 */
enum class AppScheme(val url: String) {
    RECORDING(AppSchemeActivity2.widgetRecordUri)
}
