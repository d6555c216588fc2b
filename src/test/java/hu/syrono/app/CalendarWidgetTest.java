/*
 * Robolectric tests of the calendar widgets, driven through the static HomeScreen helpers. Each
 * test signs in or starts the host, places widgets, and runs the refresh that placing queues. It
 * then reads the rendered views, the RemoteViews factories and the shared preferences file the
 * worker fills. The `expected` method recomputes, from the stored events, which ids a list should
 * show. The tests cover list windows and colours, the six-week month grid, the configure screen's
 * wait and save, the requested date range, login errors and per-widget cleanup.
 */
package hu.syrono.app;

import static androidx.work.WorkInfo.State.*;
import static hu.syrono.app.HomeScreen.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.RemoteViewsService.RemoteViewsFactory;
import androidx.work.WorkManager;
import java.time.*;
import java.util.*;
import java.util.stream.*;
import org.json.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The Launcher shadow applies widget updates on the main looper, so a view read after ran()
 * already holds the worker's last update.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Launcher.class)
public class CalendarWidgetTest {
    /**
     * These must equal the unique work names used by CalendarWidgetSync, or ran() and state() look
     * at empty queues.
     */
    static final String REFRESH = "syrono_calendar_widget_refresh", PERIODIC = "syrono_calendar_widget_periodic";
    /**
     * Calendar labels as the configure screen prints them: name, a newline, then the account
     * address; tests append [x] or [ ] for the box state.
     */
    static final String PERSONAL = "Személyes\nanna@orbita.example", WORK = "Munka\nanna@ceg.example", FAMILY = "Családi\ncsalad@orbita.example";
    final Context c = RuntimeEnvironment.getApplication();
    /**
     * The worker stores events, calendars, settings and error here; the configure screen stores
     * selected_calendars_<widgetId>.
     */
    final SharedPreferences prefs = c.getSharedPreferences("syrono_calendar_widget", 0);

    /** Stored events of these calendars overlapping today..today+days, by date, start time, title. */
    List<Long> expected(int days, Integer... calendars) throws Exception {
        // With no stored events the default "[]" yields an empty list.
        JSONArray a = new JSONArray(prefs.getString("events", "[]"));
        // ISO yyyy-MM-dd strings compare as text in date order, so plain compareTo works; days 1
        // gives today and tomorrow inclusive.
        String from = LocalDate.now() + "", to = LocalDate.now().plusDays(days) + "";
        // An event counts when it overlaps the window: it ends on or after today and starts on or
        // before the last day, so a multi-day event begun earlier still appears. The ids are
        // widened to long to match getItemId.
        return IntStream.range(0, a.length()).mapToObj(a::optJSONObject)
            .filter(e -> asList(calendars).contains(e.optInt("calendar_account_id")) && e.optString("end_date").compareTo(from) >= 0
                && e.optString("start_date").compareTo(to) <= 0)
            .sorted(Comparator.comparing((JSONObject e) -> e.optString("start_date")).thenComparing(e -> e.optString("start_time"))
                .thenComparing(e -> e.optString("title")))
            .map(e -> (long) e.optInt("id")).collect(Collectors.toList());
    }

    /**
     * The item ids in the order the factory hands rows to the launcher.
     */
    static List<Long> ids(RemoteViewsFactory rows) {
        return IntStream.range(0, rows.getCount()).mapToObj(rows::getItemId).collect(Collectors.toList());
    }

    RemoteViewsFactory list(int id) throws Exception {
        return factory(SyronoCalendarWidgetService.class, adapter(view(c, id), R.id.calendar_list));
    }

