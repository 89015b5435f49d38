/*
 * Builds, posts and cancels the app's system notifications, and registers the device's push token
 * with the server. On Android O and later, channels are built from the PushChannel entries by
 * createNotificationChannels, and that has to run before anything is posted on them. A remote push
 * enters through showNotification, which may first load an image with Glide. It then goes through
 * showPushWithBitmap into showPushNotification, which picks a custom or big-text layout and posts
 * the notification. For grouped channels it also posts a group summary under a fixed id, and the
 * cancel helpers remove that summary once no other notification of its group is active. The local
 * recording, battery and upload-error notices each post under a fixed id, so a newer notice
 * replaces the older one.
 */
package push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.RemoteViews
import app.config.BaseApplication
import app.config.RequestCodes
import app.prefs.EncryptedAppPrefs
import app.prefs.NoteDevicePreference
import app.scheme.BaseAppSchemeActivity
import api.EnvironmentRepository
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.linecorp.clova.note.R
import com.naver.clova.minute.network.BackgroundFileUploadService
import com.naver.clova.minute.network.model.NoteLoginType
import com.naver.clova.minute.newnote.fileupload.model.AudioFile
import com.naver.clova.minute.push.model.NOTIFICATION_ID_RECORD_5_MIN_LEFT
import com.naver.clova.minute.push.model.NOTIFICATION_ID_UPLOADING_ERROR
import com.naver.clova.minute.push.model.Push
import com.naver.clova.minute.utils.AppLogger
import com.naver.clova.minute.utils.AppVersionUtils
import com.naver.clova.minute.utils.NeloLogger
import com.naver.clova.minute.utils.unescapeHtml
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import retrofit2.HttpException

/**
 * Stateless singleton: every method reads the system NotificationManager fresh from the given
 * context, so any Context works as long as it can reach system services.
 */
object PushNotifications {

    /**
     * Removes a group's summary notification once the group has nothing left under it but the
     * summary. Channels without a group id or summary id are ignored.
     */
    private fun cancelGroupSummary(
        context: Context,
        groupId: String?,
        groupSummaryId: Int?,
    ) {
        if (groupId == null || groupSummaryId == null) return

        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The summary itself carries the group tag, so it is counted here too. Example: summary
        // plus two children gives 3 and the summary stays; summary alone gives 1 and it is
        // cancelled; an empty group gives 0 and the cancel is a no-op.
        val activeGroupNotifications =
            notificationManager.activeNotifications.filter { it.notification?.group == groupId }

        val activeNotificationSize = activeGroupNotifications.size
        // More than one match means at least one child besides the summary is still showing.
        if (activeNotificationSize > 1) return

        notificationManager.cancel(groupSummaryId)
    }

    /**
     * Cancels one notification, then checks whether the CallOnDevice group summary has become
     * orphaned.
     */
    fun cancelNotificationAndGroup(
        context: Context,
        notificationId: Int,
    ) {
        cancelNotification(context, notificationId)

        // The group check runs 500 ms later on the main thread, so it counts active notifications
        // after the cancel request rather than within the same call.
        Handler(Looper.getMainLooper()).postDelayed({
            clearCallOnDeviceGroup(context)
        }, 500)
    }

    /**
     * Only the CallOnDevice channel's group is checked here; other groups go through
     * clearGroupSummaries.
     */
    private fun clearCallOnDeviceGroup(context: Context) {
        val channel = PushChannel.CallOnDevice
        cancelGroupSummary(
            context = context,
            groupId = channel.groupId,
            groupSummaryId = channel.groupSummaryId
        )
    }

    /**
     * Checks the NoteCreated and ServiceInfo groups one after the other and drops each summary
     * whose group has no children left. Other channels are not touched.
     */
    fun clearGroupSummaries(context: Context) {
        PushChannel.NoteCreated.also {
            cancelGroupSummary(
                context = context,
                groupId = it.groupId,
                groupSummaryId = it.groupSummaryId
            )
        }

        PushChannel.ServiceInfo.also {
            cancelGroupSummary(
                context = context,
                groupId = it.groupId,
                groupSummaryId = it.groupSummaryId
            )
        }
    }

