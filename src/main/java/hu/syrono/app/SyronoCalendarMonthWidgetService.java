package hu.syrono.app;

import kotlin.jvm.internal.Intrinsics;

import app.widget.WidgetViewsFactory;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViewsService;

public final class SyronoCalendarMonthWidgetService extends RemoteViewsService {
    @Override // android.widget.RemoteViewsService
    public final RemoteViewsService.RemoteViewsFactory onGetViewFactory(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        Context applicationContext = getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
        // A missing widget id becomes 0, the same value the configure activity treats as invalid.
        return new WidgetViewsFactory(applicationContext, intent.getIntExtra("appWidgetId", 0), 0);
    }
}
