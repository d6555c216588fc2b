package app.widget;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import hu.syrono.app.SyronoCalendarWidgetConfigureActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import s0.WidgetUpdater;

/**
 * Saves the checked calendars for the widget being configured and closes the configuration screen.
 */
public final class CalendarSelectClickListener implements View.OnClickListener {
    public final ArrayList items;
    public final SyronoCalendarWidgetConfigureActivity activity;

    public CalendarSelectClickListener(ArrayList items, SyronoCalendarWidgetConfigureActivity activity) {
        this.items = items;
        this.activity = activity;
    }
    @Override
    public final void onClick(View view) {
        int i = SyronoCalendarWidgetConfigureActivity.DEFAULT_WIDGET_ID;
        ArrayList arrayList = this.items;
        SyronoCalendarWidgetConfigureActivity activity = this.activity;
        D2.i_2.e(activity, "this$0");
        ArrayList checkedItems = new ArrayList();
        for (Object item : arrayList) {
            if (((CheckBox) ((p2.d) item).g).isChecked()) {
                checkedItems.add(item);
            }
        }
        ArrayList idsList = new ArrayList(q2.h_2.U(checkedItems));
        for (p2.d pair : (ArrayList<p2.d>) checkedItems) {
            idsList.add(Integer.valueOf(((WidgetCalendarInfo) pair.f).id));
        }

        // Collected into a set so duplicate calendar ids are stored once.
        Set<Integer> check = q2.f_2.k0(idsList);
        // Saving with nothing checked is refused only when there were calendars to choose from; an
        // empty list saves an empty selection.
        if (!arrayList.isEmpty() && check.isEmpty()) {
            Toast.makeText(activity, "Legalább egy naptárat válassz ki.", 0).show();
        } else {
            int widgetId = activity.widgetId;
            SharedPreferences.Editor edit = activity.getSharedPreferences("syrono_calendar_widget", 0).edit();
            // Each widget keeps its own selection under a key suffixed with its widget id.
            String format = D2.h_2.h("selected_calendars_", widgetId);

            ArrayList setWithStrings = new ArrayList(q2.h_2.U(check));
            Iterator<Integer> it = check.iterator();
            while(it.hasNext()) {
                setWithStrings.add(String.valueOf(it.next().intValue()));
            }
            Set<String> setToStore = q2.f_2.k0(setWithStrings);

            edit.putStringSet(format, setToStore).apply();
            // Widgets are refreshed after the selection is queued so they pick up the new set.
            WidgetUpdater.refresh(activity);
            // RESULT_OK with the widget id tells the launcher the configuration succeeded and the
            // widget should be kept.
            activity.setResult(-1, new Intent().putExtra("appWidgetId", activity.widgetId));
            activity.finish();
        }
    }
}