    /**
     * Registers one system channel per PushChannel entry, copying its name, importance, vibration,
     * badge, lock-screen visibility and sound.
     */
    fun createNotificationChannels(context: Context) {
        // Channels don't exist before Android O, so there is nothing to create.
        if (!AppVersionUtils.isAndroidOOrLater()) return

        // Every entry passes except Marketing. That channel is created only when the stored login
        // type is NoteLoginType.Naver, and a null login type leaves it out.
        PushChannel.values().filter {
            if (it.id != PushChannel.Marketing.id) {
                return@filter true
            }
            return@filter EncryptedAppPrefs.loginType is NoteLoginType.Naver
        }.forEach {
            // The elvis return exits the whole function, not just this iteration, so a missing
            // manager means no channel is created at all.
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
                ?: return

            // The channel id is the PushChannel id, which the notification builders below pass as
            // their channel id. Recreating an existing id does not change its importance or sound
            // on the system side.
            val channel = NotificationChannel(it.id, context.getString(it.nameResId), it.importance)
            channel.enableVibration(it.enableVibration)
            channel.setShowBadge(it.showBadge)
            channel.lockscreenVisibility = it.lockscreenVisibility

            // A sound is set only when the entry has both a URI and an audio usage. If either is
            // null the channel is made silent.
            val soundUri = it.soundUri
            val audioAttribute = it.audioAttribute
            if (soundUri != null && audioAttribute != null) {
                channel.setSound(
                    soundUri,
                    AudioAttributes.Builder()
                        .setUsage(audioAttribute)
                        .build()
                )
            } else {
                // Passing null explicitly turns off the channel's default notification sound.
                channel.setSound(null, null)
            }

            manager.createNotificationChannel(channel)
        }
    }

    /**
     * Fills one of the custom notification layouts, which must contain views with the ids title,
     * content and imageView.
     */
    private fun createRemoteViews(
        context: Context, title: String?,
        content: String?, resource: Bitmap?,
        layoutId: Int,
    ): RemoteViews {
        return RemoteViews(
            context.packageName,
            layoutId
        ).apply {
            // A null or empty title collapses its view with GONE, so the layout doesn't keep an
            // empty row.
            if (!title.isNullOrEmpty()) {
                setTextViewText(R.id.title, title)
                setViewVisibility(R.id.title, View.VISIBLE)
            } else {
                setViewVisibility(R.id.title, View.GONE)
            }

            // Empty content is hidden in the same way. Non-empty content only sets the text and
            // leaves visibility as the layout defines it.
            if (!content.isNullOrEmpty()) {
                setTextViewText(R.id.content, content)
            } else {
                setViewVisibility(R.id.content, View.GONE)
            }

            // The bitmap is set as given, whether or not it is null.
            setImageViewBitmap(R.id.imageView, resource)
        }
    }

    /**
     * Reports whether notifications on one channel can reach the user. This needs both the
     * app-wide switch and the channel's own importance.
     */
    fun areChannelNotificationsEnabled(
        context: Context,
        channelId: String,
    ): Boolean {
        val notificationManagerCompat = NotificationManagerCompat.from(context)
        val areAppNotificationsEnabled = notificationManagerCompat.areNotificationsEnabled()

        // Before O there are no channels, so the app-wide switch decides alone.
        if (!AppVersionUtils.isAndroidOOrLater()) return areAppNotificationsEnabled

        // If the manager can't be obtained, the answer is false.
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
            ?: return false
        val channel = manager.getNotificationChannel(channelId)
        // An unknown channel id (null channel) counts as enabled. Only a channel the user set to
        // IMPORTANCE_NONE counts as off. Example: app on and channel at IMPORTANCE_NONE gives
        // false; app on and channel missing gives true.
        val areChannelNotificationsEnabled =
            !(channel != null && channel.importance == NotificationManager.IMPORTANCE_NONE)

        return areAppNotificationsEnabled && areChannelNotificationsEnabled
    }

