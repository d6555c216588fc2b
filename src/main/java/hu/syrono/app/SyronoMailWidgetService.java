/*
 * Supplies the mail widget's list rows by creating a WidgetViewsFactory for the requesting widget
 * id, which defaults to 0 when the intent lacks it.
 */
package hu.syrono.app;

import app.widget.WidgetViewsFactory;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.RemoteViewsService;

public final class SyronoMailWidgetService extends RemoteViewsService {
    @Override
    public final RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new WidgetViewsFactory(
            getApplicationContext(),
            intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0),
            2
        );
    }
}
