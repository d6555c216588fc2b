/*
 * Supplies the workspace widget's list rows by creating a WidgetViewsFactory for the requesting
 * widget id, which defaults to -1 when the intent lacks it.
 */
package hu.syrono.app;

import app.widget.WidgetViewsFactory;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.RemoteViewsService;

public final class SyronoWorkspaceWidgetService extends RemoteViewsService {
    @Override
    public final RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new WidgetViewsFactory(
            getApplicationContext(),
            intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1),
            1
        );
    }
}