    /**
     * Builds and posts one remote push. With a bitmap it uses custom collapsed and expanded views;
     * without one it uses big-text style. Grouped channels also get a summary.
     */
    private fun showPushNotification(context: Context, push: Push, resource: Bitmap?) {
        // The landing URL becomes a VIEW intent. The push type, notification id and push id travel
        // as extras for whichever activity handles the link.
        val landingIntent = Intent(Intent.ACTION_VIEW, Uri.parse(push.landingUrl))
        landingIntent.putExtra("pushType", push.type)
        landingIntent.putExtra("pushNotiId", push.notiId)
        landingIntent.putExtra("pushId", push.pushId)

        // A fresh id from NoteDevicePreference serves both as the notification id and as the
        // PendingIntent request code. That keeps each push's tap intent separate instead of
        // overwriting the previous one.
        val notificationId = NoteDevicePreference.nextNotificationId()
        // On S and later a mutability flag is mandatory, so FLAG_IMMUTABLE is added. FLAG_ONE_SHOT
        // lets the tap intent fire only once.
        val pendingIntent = PendingIntent.getActivity(
            context, notificationId, landingIntent,
            if (AppVersionUtils.isAndroidSOrLater()) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_ONE_SHOT else PendingIntent.FLAG_ONE_SHOT
        )

        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        // The collapsed title and text are HTML-unescaped. The big-text style and the custom views
        // below get the raw title and content.
        val notiBuilder = NotificationCompat.Builder(context, push.pushChannel.id)
            .setSmallIcon(R.drawable.ic_statusbar)
            .setContentTitle(push.title.unescapeHtml())
            .setContentText(push.content.unescapeHtml())
            .setAutoCancel(true)
            .setSound(defaultSoundUri)

        pendingIntent?.let {
            notiBuilder.setContentIntent(it)
        }

        // Both the collapsed and the expanded custom views are built from the same title, content
        // and bitmap, each with its own layout. DecoratedCustomViewStyle keeps the system header
        // around them.
        if (resource != null) {
            notiBuilder.setStyle(NotificationCompat.DecoratedCustomViewStyle())

            val notificationView = createRemoteViews(
                context, push.title, push.content,
                resource, layoutId = R.layout.layout_remote_notification
            )

            notiBuilder.setCustomContentView(
                notificationView
            )

            // The expanded view gets a second, separate RemoteViews built from the large layout.
            notiBuilder.setCustomBigContentView(
                createRemoteViews(
                    context, push.title, push.content,
                    resource, layoutId = R.layout.layout_remote_notification_large
                )
            )
        } else {
            // Without an image the full content is shown when the notification is expanded.
            notiBuilder.setStyle(
                NotificationCompat.BigTextStyle()
                    .setBigContentTitle(push.title)
                    .bigText(push.content)
            )
        }

        val notiManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Grouping needs both a group id and a summary id. If either is null, the notification is
        // posted on its own.
        if (push.pushChannel.groupId != null && push.pushChannel.groupSummaryId != null) {
            notiBuilder.setGroup(push.pushChannel.groupId)

            val summaryBuilder = NotificationCompat.Builder(context, push.pushChannel.id)
                .setSmallIcon(R.drawable.ic_statusbar)
                .setAutoCancel(true)
                .setStyle(NotificationCompat.InboxStyle())
                .setGroup(push.pushChannel.groupId)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setGroupSummary(true)
                .setOnlyAlertOnce(true)

            // The child is posted before the summary. The summary id is fixed per channel, so each
            // new push refreshes the same summary instead of adding another, and setOnlyAlertOnce
            // keeps that refresh from alerting again.
            notiManager.notify(notificationId, notiBuilder.build())
            notiManager.notify(push.pushChannel.groupSummaryId!!, summaryBuilder.build())
        } else {
            notiManager.notify(notificationId, notiBuilder.build())
        }
    }

