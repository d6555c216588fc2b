/*
 * Handles the confirm click on a widget configuration screen by collecting the ids of the
 * calendars whose checkbox is ticked and saving them per widget as a string set in private
 * preferences. Each entry of items pairs a WidgetCalendarInfo with its CheckBox, and the widget id
 * comes from the activity. After saving, the listener refreshes all widgets, returns RESULT_OK
 * with the widget id and closes the activity. If rows exist but none is ticked, it only shows a
 * toast.
 */
package app.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import hu.syrono.app.SyronoCalendarWidgetConfigureActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class CalendarSelectClickListener implements View.OnClickListener {
    public final ArrayList items;
    public final SyronoCalendarWidgetConfigureActivity activity;

    public CalendarSelectClickListener(ArrayList items, SyronoCalendarWidgetConfigureActivity activity) {
        this.items = items;
        this.activity = activity;
    }
    @Override
    public final void onClick(View view) {
        ArrayList arrayList = this.items;
        SyronoCalendarWidgetConfigureActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        ArrayList checkedItems = new ArrayList();
        for (Object item : arrayList) {
            if (((CheckBox) ((Pair) item).getSecond()).isChecked()) {
                checkedItems.add(item);
            }
        }
        // Turning the ids into a set drops duplicates, so two ticked rows that both have id 3
        // store the single string "3".
        ArrayList idsList = new ArrayList(CollectionsKt.collectionSizeOrDefault(checkedItems, 10));
        for (Pair pair : (ArrayList<Pair>) checkedItems) {
            idsList.add(Integer.valueOf(((WidgetCalendarInfo) pair.getFirst()).id));
        }

        Set<Integer> check = CollectionsKt.toSet(idsList);
        // An empty item list skips the warning and stores an empty set; only a non-empty list with
        // no ticks is rejected, and then the activity stays open.
        if (!arrayList.isEmpty() && check.isEmpty()) {
            Toast.makeText(activity, "Legalább egy naptárat válassz ki.", Toast.LENGTH_SHORT).show();
        } else {
            int widgetId = activity.widgetId;
            SharedPreferences.Editor edit = activity.getSharedPreferences("syrono_calendar_widget", Context.MODE_PRIVATE).edit();
            // The key carries the widget id, so widget 42 uses selected_calendars_42 and each
            // widget instance keeps its own selection.
            String format = "selected_calendars_" + widgetId;

            ArrayList setWithStrings = new ArrayList(CollectionsKt.collectionSizeOrDefault(check, 10));
            Iterator<Integer> it = check.iterator();
            while(it.hasNext()) {
                setWithStrings.add(String.valueOf(it.next().intValue()));
            }
            Set<String> setToStore = CollectionsKt.toSet(setWithStrings);

            edit.putStringSet(format, setToStore).apply();
            // apply updates the in-memory preferences at once, so any read of this key during the
            // widget update already sees the new set.
            WidgetUpdater.updateAll(activity);
            // A result of RESULT_OK carrying EXTRA_APPWIDGET_ID is how an app widget configuration
            // tells the host that setup succeeded.
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, activity.widgetId));
            activity.finish();
        }
    }
}
