/*
 * Gives widgets the same recording shortcut again, built on widget_recording_2_2. Update and
 * resize both rebind widget_root so a tap opens AppSchemeActivity on the RECORDING scheme URL.
 * Each rebuild creates fresh RemoteViews rather than patching earlier ones, since updateAppWidget
 * swaps the whole view set.
 */
package com.naver.clova.minute.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.RemoteViews
import com.linecorp.clova.note.R
import com.naver.clova.minute.appscheme.AppSchemeActivity
import com.naver.clova.minute.utils.AppLogger
import scheme.AppScheme

/**
 * Implementation of App Widget functionality.
 */
class RecordingWidget2 : AppWidgetProvider() {


    /**
     * Rebuilding here keeps the tap binding after a resize. newOptions goes unused, so the layout
     * is the same at every size.
     */
    override fun onAppWidgetOptionsChanged(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        newOptions: Bundle
    ) {
        AppLogger.instance.debug("RecordingWidget", "onAppWidgetOptionsChanged widget")
        val intent = Intent(context, AppSchemeActivity::class.java)
        intent.data = Uri.parse(AppScheme.RECORDING.url)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Because the intent and request code 0 never change, all widgets of this provider share
        // one PendingIntent. FLAG_IMMUTABLE keeps the sender from filling in extra intent fields.
        val pendingIntent: PendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE)
        val views = RemoteViews(context.packageName, R.layout.widget_recording_2_2)
        views.setOnClickPendingIntent(R.id.widget_root, pendingIntent)
        appWidgetManager.updateAppWidget(appWidgetId, views)
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Without super, the base class would no longer route update and options broadcasts to the
        // methods here.
        super.onReceive(context, intent)
        AppLogger.instance.debug("RecordingWidget", "onReceive widget")
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        AppLogger.instance.debug("RecordingWidget", "onUpdate widget")
        appWidgetIds.forEach { appWidgetId ->
            val intent = Intent(context, AppSchemeActivity::class.java)
            intent.data = Uri.parse(AppScheme.RECORDING.url)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val pendingIntent: PendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE)
            val views = RemoteViews(context.packageName, R.layout.widget_recording_2_2)
            views.setOnClickPendingIntent(R.id.widget_root, pendingIntent)
            appWidgetManager.updateAppWidget(appWidgetId, views)
        }
    }

}