    /**
     * Cancels by id only. Group summaries are left alone; cancelNotificationAndGroup handles
     * those.
     */
    fun cancelNotification(context: Context, notificationId: Int) {
        val mNM = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        mNM.cancel(notificationId)
    }

    /**
     * Local reminder that recording time is running low. Tapping it opens the app through the
     * launch deep link.
     */
    fun showRecordingFiveMinLeftNotification(context: Context) {
        val requestCode = RequestCodes.recordTimeReminderCode()

        val landingIntent =
            Intent(Intent.ACTION_VIEW, Uri.parse("lineclovanote://launch"))
        // FLAG_CANCEL_CURRENT drops any existing PendingIntent with the same request code and
        // intent and creates a new one. The request code comes from the same RequestCodes call as
        // the battery and recording-stopped notices.
        val pendingIntent = PendingIntent.getActivity(
            context, requestCode, landingIntent, if (AppVersionUtils.isAndroidSOrLater()) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_CANCEL_CURRENT else PendingIntent.FLAG_CANCEL_CURRENT
        )

        val notiBuilder = NotificationCompat.Builder(context, PushChannel.RecordTimeReminder.id)
            .setSmallIcon(R.drawable.ic_statusbar)
            .setContentTitle(context.getString(R.string.common_push_status_recording5minleft_dsc))
            .setAutoCancel(true)
        pendingIntent?.let {
            notiBuilder.setContentIntent(it)
        }

        val notiManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // This fixed id is shared with both battery notices and the recording-stopped notice, so
        // only the latest of the four stays visible.
        notiManager.notify(NOTIFICATION_ID_RECORD_5_MIN_LEFT, notiBuilder.build())
    }

    /**
     * title and content are string resource ids, resolved here with getString.
     */
    fun showUploadingErrorNotification(context: Context, title: Int, content: Int) {
        val requestCode = RequestCodes.uploadingErrorCode()

        val landingIntent =
            Intent(Intent.ACTION_VIEW, Uri.parse("lineclovanote://launch"))
        val pendingIntent = PendingIntent.getActivity(
            context, requestCode, landingIntent, if (AppVersionUtils.isAndroidSOrLater()) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_CANCEL_CURRENT else PendingIntent.FLAG_CANCEL_CURRENT
        )

        val notiBuilder = NotificationCompat.Builder(context, PushChannel.Uploading.id)
            .setSmallIcon(R.drawable.ic_statusbar)
            .setContentTitle(context.getString(title))
            .setContentText(context.getString(content))
            .setAutoCancel(true)
        pendingIntent?.let {
            notiBuilder.setContentIntent(it)
        }

        val notiManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The upload-error notice has its own fixed id, so a new error replaces the previous one
        // without affecting the recording notices.
        notiManager.notify(NOTIFICATION_ID_UPLOADING_ERROR, notiBuilder.build())
    }

    /**
     * First low-battery warning, posted on the RecordTimeReminder channel.
     */
    fun showOutOfBatteryFirstNotification(context: Context) {
        val requestCode = RequestCodes.recordTimeReminderCode()

        val landingIntent =
            Intent(Intent.ACTION_VIEW, Uri.parse("lineclovanote://launch"))
        val pendingIntent = PendingIntent.getActivity(
            context, requestCode, landingIntent, if (AppVersionUtils.isAndroidSOrLater()) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_CANCEL_CURRENT else PendingIntent.FLAG_CANCEL_CURRENT
        )

        val notiBuilder = NotificationCompat.Builder(context, PushChannel.RecordTimeReminder.id)
            .setSmallIcon(R.drawable.ic_statusbar)
            .setContentTitle(context.getString(R.string.common_push_outofbattery_title_1))
            .setContentText(context.getString(R.string.common_push_outofbattery_dsc_1))
            .setAutoCancel(true)
        pendingIntent?.let {
            notiBuilder.setContentIntent(it)
        }

        val notiManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Same id as the recording reminders, so this replaces whichever of them is showing.
        notiManager.notify(NOTIFICATION_ID_RECORD_5_MIN_LEFT, notiBuilder.build())
    }

