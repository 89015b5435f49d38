/*
 * Each constant bundles the settings one notification channel is created with: id, name resource,
 * importance, vibration, badge, lockscreen visibility, sound and audio usage, and an optional
 * group. The group has its own summary notification id. The sound URI is the device's default
 * notification tone, read when the enum is first loaded. Only channels with a groupId carry a
 * groupSummaryId.
 */
package push

import android.app.Notification
import android.app.NotificationManager
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.net.Uri
import androidx.annotation.StringRes
import com.linecorp.clova.note.R
import com.naver.clova.minute.push.model.NOTIFICATION_ID_CALL_ONDEVICE

/**
 * The app's notification channels, created by PushNotifications.createNotificationChannels.
 * Ongoing work (recording, upload, download, player) is silent and low; server pushes sound with
 * the default notification tone. Channels with a group are bundled under one summary notification.
 */
enum class PushChannel(
    val id: String,
    @StringRes val nameResId: Int,
    val importance: Int,
    val enableVibration: Boolean,
    val showBadge: Boolean,
    val lockscreenVisibility: Int,
    val soundUri: Uri?,
    val audioAttribute: Int?,
    val groupId: String?,
    val groupSummaryId: Int?,
) {
    /**
     * The four ongoing-work channels share one profile: low importance, no vibration, no badge, no
     * sound and full content on the lockscreen.
     */
    Record("channel_record", R.string.android_pushchannel_status_recording, NotificationManager.IMPORTANCE_LOW, false, false, Notification.VISIBILITY_PUBLIC, null, null, null, null),
    Uploading("channel_uploading", R.string.android_pushchannel_status_uploading, NotificationManager.IMPORTANCE_LOW, false, false, Notification.VISIBILITY_PUBLIC, null, null, null, null),
    Downloading("channel_downloading", R.string.android_pushchannel_status_downloading, NotificationManager.IMPORTANCE_LOW, false, false, Notification.VISIBILITY_PUBLIC, null, null, null, null),
    Player("channel_player", R.string.android_pushchannel_status_player, NotificationManager.IMPORTANCE_LOW, false, false, Notification.VISIBILITY_PUBLIC, null, null, null, null),
    /**
     * A high-importance reminder that sounds and vibrates. Unlike the server pushes, it shows no
     * badge, stays public on the lockscreen and has no group.
     */
    RecordTimeReminder("channel_record_time_reminder", R.string.android_pushchannel_recording_reminder, NotificationManager.IMPORTANCE_HIGH, true, false, Notification.VISIBILITY_PUBLIC, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), AudioAttributes.USAGE_NOTIFICATION, null, null),
    /**
     * VISIBILITY_PRIVATE hides the content on a secure lockscreen. Each grouped channel has its
     * own summary id, and these ids differ from one another.
     */
    NoteCreated("channel_note_created", R.string.android_pushchannel_note_created, NotificationManager.IMPORTANCE_HIGH, true, true, Notification.VISIBILITY_PRIVATE, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), AudioAttributes.USAGE_NOTIFICATION, "group_note_created", Int.MAX_VALUE - 9),
    ServiceInfo("channel_service_info", R.string.android_pushchannel_service_info, NotificationManager.IMPORTANCE_HIGH, true, true, Notification.VISIBILITY_PRIVATE, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), AudioAttributes.USAGE_NOTIFICATION, "group_service_info", Int.MAX_VALUE - 10),
    /**
     * Here the group summary reuses NOTIFICATION_ID_CALL_ONDEVICE rather than an offset from
     * Int.MAX_VALUE.
     */
    CallOnDevice("channel_call_ondevice", R.string.android_pushchannel_call_ondevice, NotificationManager.IMPORTANCE_HIGH, true, true, Notification.VISIBILITY_PRIVATE, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), AudioAttributes.USAGE_NOTIFICATION, "group_call_ondevice", NOTIFICATION_ID_CALL_ONDEVICE),
    /**
     * Marketing uses default importance rather than high. It still sounds, vibrates and shows a
     * badge, but it has no group or summary.
     */
    Marketing("channel_marketing", R.string.android_pushchannel_marketing, NotificationManager.IMPORTANCE_DEFAULT, true, true, Notification.VISIBILITY_PRIVATE, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), AudioAttributes.USAGE_NOTIFICATION, null, null),
}
