/*
 * Gives widgets the same recording shortcut as RecordingWidget, but every rebuild inflates
 * widget_recording_1_1. On update or resize, widget_root gets a tap that opens AppSchemeActivity
 * with AppScheme.RECORDING.url as its data URI. The two callbacks produce identical views, and
 * nothing here reads widget size or options.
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
class RecordingWidget1 : AppWidgetProvider() {


    override fun onAppWidgetOptionsChanged(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        newOptions: Bundle
    ) {
        AppLogger.instance.debug("RecordingWidget", "onAppWidgetOptionsChanged widget")
        val intent = Intent(context, AppSchemeActivity::class.java)
        intent.data = Uri.parse(AppScheme.RECORDING.url)
        // The widget host is not an activity, so starting one from its tap needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val pendingIntent: PendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE)
        val views = RemoteViews(context.packageName, R.layout.widget_recording_1_1)
        views.setOnClickPendingIntent(R.id.widget_root, pendingIntent)
        appWidgetManager.updateAppWidget(appWidgetId, views)
    }

    override fun onReceive(context: Context, intent: Intent) {
        // The base AppWidgetProvider.onReceive decodes widget broadcasts and calls onUpdate or
        // onAppWidgetOptionsChanged. Skipping super would stop those rebuilds.
        super.onReceive(context, intent)
        AppLogger.instance.debug("RecordingWidget", "onReceive widget")
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        AppLogger.instance.debug("RecordingWidget", "onUpdate widget")
        // An empty id array does nothing. Each id gets its own updateAppWidget call with freshly
        // built RemoteViews.
        appWidgetIds.forEach { appWidgetId ->
            val intent = Intent(context, AppSchemeActivity::class.java)
            intent.data = Uri.parse(AppScheme.RECORDING.url)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // FLAG_IMMUTABLE meets the explicit-mutability rule of Android 12 and later. The
            // unchanged intent and request code 0 make every widget share one PendingIntent.
            val pendingIntent: PendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE)
            val views = RemoteViews(context.packageName, R.layout.widget_recording_1_1)
            views.setOnClickPendingIntent(R.id.widget_root, pendingIntent)
            appWidgetManager.updateAppWidget(appWidgetId, views)
        }
    }

}