    /**
     * Second low-battery warning. Apart from its strings it matches the first one and also
     * replaces it in the tray.
     */
    fun showOutOfBatterySecondNotification(context: Context) {
        val requestCode = RequestCodes.recordTimeReminderCode()

        val landingIntent =
            Intent(Intent.ACTION_VIEW, Uri.parse("lineclovanote://launch"))
        val pendingIntent = PendingIntent.getActivity(
            context, requestCode, landingIntent, if (AppVersionUtils.isAndroidSOrLater()) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_CANCEL_CURRENT else PendingIntent.FLAG_CANCEL_CURRENT
        )

        val notiBuilder = NotificationCompat.Builder(context, PushChannel.RecordTimeReminder.id)
            .setSmallIcon(R.drawable.ic_statusbar)
            .setContentTitle(context.getString(R.string.common_push_outofbattery_title_2))
            .setContentText(context.getString(R.string.common_push_outofbattery_dsc_2))
            .setAutoCancel(true)
        pendingIntent?.let {
            notiBuilder.setContentIntent(it)
        }

        val notiManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notiManager.notify(NOTIFICATION_ID_RECORD_5_MIN_LEFT, notiBuilder.build())
    }

    /**
     * Posts a push with two action buttons. One opens a settings deep link; the other starts
     * BackgroundFileUploadService to upload the given audio file.
     */
    fun showOnDeviceNotification(context: Context, push: Push, audioFile: AudioFile) {
        val deeplink = Intent(Intent.ACTION_VIEW, Uri.parse(push.landingUrl))
        val notificationId = NoteDevicePreference.nextNotificationId()
        // All three PendingIntents here use notificationId as request code. The two activity
        // intents differ in their data URI, so the system keeps them apart, and the service intent
        // is a separate kind.
        val deeplinkPending = PendingIntent.getActivity(
            context, notificationId, deeplink,
            if (AppVersionUtils.isAndroidSOrLater()) { PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_ONE_SHOT } else { PendingIntent.FLAG_ONE_SHOT }
        )

        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notiBuilder = NotificationCompat.Builder(context, push.pushChannel.id)
            .setSmallIcon(R.drawable.ic_statusbar)
            .setContentTitle(push.title.unescapeHtml())
            .setContentText(push.content.unescapeHtml())
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
        deeplinkPending?.let { notiBuilder.setContentIntent(it) }
        notiBuilder.setStyle(NotificationCompat.BigTextStyle().setBigContentTitle(push.title).bigText(push.content))

        val notiManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Besides the main tap intent, a separate deep link carries the notification id so the
        // opened screen can tell which notification led to it.
        val deeplinkIntent = Intent(Intent.ACTION_VIEW)
        deeplinkIntent.data = Uri.parse("lineclovanote://my.ondevice")
        deeplinkIntent.putExtra(BaseAppSchemeActivity.notiIdExtraKey, notificationId)
        val settingPendingIntent = PendingIntent.getActivity(
            context, notificationId, deeplinkIntent,
            if (AppVersionUtils.isAndroidSOrLater()) { PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_ONE_SHOT } else { PendingIntent.FLAG_ONE_SHOT }
        )

        // The service receives the audio file and the notification id under these extra keys, with
        // the background_upload action.
        val backgroundFileUploadServiceIntent = Intent(context, BackgroundFileUploadService::class.java)
        backgroundFileUploadServiceIntent.action = "background_upload"
        backgroundFileUploadServiceIntent.putExtra("background_audio_file", audioFile)
        backgroundFileUploadServiceIntent.putExtra("background_notification_id", notificationId)
        // The icon id 0 on the actions below means neither button sets an icon.
        val uploadPendingIntent = PendingIntent.getService(
            context, notificationId, backgroundFileUploadServiceIntent,
            if (AppVersionUtils.isAndroidSOrLater()) { PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_ONE_SHOT } else { PendingIntent.FLAG_ONE_SHOT }
        )

        notiBuilder.addAction(
            NotificationCompat.Action(
                0,
                context.getString(R.string.common_push_ondevice_setting),
                settingPendingIntent
            )
        )
        notiBuilder.addAction(
            NotificationCompat.Action(
                0,
                context.getString(R.string.common_push_ondevice_upload),
                uploadPendingIntent
            )
        )

        // Grouping and the summary work as in showPushNotification, with the null checks covering
        // the summary id.
        if (push.pushChannel.groupId != null && push.pushChannel.groupSummaryId != null) {
            notiBuilder.setGroup(push.pushChannel.groupId)
            val summaryBuilder = NotificationCompat.Builder(context, push.pushChannel.id)
                .setSmallIcon(R.drawable.ic_statusbar)
                .setAutoCancel(true)
                .setStyle(NotificationCompat.InboxStyle())
                .setGroup(push.pushChannel.groupId)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setGroupSummary(true)
                .setOnlyAlertOnce(true)

            notiManager.notify(notificationId, notiBuilder.build())
            notiManager.notify(push.pushChannel.groupSummaryId!!, summaryBuilder.build())
        } else {
            notiManager.notify(notificationId, notiBuilder.build())
        }
    }

