/*
 * Gives each month-widget collection request a WidgetViewsFactory built from the application
 * context and the widget id taken from the intent. The same flow serves every request, and the
 * third constructor argument is always 0.
 */
package hu.syrono.app;

import kotlin.jvm.internal.Intrinsics;

import app.widget.WidgetViewsFactory;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViewsService;

public final class SyronoCalendarMonthWidgetService extends RemoteViewsService {
    @Override // android.widget.RemoteViewsService
    public final RemoteViewsService.RemoteViewsFactory onGetViewFactory(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        Context applicationContext = getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
        // A missing widget id becomes the invalid id, which the configure activity refuses too.
        return new WidgetViewsFactory(applicationContext, intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID), 0);
    }
}
