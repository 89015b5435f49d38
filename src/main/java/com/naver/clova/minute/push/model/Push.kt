/*
 * Turns a push payload map into display fields: a title that falls back to the service title
 * string, empty content by default, a deep link to land on, and a notification channel picked from
 * the type value.
 */
package com.naver.clova.minute.push.model

import app.config.BaseApplication
import com.naver.clova.minute.utils.StringUtils
import com.linecorp.clova.note.R
import push.PushChannel

data class Push(private val data: Map<String, String?>) {
    val title = data["title"] ?: BaseApplication.getInstance().applicationContext.getString(R.string.common_servicetitle)
    val content = data["content"] ?: ""
    val landingUrl = getNotificationUrl()
    val imageUrl: String? = data["imageUrl"]

    val type = data["type"]

    val notiId = data["notiId"]
    val pushId = data["pushId"]

    /**
     * An empty or null landingUrl opens the app's launch link. A value starting with http, which
     * includes https, is wrapped into the webview link as its url query. Anything else is used as
     * given.
     */
    private fun getNotificationUrl(): String {
        val landingUrl = data["landingUrl"]
        return if (StringUtils.isEmpty(landingUrl)) {
            "lineclovanote://launch"
        } else {
            val url = landingUrl!!
            if (url.startsWith("http")) {
                "lineclovanote://webview/?url=$url"
            } else {
                url
            }
        }
    }

    /**
     * INFO and NOTE_DONE share NoteCreated, and a missing or unknown type falls to ServiceInfo.
     */
    val pushChannel: PushChannel
        get() = when (type) {
            "PROMOTION_TIME" -> PushChannel.Marketing
            "CALL_ONDEVICE" -> PushChannel.CallOnDevice
            "INFO" -> PushChannel.NoteCreated
            "NOTE_DONE" -> PushChannel.NoteCreated
            "MARKETING" -> PushChannel.Marketing
            else -> PushChannel.ServiceInfo
        }
}
