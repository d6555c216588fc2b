/*
 * Tests the workspace home-screen widgets under Robolectric with the Launcher shadow: placing
 * them, the WorkManager refresh and periodic runs, the rows their list factories show, the
 * configure screen, token handling and removal. The helpers statically imported from HomeScreen
 * place and remove widgets, run work and read views. The backend object returned by
 * host.AppHost.start records the worker's requests per token. Per-widget settings are kept in
 * syrono_workspace_widgets under mode_, item_ and privacy_ plus the widget id, and fetched rows in
 * syrono_workspace_widget_cache under rows_ keys.
 */
package hu.syrono.app;

import static androidx.work.WorkInfo.State.*;
import static hu.syrono.app.HomeScreen.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.os.Looper;
import android.view.*;
import android.widget.*;
import java.time.LocalDate;
import java.util.*;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Launcher.class)
public class WorkspaceWidgetTest {
    /**
     * Unique work names: the one-off refresh queued by a refresh request, and the periodic sync.
     */
    static final String REFRESH = "syrono_workspace_widgets_refresh", PERIODIC = "syrono_workspace_widgets_periodic";
    final Context c = RuntimeEnvironment.getApplication();
    final SharedPreferences widgets = c.getSharedPreferences("syrono_workspace_widgets", 0);
    final SharedPreferences cache = c.getSharedPreferences("syrono_workspace_widget_cache", 0);
    host.BackendStandIn backend;

    /**
     * Runs the queued refresh and checks that the periodic work stays enqueued.
     */
    void sync() throws Exception {
        ran(c, REFRESH);
        assertEquals(ENQUEUED, run(c, PERIODIC));
    }

    /** The refresh button's broadcast delivered to its provider (alone, as on a device), and the run it queues. */
    void refresh() throws Exception {
        new SyronoWorkspaceWidgetProvider().onReceive(c, new Intent("hu.syrono.app.WORKSPACE_WIDGET_REFRESH"));
        ran(c, REFRESH);
    }

    /**
     * Factory of the widget's workspace_list collection, built from the adapter set on its current
     * views.
     */
    RemoteViewsService.RemoteViewsFactory list(int id) throws Exception {
        return factory(SyronoWorkspaceWidgetService.class, adapter(view(c, id), R.id.workspace_list));
    }

    /** Places widgets signed out (their first runs fetch nothing), sets their modes, then signs in with the token. */
    int[] placeSignedOut(String token, String... modes) throws Exception {
        backend = host.AppHost.start(c);
        int[] ids = new int[modes.length];
        for (int n = 0; n < modes.length; n++) ids[n] = place(c, SyronoWorkspaceWidgetProvider.class);
        sync();
        // A mode with an underscore keeps only the part before it and gets item 3 whatever
        // follows: "note_3" stores mode note and item 3, while "task" stores task and 0.
        for (int n = 0; n < modes.length; n++)
            widgets.edit().putString("mode_" + ids[n], modes[n].split("_")[0]).putInt("item_" + ids[n], modes[n].contains("_") ? 3 : 0).commit();
        // Signing in only now means the first runs fetched nothing, so the next refresh is the
        // first real fetch.
        app.widget.SessionCipher.saveSession(c, token, "{}", "[]");
        return ids;
    }

    /** The screen's mode (0) and note (1) pickers. */
    static Spinner picker(Activity screen, int n) {
        ViewGroup page = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        // n == 0 picks child 2 of the page's first child; any other n picks child 4.
        return (Spinner) ((ViewGroup) page.getChildAt(0)).getChildAt(n == 0 ? 2 : 4);
    }

