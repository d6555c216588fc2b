/*
 * Base provider for the workspace widgets. Updates redraw each id through one shared WidgetUpdater
 * and enqueue periodic and refresh work via CalendarWidgetUtils. Resizing redraws one widget and
 * reloads its list, and a custom broadcast enqueues refresh work. Deletion removes each widget's
 * stored settings, and disabling cancels the named work and clears the cache only when no
 * workspace widget ids remain.
 */
package hu.syrono.app;

import app.widget.WidgetUpdater;

import app.util.CalendarWidgetUtils;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.work.WorkManager;

import java.util.Arrays;
import java.util.Iterator;

/**
 * Not final, so the medium and large providers can subclass it; its overrides are final, so those
 * subclasses behave identically.
 */
public class SyronoWorkspaceWidgetProvider extends AppWidgetProvider {
    public static final WidgetUpdater widgetUpdater = new WidgetUpdater(6);

    @Override
    public final void onUpdate(Context c, AppWidgetManager m, int[] ids) {
        for (int id : ids) widgetUpdater.updateWidget(c, m, id);
        CalendarWidgetUtils.enqueuePeriodicWork(c);
        CalendarWidgetUtils.enqueueRefreshWork(c);
    }

    @Override
    public final void onAppWidgetOptionsChanged(Context c, AppWidgetManager m, int id, Bundle o) {
        widgetUpdater.updateWidget(c, m, id);
        m.notifyAppWidgetViewDataChanged(new int[]{id}, R.id.workspace_list);
    }

    @Override
    public final void onDeleted(Context c, int[] ids) {
        SharedPreferences.Editor editor = c.getSharedPreferences("syrono_workspace_widgets", Context.MODE_PRIVATE).edit();
        for (int id : ids) {
            // These are the prefixes the configuration activity writes, so widget 7 loses
            // "mode_7", "item_7" and "privacy_7".
            Iterable<String> keys = Arrays.asList("mode", "item", "privacy");
            for (Iterator<String> iterator = keys.iterator(); iterator.hasNext(); ) {
                String prefix = iterator.next();
                editor.remove(prefix + "_" + id);
            }
        }
        editor.apply();
    }

    @Override
    public final void onDisabled(Context c) {
        // onDisabled runs per provider class, and each subclass is a separate provider, so work
        // and cache are kept while getWorkspaceWidgetIds still reports any id.
        if (WidgetUpdater.getWorkspaceWidgetIds(c).length == 0) {
            WorkManager.getInstance(c).cancelUniqueWork("syrono_workspace_widgets_periodic");
            WorkManager.getInstance(c).cancelUniqueWork("syrono_workspace_widgets_refresh");
            WidgetUpdater.WORKSPACE.clearCache(c);
        }
    }

    @Override
    public final void onReceive(Context c, Intent i) {
        super.onReceive(c, i);
        if ("hu.syrono.app.WORKSPACE_WIDGET_REFRESH".equals(i.getAction())) CalendarWidgetUtils.enqueueRefreshWork(c);
    }
}
