/*
 * Per-widget setup screen, built entirely in code, that lets the user choose which calendars a
 * home-screen widget shows. It reads the widget id, loads the calendar list, the widget's saved
 * selection and the globally visible set, and shows one checkbox per calendar. Saving is handled
 * by CalendarSelectClickListener, which receives the calendar/checkbox pairs and this activity.
 * When no calendars are loaded yet, it queues a refresh and starts two CalendarSyncTask runs
 * instead, and the save button stays disabled. Delayed work runs on a main-thread handler that
 * onDestroy clears.
 */
package hu.syrono.app;

import androidx.work.ExistingWorkPolicy;

import kotlin.jvm.internal.Intrinsics;

import androidx.work.impl.utils.NetworkRequestCompat;

import app.util.CalendarWidgetUtils;
import app.widget.CalendarSelectClickListener;
import app.widget.CalendarSyncTask;
import app.widget.WidgetCalendarInfo;

import kotlin.text.StringsKt;

import androidx.work.NetworkType;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import kotlin.Pair;

import kotlin.collections.CollectionsKt;

import androidx.work.OneTimeWorkRequest;
import androidx.work.Constraints;

import androidx.work.WorkManager;

public final class SyronoCalendarWidgetConfigureActivity extends Activity {
    public static final int DEFAULT_WIDGET_ID = 0;
    /**
     * Bound to the main looper so the delayed CalendarSyncTask runs on the UI thread; onDestroy
     * removes everything posted here.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public int retryCount;
    /**
     * Set at the start of onCreate; the invalid id makes the activity finish before any UI is
     * built.
     */
    public int widgetId;

