/*
 * Builds the ongoing recording notification, whose title is the recording status text plus the
 * elapsed time and whose tap fires a view intent for the launch URI. A flag shared across calls
 * alternates the small icon on each build, so repeated updates make it blink. A call without a
 * duration resets the flag.
 */
package app.notification

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.app.NotificationCompat
import com.linecorp.clova.note.R
import com.naver.clova.minute.utils.AppVersionUtils
import push.PushChannel

object RecordingNotifier {
    private var useAlternateIcon = true
    fun buildRecordingNotification(context: Context, durationText: String? = null): Notification {
        // A null duration resets the flag, so this build shows ic_statusbar and the next one shows
        // ic_statusbar_empty.
        if (durationText == null) {
            useAlternateIcon = true
        }

        // FLAG_IMMUTABLE is added only on Android S and later, where a PendingIntent must declare
        // its mutability.
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or
                if (AppVersionUtils.isAndroidSOrLater()) PendingIntent.FLAG_IMMUTABLE else 0

        val pendingIntent = PendingIntent.getActivity(
            context, 0, Intent().apply {
                action = Intent.ACTION_VIEW
                data = Uri.parse("lineclovanote://launch")
            }, flags
        )

        val recordingStatus = context.getString(R.string.android_pushchannel_status_recording)

        // Without a duration the title ends in 00:00.
        val contentTitle =  "${recordingStatus} ${durationText ?: "00:00"}"

        // The flag is flipped after the icon is chosen, so the next build uses the other icon.
        return NotificationCompat.Builder(context, PushChannel.Record.id)
            .setSmallIcon(if (useAlternateIcon) {
                R.drawable.ic_statusbar
            } else {
                R.drawable.ic_statusbar_empty
            })
            .setContentTitle(contentTitle)
            .setOnlyAlertOnce(true)
            .setAutoCancel(false)
            .also { useAlternateIcon = !useAlternateIcon }
            .setContentIntent(pendingIntent)
            .build()
    }
}
