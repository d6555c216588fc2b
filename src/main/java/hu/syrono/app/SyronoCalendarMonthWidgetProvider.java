/*
 * Month-view home-screen widget provider that redraws each widget through one shared renderer and
 * keeps calendar data fresh through WorkManager. Updates and resizes redraw from whatever data is
 * already there. Updates and the custom refresh broadcast then queue a network-bound background
 * refresh, and enabling the first widget starts the periodic sync. Deleting widgets clears their
 * stored calendar selection from the shared preferences file.
 */
package hu.syrono.app;

import androidx.work.ExistingWorkPolicy;

import kotlin.jvm.internal.Intrinsics;

import app.widget.WidgetUpdater;

import androidx.work.NetworkType;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.LinkedHashSet;
import java.util.Set;

import kotlin.collections.CollectionsKt;

import androidx.work.impl.utils.NetworkRequestCompat;

import androidx.work.OneTimeWorkRequest;
import scheduling.CalendarWidgetSync;
import androidx.work.Constraints;

import androidx.work.WorkManager;

public final class SyronoCalendarMonthWidgetProvider extends AppWidgetProvider {
    /**
     * Static, so every instance of this provider in the process draws through the same renderer,
     * whether called from a resize or an update.
     */
    public static final WidgetUpdater renderer = new WidgetUpdater(4);

    @Override // android.appwidget.AppWidgetProvider
    public final void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(appWidgetManager, "appWidgetManager");
        Intrinsics.checkNotNullParameter(newOptions, "newOptions");
        // Only the widget whose options changed is redrawn; newOptions is checked for null but not
        // read, so the renderer works from its own data.
        renderer.updateWidget(context, appWidgetManager, appWidgetId);
    }

    @Override // android.appwidget.AppWidgetProvider
    public final void onDeleted(Context context, int[] appWidgetIds) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(appWidgetIds, "appWidgetIds");
        // One editor for all ids: each id's key is removed, e.g. id 42 drops
        // "selected_calendars_42", and a single asynchronous apply writes every removal.
        SharedPreferences.Editor edit = context.getSharedPreferences("syrono_calendar_widget", Context.MODE_PRIVATE).edit();
        for (int appWidgetId : appWidgetIds) {
            edit.remove("selected_calendars_" + appWidgetId);
        }
        edit.apply();
    }

    @Override // android.appwidget.AppWidgetProvider
    public final void onEnabled(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // The periodic schedule is set up first, then one immediate sync is queued, so the first
        // widget does not wait for the first period.
        CalendarWidgetSync.schedulePeriodic(context);
        CalendarWidgetSync.enqueue(context);
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        // The superclass call must come first so standard widget broadcasts still reach onUpdate,
        // onDeleted and onEnabled; only the custom action is handled below.
        super.onReceive(context, intent);
        if (Intrinsics.areEqual(intent.getAction(), "hu.syrono.app.CALENDAR_WIDGET_REFRESH")) {
            OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(SyronoCalendarWidgetWorker.class);
            LinkedHashSet emptySet = new LinkedHashSet();
            NetworkRequestCompat options = new NetworkRequestCompat(null);
            Set tags = CollectionsKt.toSet(emptySet);
            // Builds constraints from a new NetworkRequestCompat, network type CONNECTED, all boolean
            // requirements off, both limits at -1 and an empty tag set.
            Constraints policy = new Constraints(options, NetworkType.CONNECTED, false, false, false, false, -1L, -1L, tags);
            builder.setConstraints(policy);
            OneTimeWorkRequest request = builder.build();
            // REPLACE under the fixed unique name means a pending refresh is swapped for this one,
            // so repeated broadcasts leave at most one request queued.
            WorkManager.getInstance(context).enqueueUniqueWork("syrono_calendar_widget_refresh", ExistingWorkPolicy.REPLACE, request);
        }
    }

    @Override // android.appwidget.AppWidgetProvider
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(appWidgetManager, "appWidgetManager");
        Intrinsics.checkNotNullParameter(appWidgetIds, "appWidgetIds");
        // Runs on every update, not just on enable, so the periodic sync is in place even if only
        // updates arrive.
        CalendarWidgetSync.schedulePeriodic(context);
        for (int appWidgetId : appWidgetIds) {
            // Each id is redrawn from the data already on hand before the network refresh below is
            // queued.
            renderer.updateWidget(context, appWidgetManager, appWidgetId);
        }
        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(SyronoCalendarWidgetWorker.class);
        LinkedHashSet emptySet = new LinkedHashSet();
        NetworkRequestCompat options = new NetworkRequestCompat(null);
        Set tags = CollectionsKt.toSet(emptySet);
        Constraints policy = new Constraints(options, NetworkType.CONNECTED, false, false, false, false, -1L, -1L, tags);
        builder.setConstraints(policy);
        OneTimeWorkRequest request = builder.build();
        WorkManager.getInstance(context).enqueueUniqueWork("syrono_calendar_widget_refresh", ExistingWorkPolicy.REPLACE, request);
    }
}