    @Override // android.app.Activity
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // RESULT_CANCELED is set first, so backing out or finishing early reports cancel.
        setResult(RESULT_CANCELED);
        Intent intent = getIntent();
        BaseBundle extras;
        // Both a null intent and an intent without extras count as no id, as does a missing key.
        this.widgetId = (intent == null || (extras = intent.getExtras()) == null) ? AppWidgetManager.INVALID_APPWIDGET_ID : extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        if (this.widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }
        List loadCalendars = CalendarWidgetUtils.loadCalendars(this);
        Set selectedCalendarIds = CalendarWidgetUtils.getSelectedCalendarIds(this, this.widgetId);
        Set visibleCalendarIds = CalendarWidgetUtils.getVisibleCalendarIds(this);
        // With no visible set stored, every loaded calendar counts as visible, so a new widget
        // starts with all calendars checked.
        if (visibleCalendarIds.isEmpty()) {
            // Sized from the calendar list (10 only if it is not a collection) to avoid resizing
            // while ids are copied.
            ArrayList allIds = new ArrayList(CollectionsKt.collectionSizeOrDefault(loadCalendars, 10));
            Iterator it = loadCalendars.iterator();
            while (it.hasNext()) {
                allIds.add(Integer.valueOf(((WidgetCalendarInfo) it.next()).id));
            }
            visibleCalendarIds = CollectionsKt.toSet(allIds);
        }
        // An empty saved selection means the widget was never configured: defaults come from the
        // visible set, otherwise the saved set decides. E.g. saved {3}, visible {1,3} checks only
        // 3; saved {}, visible {1,3} checks 1 and 3.
        boolean isEmpty = selectedCalendarIds.isEmpty();
        ArrayList rows = new ArrayList();
        // Sizes below are in dp and scaled by density, e.g. 22 dp at density 2.0 gives 44 px of
        // padding.
        float density = getResources().getDisplayMetrics().density;
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (22 * density);
        linearLayout.setPadding(padding, padding, padding, padding);
        linearLayout.setBackgroundColor(Color.parseColor("#F5FAFF"));
        TextView textView = new TextView(this);
        textView.setText("Widget napt\u00e1rai");
        textView.setTextSize(24.0f);
        textView.setTextColor(Color.parseColor("#08203F"));
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        linearLayout.addView(textView);
        TextView textView2 = new TextView(this);
        textView2.setText("V\u00e1laszd ki, mely email-c\u00edmekhez tartoz\u00f3 napt\u00e1rak jelenjenek meg ebben a widgetben.");
        textView2.setTextSize(14.0f);
        textView2.setTextColor(Color.parseColor("#64748B"));
        textView2.setPadding(0, (int) (8 * density), 0, (int) (18 * density));
        linearLayout.addView(textView2);
        // Without calendars, a network-bound refresh is queued under the same unique name the
        // providers use, and two CalendarSyncTask runs start: one with argument 1 on a new thread,
        // one with argument 0 posted to the main handler after 600 ms.
        if (loadCalendars.isEmpty()) {
            TextView textView3 = new TextView(this);
            textView3.setText("A napt\u00e1rlista m\u00e9g nem \u00e9rhet\u0151 el. Nyisd meg az SYRONO napt\u00e1rat, friss\u00edtsd, majd add hozz\u00e1 \u00fajra a widgetet.");
            textView3.setTextSize(15.0f);
            textView3.setTextColor(Color.parseColor("#16324F"));
            textView3.setPadding(0, (int) (12 * density), 0, (int) (density * 20));
            linearLayout.addView(textView3);
            OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(SyronoCalendarWidgetWorker.class);
            LinkedHashSet emptySet = new LinkedHashSet();
            NetworkRequestCompat options = new NetworkRequestCompat(null);
            Set tags = CollectionsKt.toSet(emptySet);
            Constraints policy = new Constraints(options, NetworkType.CONNECTED, false, false, false, false, -1L, -1L, tags);
            builder.setConstraints(policy);
            OneTimeWorkRequest request = builder.build();
            WorkManager.getInstance(this).enqueueUniqueWork("syrono_calendar_widget_refresh", ExistingWorkPolicy.REPLACE, request);
            new Thread(new CalendarSyncTask(this, 1)).start();
            this.handler.postDelayed(new CalendarSyncTask(this, 0), 600L);
        } else {
            Iterator it2 = loadCalendars.iterator();
            while (it2.hasNext()) {
                WidgetCalendarInfo widgetCalendarInfo = (WidgetCalendarInfo) it2.next();
                CheckBox checkBox = new CheckBox(this);
                StringBuilder sb = new StringBuilder();
                String label = widgetCalendarInfo.label;
                // A blank label is replaced with a fixed fallback so no checkbox is left without
                // text.
                if (StringsKt.isBlank(label)) {
                    label = "Napt\u00e1r";
                }
                sb.append(label);
                String email = widgetCalendarInfo.email;
                // The email goes on a second line only when it is not blank, so calendars without
                // one stay single-line.
                if (!StringsKt.isBlank(email)) {
                    sb.append("\n".concat(email));
                }
                String text = sb.toString();
                Intrinsics.checkNotNullExpressionValue(text, "toString(...)");
                checkBox.setText(text);
                checkBox.setTextSize(16.0f);
                String color = widgetCalendarInfo.color;
                // The default blue is kept whenever the stored color fails to parse, since any
                // exception is caught and ignored.
                int parseColor = Color.parseColor("#006BFF");
                try {
                    parseColor = Color.parseColor(color);
                } catch (Exception unused) {
                }
                checkBox.setTextColor(parseColor);
                int calendarId = widgetCalendarInfo.id;
                checkBox.setChecked(isEmpty ? visibleCalendarIds.contains(Integer.valueOf(calendarId)) : selectedCalendarIds.contains(Integer.valueOf(calendarId)));
                int checkBoxPadding = (int) (5 * density);
                checkBox.setPadding(0, checkBoxPadding, 0, checkBoxPadding);
                // Each pair links a calendar to its checkbox so the save listener can read the
                // checked states; this list stays empty when no calendars loaded.
                rows.add(new Pair(widgetCalendarInfo, checkBox));
                linearLayout.addView(checkBox);
            }
        }
        Button button = new Button(this);
        button.setText("Ment\u00e9s");
        button.setAllCaps(false);
        button.setTextSize(16.0f);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(Color.parseColor("#006BFF"));
        // Disabled when nothing loaded, because the listener would otherwise get an empty row
        // list.
        button.setEnabled(!loadCalendars.isEmpty());
        button.setOnClickListener(new CalendarSelectClickListener(rows, this));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (52 * density));
        layoutParams.topMargin = padding;
        linearLayout.addView(button, layoutParams);
        // The ScrollView wraps the whole column so long calendar lists and the save button stay
        // reachable.
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(linearLayout);
        setContentView(scrollView);
    }

    @Override // android.app.Activity
    public final void onDestroy() {
        // Drops the pending delayed sync task so it cannot run against a destroyed activity.
        this.handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
