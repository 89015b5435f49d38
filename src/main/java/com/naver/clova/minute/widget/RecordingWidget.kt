/*
 * Keeps home-screen widgets wired to the recording screen. Whenever the host updates or resizes
 * them, the widget_recording layout is rebuilt and a tap anywhere on widget_root starts
 * AppSchemeActivity with the RECORDING scheme URL as its data. Both callbacks build the same
 * views, so the result does not depend on which one runs last.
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
open class RecordingWidget : AppWidgetProvider() {


    /**
     * newOptions is not read. The whole RemoteViews set is rebuilt because updateAppWidget
     * replaces what the host showed, and a view set built without setOnClickPendingIntent would
     * lose the tap.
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
        // Request code 0 plus an equal intent lets the system return one shared PendingIntent for
        // every widget. Android 12 and later require an explicit mutability flag such as
        // FLAG_IMMUTABLE.
        val pendingIntent: PendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE)
        val views = RemoteViews(context.packageName, R.layout.widget_recording)
        views.setOnClickPendingIntent(R.id.widget_root, pendingIntent)
        appWidgetManager.updateAppWidget(appWidgetId, views)
    }

    override fun onReceive(context: Context, intent: Intent) {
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
            val views = RemoteViews(context.packageName, R.layout.widget_recording)
            views.setOnClickPendingIntent(R.id.widget_root, pendingIntent)
            appWidgetManager.updateAppWidget(appWidgetId, views)

        }
    }


}
