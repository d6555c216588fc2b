/*
 * Handles the mail widget lifecycle. Enabling and each update schedule periodic work and enqueue a
 * run of SyronoMailWidgetWorker, and updates also redraw each widget through the shared
 * WidgetUpdater. A custom refresh broadcast only enqueues the worker. Deleting widgets clears
 * their per-id settings, and refreshAll redraws every instance and reloads its list.
 */
package hu.syrono.app;

import app.widget.WidgetUpdater;


import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public final class SyronoMailWidgetProvider extends AppWidgetProvider {
    /**
     * One static instance serves both onUpdate and refreshAll.
     */
    public static final WidgetUpdater widgetUpdater = new WidgetUpdater(5);

    @Override
    public final void onEnabled(Context context) {
        SyronoMailWidgetWorker.schedulePeriodic(context);
        SyronoMailWidgetWorker.enqueue(context);
    }

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        SyronoMailWidgetWorker.schedulePeriodic(context);
        for (int id : appWidgetIds) widgetUpdater.updateWidget(context, appWidgetManager, id);
        SyronoMailWidgetWorker.enqueue(context);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Calling super first lets the base class still route standard widget broadcasts to
        // onUpdate, onDeleted and the other callbacks.
        super.onReceive(context, intent);
        if ("hu.syrono.app.MAIL_WIDGET_REFRESH".equals(intent.getAction())) {
            SyronoMailWidgetWorker.enqueue(context);
        }
    }

    @Override
    public final void onDeleted(Context context, int[] appWidgetIds) {
        SharedPreferences.Editor editor = context.getSharedPreferences("syrono_mail_widget", Context.MODE_PRIVATE).edit();
        for (int id : appWidgetIds) {
            // Keys carry the widget id suffix, so deleting widget 42 removes "unread_only_42" and
            // its siblings and leaves other widgets' settings alone.
            editor.remove("selected_accounts_" + id);
            editor.remove("unread_only_" + id);
            editor.remove("show_account_" + id);
            editor.remove("privacy_mode_" + id);
        }
        editor.apply();
    }

    /**
     * Redraws every mail widget and reloads its message list.
     */
    public static void refreshAll(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        int[] ids = manager.getAppWidgetIds(new ComponentName(context, SyronoMailWidgetProvider.class));
        for (int id : ids) widgetUpdater.updateWidget(context, manager, id);
        // Makes the host ask each list factory to reload its mail_list data after the redraw.
        manager.notifyAppWidgetViewDataChanged(ids, R.id.mail_list);
    }
}
