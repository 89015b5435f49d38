/*
 * Formats a nullable Date as text through formatters held elsewhere, returning an empty string
 * when the date is null.
 */
package app.healthcheck

import java.util.Date
import java.util.TimeZone

internal fun Date?.formatIso8601Basic(): String {
    if (this == null) {
        return ""
    }
    // Resets the formatter's zone to UTC on every call, so the output is UTC whatever zone it held
    // before.
    ISO_UTC_FORMAT.timeZone = TimeZone.getTimeZone("UTC")
    return ISO_UTC_FORMAT.format(this)
}

internal fun Date?.formatIso8601Extended(): String {
    if (this == null) {
        return ""
    }
    ISO_MILLIS_UTC_FORMAT.timeZone = TimeZone.getTimeZone("UTC")
    return ISO_MILLIS_UTC_FORMAT.format(this)
}

internal fun Date?.formatRfc3339(): String {
    if (this == null) {
        return ""
    }
    return ISO_OFFSET_FORMAT.format(this)
}