    static List<String> entries(Spinner s) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < s.getAdapter().getCount(); i++) out.add(s.getAdapter().getItem(i) + "");
        return out;
    }

    @Test
    public void workspaceWidgetsShowTheirRows() throws Exception {
        signIn(c, "ws-list");
        int base = place(c, SyronoWorkspaceWidgetProvider.class), medium = place(c, SyronoWorkspaceMediumWidgetProvider.class);
        int large = place(c, SyronoWorkspaceLargeWidgetProvider.class);
        for (int id : new int[] {base, medium, large}) bound(c, id, R.id.workspace_list, SyronoWorkspaceWidgetService.class);
        sync();
        assertTrue(text(view(c, large), R.id.widget_status).startsWith("Frissítve: "));
        view(c, large).findViewById(R.id.widget_refresh).performClick();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("hu.syrono.app.WORKSPACE_WIDGET_REFRESH", sent.get(sent.size() - 1).getAction());
        run(c, REFRESH);
        // Task mode (the default): icon, title, status and due date; no excerpt.
        List<View> rows = rows(c, list(large));
        assertEquals(2, rows.size());
        // Tomorrow at 16:00 in the widget's format: LocalDate prints yyyy-MM-dd, and its dashes
        // become dots.
        String due = (LocalDate.now().plusDays(1) + " 16:00").replace('-', '.');
        assertEquals(asList("✓", "Árajánlat elküldése", "Folyamatban · " + due), texts(rows.get(0)));
        assertEquals("Havi riport", text(rows.get(1), R.id.tv_workspace_title));
        // With privacy on, the row shows generic text and an open-in-app line instead of the
        // task's content.
        widgets.edit().putBoolean("privacy_" + medium, true).commit();
        assertEquals(asList("✓", "Lumora munkatérelem", "Megnyitás az appban"), texts(rows(c, list(medium)).get(0)));
    }

    @Test
    public void configureScreenChoosesNoteModeAndANote() throws Exception {
        signIn(c, "ws-config");
        int id = place(c, SyronoWorkspaceWidgetProvider.class);
        sync();
        Intent open = new Intent().putExtra("appWidgetId", id);
        Activity screen = Robolectric.buildActivity(SyronoWorkspaceWidgetConfigureActivity.class, open).setup().get();
        Spinner mode = picker(screen, 0), note = picker(screen, 1);
        assertEquals(asList("Feladatok", "Jegyzetek", "Kedvencek", "Belső szavazások", "Jóváhagyások"), entries(mode));
        // The note picker stays hidden until note mode is chosen; idling the main looper lets the
        // selection listener run.
        assertEquals(View.GONE, note.getVisibility());
        mode.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, note.getVisibility());
        find(screen, "Widget mentése").performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("note", widgets.getString("mode_" + id, ""));
        ran(c, REFRESH);
        // The notes fetched for note mode are offered now.
        screen = Robolectric.buildActivity(SyronoWorkspaceWidgetConfigureActivity.class, open).setup().get();
        note = picker(screen, 1);
        assertEquals(asList("Minden aktív jegyzet", "Bevásárlólista", "Megbeszélés jegyzet"), entries(note));
        // Choosing index 2 stores that note's id, 4, as the widget's item.
        note.setSelection(2);
        find(screen, "Widget mentése").performClick();
        assertEquals(4, widgets.getInt("item_" + id, 0));
        ran(c, REFRESH);
        List<View> rows = rows(c, list(id));
        assertEquals(1, rows.size());
        assertEquals(asList("✎", "Megbeszélés jegyzet", "Döntés: a bevezetés jövő héten indul.", "Nyitott"), texts(rows.get(0)));
        screen = Robolectric.buildActivity(SyronoWorkspaceWidgetConfigureActivity.class, open).setup().get();
        find(screen, "Mégse").performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        // Not a widget of this app: closes at once.
        assertTrue(Robolectric.buildActivity(SyronoWorkspaceWidgetConfigureActivity.class, new Intent().putExtra("appWidgetId", 999)).setup().get().isFinishing());
    }

    @Test
    public void workerFetchesEachKindAndModeOnceAndCachesThemPerSession() throws Exception {
        // The note_3 widget causes two requests, the full note list and item 3, while the two task
        // widgets share a single task request.
        int[] ids = placeSignedOut("ws-sync", "task", "favourites", "note_3", "task");
        backend.addToken("ws-sync");
        refresh();
        List<String> asked = new ArrayList<>();
        for (host.BackendStandIn.Request r : requests(backend, "ws-sync"))
            asked.add(r.action() + " " + r.body.optString("kind") + " " + r.body.optBoolean("favourites") + " " + r.body.optInt("item_id"));
        assertEquals(asList("workspace_list task false 0", "workspace_list  true 0", "workspace_list note false 0", "workspace_list note false 3"), asked);
        // Rows are cached per request: rows_favourites holds three and rows_note two.
        assertEquals(3, new JSONArray(cache.getString("rows_favourites", "")).length());
        assertEquals(2, new JSONArray(cache.getString("rows_note", "")).length());
        assertEquals(asList("✎", "Bevásárlólista", "Tej, kenyér, alma", "Nyitott"), texts(rows(c, list(ids[2])).get(0)));
        assertTrue(text(view(c, ids[2]), R.id.widget_status).startsWith("Frissítve: "));
        // Another session does not see these rows.
        app.widget.SessionCipher.saveSession(c, "ws-other", "{}", "[]");
        // Rows cached under one token are not shown once a different session is saved.
        assertEquals(0, list(ids[0]).getCount());
    }

    @Test
    public void rejectedTokenStopsTheLoopAndSigningOutClearsTheRows() throws Exception {
        int id = placeSignedOut("ws-revoked", "note_3")[0];
        refresh();
        // The backend does not know this token yet: a single 401, with no retry.
        assertEquals(1, requests(backend, "ws-revoked").size());
        assertEquals(401, requests(backend, "ws-revoked").get(0).status);
        assertEquals("Jelentkezz be újra az appba.", text(view(c, id), R.id.widget_status));
        backend.addToken("ws-revoked");
        refresh();
        RemoteViewsService.RemoteViewsFactory shown = list(id);
        assertEquals(1, shown.getCount());
        // Signing out and refreshing removes the cached rows and switches the status to a sign-in
        // prompt.
        app.widget.SessionCipher.clearSession(c);
        refresh();
        assertFalse(cache.contains("rows_note_3"));
        assertEquals("Jelentkezz be az appba.", text(view(c, id), R.id.widget_status));
        // A row the launcher still holds is no longer linked: generic text.
        assertEquals("Lumora munkatérelem", text(apply(c, shown.getViewAt(0)), R.id.tv_workspace_title));
    }

    @Test
    public void removingWidgetsDropsTheirKeysAndTheLastStopsWorkAndClearsTheCache() throws Exception {
        signIn(c, "ws-remove");
        int base = place(c, SyronoWorkspaceWidgetProvider.class), medium = place(c, SyronoWorkspaceMediumWidgetProvider.class);
        sync();
        widgets.edit().putString("mode_" + base, "note").putInt("item_" + base, 3).putBoolean("privacy_" + base, true).putString("mode_" + medium, "task").commit();
        // Removing a widget deletes all of its keys, while the periodic work and the cached rows
        // stay as long as another widget remains.
        remove(c, base);
        assertEquals(Set.of("mode_" + medium), widgets.getAll().keySet());
        assertEquals(ENQUEUED, state(c, PERIODIC));
        assertTrue(cache.contains("rows_task"));
        // Removing the last widget cancels the periodic work, leaves the refresh finished and
        // empties the cache.
        remove(c, medium);
        assertEquals(CANCELLED, state(c, PERIODIC));
        assertTrue(state(c, REFRESH).isFinished() && cache.getAll().isEmpty());
    }
}