    @Test
    public void eventListWidgetsShowTheirWindowOfTheVisibleCalendars() throws Exception {
        signIn(c, "cal-list");
        // Medium and large variants are placed beside the base provider to check the mode each one
        // binds.
        int base = place(c, SyronoCalendarWidgetProvider.class), medium = place(c, SyronoCalendarMediumWidgetProvider.class);
        int large = place(c, SyronoCalendarLargeWidgetProvider.class);
        // Only the medium provider binds MEDIUM; the base and large ones both bind LARGE, as the
        // following loop checks.
        assertEquals("MEDIUM", bound(c, medium, R.id.calendar_list, SyronoCalendarWidgetService.class).getStringExtra("widget_mode"));
        for (int id : new int[] {base, large})
            assertEquals("LARGE", bound(c, id, R.id.calendar_list, SyronoCalendarWidgetService.class).getStringExtra("widget_mode"));
        ran(c, REFRESH);
        assertTrue(text(view(c, medium), R.id.widget_status).startsWith("Frissítve: "));
        // The user's setting shows calendars 1 and 2 (family hidden): today and tomorrow, or a week.
        assertEquals(expected(1, 1, 2), ids(list(medium)));
        // Six extra days give the large widget a seven-day window.
        assertEquals(expected(6, 1, 2), ids(list(large)));
        Map<String, View> rows = new HashMap<>();
        // Rows are keyed by title, so two rows with the same title would keep only the last.
        for (View row : rows(c, list(medium))) rows.put(text(row, R.id.tv_event_title), row);
        assertEquals("Rendelő • Személyes • Személyes", text(rows.get("Fogorvos"), R.id.tv_event_meta));
        // The event's own colour first, then its calendar's.
        for (String[] bar : new String[][] {{"Konferencia", "#9C27B0"}, {"Fogorvos", "#006BFF"}})
            assertEquals(Color.parseColor(bar[1]), ((ColorDrawable) rows.get(bar[0]).findViewById(R.id.event_color_bar).getBackground()).getColor());
    }

    /**
     * Six rows of seven days give 42 cells. The first cell shows the day number of the range
     * start, and the last cell shows the day number of its end.
     */
    @Test
    public void monthWidgetDrawsSixWeeksWithCategoryDots() throws Exception {
        signIn(c, "cal-month");
        int id = place(c, SyronoCalendarMonthWidgetProvider.class);
        // The binding intent returned here is the one the month service's factory is built from.
        Intent binding = bound(c, id, R.id.month_grid, SyronoCalendarMonthWidgetService.class);
        ran(c, REFRESH);
        List<View> cells = rows(c, factory(SyronoCalendarMonthWidgetService.class, binding));
        assertEquals(42, cells.size());
        // createDateRange returns the grid's first and last day as ISO strings.
        kotlin.Pair<String, String> range = SyronoCalendarWidgetWorker.createDateRange();
        LocalDate first = LocalDate.parse(range.getFirst());
        assertEquals(first.getDayOfMonth() + "", text(cells.get(0), R.id.tv_day_number));
        assertEquals(LocalDate.parse(range.getSecond()).getDayOfMonth() + "", text(cells.get(41), R.id.tv_day_number));
        // Today: the personal dentist and the high-priority meeting, two colours.
        assertEquals("● ●", text(cells.get((int) (LocalDate.now().toEpochDay() - first.toEpochDay())), R.id.tv_category_dots));
    }

