/*
 * Event-list widget provider, subclassed unchanged by the large and medium providers, so every
 * behaviour here applies to all three. Redraws go through StreamReader.renderWidget for one id at
 * a time. Updates redraw from existing data, then queue a network refresh under a unique name that
 * replaces any pending one. The custom refresh broadcast queues the same refresh without
 * redrawing. Enabling the first widget starts periodic sync plus one immediate run, and deleting
 * widgets removes their saved calendar selections.
 */
package hu.syrono.app;

import androidx.work.ExistingWorkPolicy;

import kotlin.jvm.internal.Intrinsics;

import androidx.work.NetworkType;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import helpers.StreamReader;

import java.util.LinkedHashSet;
import java.util.Set;

import kotlin.collections.CollectionsKt;

import androidx.work.impl.utils.NetworkRequestCompat;

import androidx.work.OneTimeWorkRequest;
import scheduling.CalendarWidgetSync;
import androidx.work.Constraints;

import androidx.work.WorkManager;

public class SyronoCalendarWidgetProvider extends AppWidgetProvider {
    public static final int DEFAULT_WIDGET_ID = 0;

    @Override // android.appwidget.AppWidgetProvider
    public final void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(appWidgetManager, "appWidgetManager");
        Intrinsics.checkNotNullParameter(newOptions, "newOptions");
        // Only the resized widget is redrawn; the new options bundle is not passed on.
        StreamReader.renderWidget(context, appWidgetManager, appWidgetId);
    }

    @Override // android.appwidget.AppWidgetProvider
    public final void onDeleted(Context context, int[] appWidgetIds) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(appWidgetIds, "appWidgetIds");
        // The per-widget selection key for each deleted id is dropped in one batch, e.g. ids 5 and
        // 7 remove "selected_calendars_5" and "selected_calendars_7".
        SharedPreferences.Editor edit = context.getSharedPreferences("syrono_calendar_widget", Context.MODE_PRIVATE).edit();
        for (int appWidgetId : appWidgetIds) {
            edit.remove("selected_calendars_" + appWidgetId);
        }
        edit.apply();
    }

    @Override // android.appwidget.AppWidgetProvider
    public final void onEnabled(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Periodic scheduling comes before the one-off sync so both exist after the first widget
        // is placed.
        CalendarWidgetSync.schedulePeriodic(context);
        CalendarWidgetSync.enqueue(context);
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        // Calling through first keeps the standard widget broadcasts routed to the other
        // callbacks.
        super.onReceive(context, intent);
        if (Intrinsics.areEqual(intent.getAction(), "hu.syrono.app.CALENDAR_WIDGET_REFRESH")) {
            OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(SyronoCalendarWidgetWorker.class);
            LinkedHashSet emptySet = new LinkedHashSet();
            NetworkRequestCompat options = new NetworkRequestCompat(null);
            Set tags = CollectionsKt.toSet(emptySet);
            // The refresh waits for a connected network; nothing else is required.
            Constraints policy = new Constraints(options, NetworkType.CONNECTED, false, false, false, false, -1L, -1L, tags);
            builder.setConstraints(policy);
            OneTimeWorkRequest request = builder.build();
            // The fixed unique name plus REPLACE keeps at most one refresh pending across
            // broadcasts, updates and the configure screen.
            WorkManager.getInstance(context).enqueueUniqueWork("syrono_calendar_widget_refresh", ExistingWorkPolicy.REPLACE, request);
        }
    }

    @Override // android.appwidget.AppWidgetProvider
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(appWidgetManager, "appWidgetManager");
        Intrinsics.checkNotNullParameter(appWidgetIds, "appWidgetIds");
        // Re-run on every update so the periodic sync survives even if enable was missed.
        CalendarWidgetSync.schedulePeriodic(context);
        for (int appWidgetId : appWidgetIds) {
            // Existing data is drawn right away; the refresh queued below brings newer data later.
            StreamReader.renderWidget(context, appWidgetManager, appWidgetId);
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
