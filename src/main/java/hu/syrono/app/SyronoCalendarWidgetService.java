/*
 * Gives each event-list widget collection request an EventListWidgetFactory set up with the widget
 * id, a layout mode read from the intent, and the application context. The mode extra is parsed by
 * enum name, and any failure resolves to LARGE.
 */
package hu.syrono.app;

import kotlin.jvm.internal.Intrinsics;

import app.widget.EventListWidgetFactory;
import app.widget.WidgetLayoutMode;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViewsService;

import kotlin.Result.Failure;
import kotlin.ResultKt;

public final class SyronoCalendarWidgetService extends RemoteViewsService {
    @Override // android.widget.RemoteViewsService
    public final RemoteViewsService.RemoteViewsFactory onGetViewFactory(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        Context applicationContext = getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
        Object parsed;
        try {
            // valueOf needs the exact constant name and throws for any other string; a missing
            // extra is read as "LARGE" before parsing.
            String stringExtra = intent.getStringExtra("widget_mode");
            parsed = WidgetLayoutMode.valueOf(stringExtra != null ? stringExtra : "LARGE");
        } catch (Throwable error) {
            // The caught error is wrapped as a failure value instead of rethrown, so the check
            // below can replace it.
            parsed = ResultKt.createFailure(error);
        }
        // An unknown or missing mode falls back to the large layout
        if (parsed instanceof Failure) {
            parsed = WidgetLayoutMode.LARGE;
        }
        // A missing widget id becomes the invalid id.
        return new EventListWidgetFactory(intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID), (WidgetLayoutMode) parsed, applicationContext);
    }
}