    /**
     * The activity is read before setup and again after the 600 ms wait because recreate()
     * replaces the instance that ActivityController returns.
     */
    @Test
    public void configureScreenWaitsForCalendarsRefusesAnEmptyChoiceAndSaves() throws Exception {
        signIn(c, "cal-config");
        ActivityController<SyronoCalendarWidgetConfigureActivity> screen =
            Robolectric.buildActivity(SyronoCalendarWidgetConfigureActivity.class, new Intent().putExtra("appWidgetId", 42));
        Activity waiting = screen.get();
        screen.setup();
        // While no calendars are stored, the screen shows a notice and the save button is
        // disabled, shown as [off].
        assertTrue(texts(waiting).toString().contains("A naptárlista még nem érhető el.") && texts(waiting).contains("Mentés[off]"));
        // The refresh it queued stores the calendars; its poll recreates the screen.
        ran(c, REFRESH);
        // Idling 600 ms lets the screen's delayed re-check run, find the stored calendars and
        // recreate the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Activity picking = screen.get();
        // The initial ticks follow the stored visible calendars: the first two are ticked and the
        // family calendar is not.
        assertTrue(texts(picking).containsAll(asList(PERSONAL + "[x]", WORK + "[x]", FAMILY + "[ ]")));
        tick(picking, PERSONAL, false);
        tick(picking, WORK, false);
        find(picking, "Mentés").performClick();
        assertEquals("Legalább egy naptárat válassz ki.", ShadowToast.getTextOfLatestToast());
        // With nothing ticked, saving shows a toast, keeps the screen open and stores no
        // selection.
        assertFalse(picking.isFinishing() || prefs.contains("selected_calendars_42"));
        tick(picking, WORK, true);
        tick(picking, FAMILY, true);
        find(picking, "Mentés").performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picking).getResultCode());
        // The selection is stored as a string set of calendar ids.
        assertEquals(Set.of("2", "3"), prefs.getStringSet("selected_calendars_42", null));
        // An intent with no widget_mode extra gets the seven-day window, filtered by the saved
        // selection rather than the visible-calendar setting.
        assertEquals(expected(6, 2, 3), ids(factory(SyronoCalendarWidgetService.class, new Intent().putExtra("appWidgetId", 42))));
    }

    @Test
    public void workerFetchesTheSixWeekRangeOnEveryRefresh() throws Exception {
        host.BackendStandIn backend = signIn(c, "cal-sync");
        int id = place(c, SyronoCalendarMonthWidgetProvider.class);
        ran(c, REFRESH);
        // After one run the periodic work returns to ENQUEUED for its next period.
        assertEquals(ENQUEUED, run(c, PERIODIC));
        UUID before = WorkManager.getInstance(c).getWorkInfosForUniqueWork(REFRESH).get().get(0).getId();
        // The refresh button enqueues new one-off work; under REPLACE it gets a new id, which the
        // next assertion checks.
        view(c, id).findViewById(R.id.widget_refresh).performClick();
        ran(c, REFRESH);
        assertNotEquals(before, WorkManager.getInstance(c).getWorkInfosForUniqueWork(REFRESH).get().get(0).getId());
        // The grid starts on the Monday on or before the 1st; if the 1st is a Thursday it starts
        // three days earlier, and it ends 41 days later.
        LocalDate start = LocalDate.now().withDayOfMonth(1);
        while (start.getDayOfWeek() != DayOfWeek.MONDAY) start = start.minusDays(1);
        // Every request from both refreshes asks for the same six-week range.
        for (host.BackendStandIn.Request r : requests(backend, "cal-sync"))
            assertEquals("calendar_bootstrap " + start + " " + start.plusDays(41), r.action() + " " + r.body.get("start") + " " + r.body.get("end"));
        String events = prefs.getString("events", "");
        assertTrue(events.contains("Nagyi születésnapja") && !events.contains("Nyaralás") && !prefs.contains("error"));
        assertEquals(3, new JSONArray(prefs.getString("calendars", "")).length());
        // Settings are stored exactly as the visible-calendar JSON object.
        assertEquals("{\"visible_calendar_account_ids\":[1,2]}", prefs.getString("settings", ""));
        scheduling.CalendarWidgetSync.cancel(c);
        assertEquals(CANCELLED, state(c, PERIODIC));
    }

    @Test
    public void workerStoresTheLoginErrorWithoutOrWithARejectedToken() throws Exception {
        // The host is started without any saved session, so the refresh runs with no token.
        host.BackendStandIn backend = host.AppHost.start(c);
        int id = place(c, SyronoCalendarWidgetProvider.class);
        ran(c, REFRESH);
        assertEquals(ENQUEUED, run(c, PERIODIC));
        assertEquals("Jelentkezz be az ORBITA appba.", text(view(c, id), R.id.widget_status));
        app.widget.SessionCipher.saveSession(c, "cal-revoked", "{}", "[]");
        scheduling.CalendarWidgetSync.enqueue(c);
        // This run still ends in SUCCEEDED; the rejection shows up only as the stored message.
        ran(c, REFRESH); // a 4xx answer is stored, not retried
        assertEquals(401, requests(backend, "cal-revoked").get(0).status);
        assertEquals("Lejárt vagy érvénytelen munkamenet.", text(view(c, id), R.id.widget_status));
        // A rejected refresh stores no events at all.
        assertFalse(prefs.contains("events"));
    }

    @Test
    public void removingAWidgetDropsItsSelection() throws Exception {
        host.AppHost.start(c);
        int kept = place(c, SyronoCalendarWidgetProvider.class), gone = place(c, SyronoCalendarWidgetProvider.class);
        // Both widgets get a selection, so the removal can be checked to touch only its own key.
        prefs.edit().putStringSet("selected_calendars_" + kept, Set.of("2")).putStringSet("selected_calendars_" + gone, Set.of("2")).commit();
        // One widget of the provider remains, so remove() sends DELETED but not DISABLED.
        remove(c, gone);
        assertTrue(prefs.contains("selected_calendars_" + kept) && !prefs.contains("selected_calendars_" + gone));
    }
}
