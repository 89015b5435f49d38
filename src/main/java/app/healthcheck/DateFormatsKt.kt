package app.healthcheck

import java.util.Date
import java.util.TimeZone

internal fun Date?.formatIso8601Basic(): String {
    if (this == null) {
        return ""
    }
    // The zone on the shared formatter is set again on every call before formatting.
    isoUtcFormat.timeZone = TimeZone.getTimeZone("UTC")
    return isoUtcFormat.format(this)
}

internal fun Date?.formatIso8601Extended(): String {
    if (this == null) {
        return ""
    }
    isoMillisUtcFormat.timeZone = TimeZone.getTimeZone("UTC")
    return isoMillisUtcFormat.format(this)
}

internal fun Date?.formatRfc3339(): String {
    if (this == null) {
        return ""
    }
    // No zone is set here; output follows the formatter's own setting. A null date gives "".
    return isoOffsetFormat.format(this)
}