    /**
     * Entry point for a received push. A null push is logged and ignored.
     */
    fun showNotification(context: Context, push: Push?) {
        AppLogger.debug("Notification_", "showNotification : title=${push?.title} : content=${push?.content} : imageUrl=${push?.imageUrl} : landingUrl=${push?.landingUrl}")
        if (push == null) {
            return
        }

        // Runs on the main dispatcher, since Glide's into() has to be called from the main thread.
        // Each call makes its own CoroutineScope, which nothing cancels.
        CoroutineScope(Dispatchers.Main).launch {
            // A null or empty image URL skips loading and posts the text-only layout at once.
            if (push.imageUrl.isNullOrEmpty()) {
                showPushWithBitmap(context, push, null)
            } else {
                // The notification is posted from ImageLoadTarget once loading succeeds or fails.
                Glide.with(context)
                    .asBitmap()
                    .load(push.imageUrl)
                    .into(ImageLoadTarget(context, push))
            }
        }
    }

    /**
     * Recording-stopped notice. It shares the fixed reminder id and the same channel and deep link
     * as the other recording notices.
     */
    fun showRecordingStoppedNotification(context: Context) {
        val requestCode = RequestCodes.recordTimeReminderCode()

        val landingIntent =
            Intent(Intent.ACTION_VIEW, Uri.parse("lineclovanote://launch"))
        val pendingIntent = PendingIntent.getActivity(
            context, requestCode, landingIntent, if (AppVersionUtils.isAndroidSOrLater()) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_CANCEL_CURRENT else PendingIntent.FLAG_CANCEL_CURRENT
        )

        val notiBuilder = NotificationCompat.Builder(context, PushChannel.RecordTimeReminder.id)
            .setSmallIcon(R.drawable.ic_statusbar)
            .setContentTitle(context.getString(R.string.common_push_status_recordingstopped_title))
            .setContentText(context.getString(R.string.common_push_status_recordingstopped_dsc))
            .setAutoCancel(true)
        pendingIntent?.let {
            notiBuilder.setContentIntent(it)
        }

        val notiManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notiManager.notify(NOTIFICATION_ID_RECORD_5_MIN_LEFT, notiBuilder.build())
    }

    /**
     * Common sink for both the image and the no-image paths, so both end in the same builder.
     */
    fun showPushWithBitmap(context: Context, push: Push, bitmap: Bitmap?) {
        showPushNotification(context, push, bitmap)
    }

    /**
     * Glide target holding the context and push until the load finishes. Both the success and the
     * failure callback post the notification, so a broken image URL still shows the text version.
     */
    class ImageLoadTarget(private val context: Context, private val push: Push) :
        CustomTarget<Bitmap>() {

        /**
         * On failure the push falls back to the big-text layout with no bitmap.
         */
        override fun onLoadFailed(errorDrawable: Drawable?) {
            super.onLoadFailed(errorDrawable)
            AppLogger.debug("Notification_", "showNotification : onLoadFailed")
            showPushWithBitmap(context, push, null)
        }

        /**
         * The bitmap goes straight into the RemoteViews layouts.
         */
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            AppLogger.debug("Notification_", "showNotification : resource $resource")
            showPushWithBitmap(context, push, resource)
        }

        /**
         * Nothing is kept from the bitmap after posting, so there is nothing to release when Glide
         * clears the target.
         */
        override fun onLoadCleared(placeholder: Drawable?) {
        }
    }

    /**
     * FCM token을 서버에 등록한다.
     *
     * @return Job
     */
    fun registerPushToken(): Job {
        // Runs on the IO dispatcher and returns the Job so callers can join or cancel it. Errors
        // are caught and logged inside, so the Job ends normally even when registration fails.
        return CoroutineScope(Dispatchers.IO).launch {
            try {
                val fcmPushToken = EncryptedAppPrefs.getFcmPushToken()
                AppLogger.debug("PushUtils_", "fcmToken=$fcmPushToken")

                val loginType = EncryptedAppPrefs.loginType
                val userInfo = EncryptedAppPrefs.userInfo
                // Registration needs a login type, a non-empty user id and a non-empty stored FCM
                // token. Otherwise the current values are logged and nothing is sent.
                if (loginType != null && userInfo?.userId.isNullOrEmpty() == false && fcmPushToken.isNullOrEmpty() == false) {
                    // The token is sent with the device UUID and the push type FCM. The non-null
                    // check above covers the !! on the token.
                    val environmentRepository = EnvironmentRepository()
                    val response = environmentRepository.sendPushToken(
                        deviceId = BaseApplication.instance.getDeviceUuid().toString(),
                        pushType = "FCM",
                        token = fcmPushToken!!
                    )
                    NeloLogger.error("PushToken", message = "registerPushToken() code=${response.code}")
                    // A response code of 0 is logged as success. Any other code is only logged; it
                    // is not retried.
                    AppLogger.debug("PushUtils_", "response = ${response.code == 0}")
                } else {
                    AppLogger.info("PushUtils_", "registerPushToken > some conditions are not satisfied to register FCM token. loginType=${EncryptedAppPrefs.loginType}, fcmToken=$fcmPushToken for userId=${EncryptedAppPrefs.userInfo?.userId}")
                    NeloLogger.error("PushToken", message = "registerPushToken() can not register fcm token. token=${fcmPushToken}, loginType=${EncryptedAppPrefs.loginType}, for userId=${EncryptedAppPrefs.userInfo?.userId}")
                }
            } catch (httpException: HttpException) {
                // HttpException is caught first because it is also an Exception. This branch logs
                // the HTTP status and response, and every other failure is logged by message only.
                AppLogger.debug("PushUtils_", "registerPushToken error: ${httpException.code()} : ${httpException.message()} : ${httpException.response()}")
                NeloLogger.error("PushToken", message = "registerPushToken() got HTTP Exception code=${httpException.code()}, message=${httpException.message()}, response=${httpException.response()}")
            } catch (exception: Exception) {
                AppLogger.debug("PushUtils_", "registerPushToken error: ${exception.message}")
                NeloLogger.error("PushToken", message = "registerPushToken() got Exception code=${exception.message}")
            }
        }
    }
}
