/*
 * Robolectric tests of the mail widget that use the HomeScreen helpers and the per-widget keys in
 * the mail preferences file. They cover the cached list order and row layout, and the configure
 * screen's wait, refusal of an empty choice, and save. They also check the worker's requests and
 * its throttle, that cache and time are kept when accounts fail, the login prompt, and key cleanup
 * on removal. placeAndSync runs the refresh that placing queues plus one periodic run before each
 * check.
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
import android.view.View;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Launcher.class)
public class MailWidgetTest {
    /**
     * These must equal the mail worker's unique work names.
     */
    static final String REFRESH = "syrono_mail_widget_refresh", PERIODIC = "syrono_mail_widget_periodic";
    /**
     * Configure screen checkbox labels, matched by exact text.
     */
    static final String UNREAD = "Csak olvasatlan levelek", PRIVACY = "Adatvédelmi mód: feladó és tárgy elrejtése";
    final Context c = RuntimeEnvironment.getApplication();
    /**
     * Holds messages, updated_at and error, and per widget selected_accounts_, unread_only_,
     * show_account_ and privacy_mode_ keys.
     */
    final SharedPreferences prefs = c.getSharedPreferences("syrono_mail_widget", 0);

    /** Places a mail widget and lets its refresh and first periodic run end. */
    int placeAndSync() throws Exception {
        int id = place(c, SyronoMailWidgetProvider.class);
        ran(c, REFRESH);
        // One periodic run ends back in ENQUEUED for its next period.
        assertEquals(ENQUEUED, run(c, PERIODIC));
        return id;
    }

    List<View> rows(int id) throws Exception {
        // An intent carrying only the widget id is enough for the service to pick that widget's
        // settings.
        return HomeScreen.rows(c, factory(SyronoMailWidgetService.class, new Intent().putExtra("appWidgetId", id)));
    }

    int cached(int account) throws Exception {
        String all = prefs.getString("messages", "[]");
        // Counts account_id entries in the raw JSON by splitting. Limit -1 keeps trailing pieces,
        // so three matches give four pieces and a count of 3. This depends on compact JSON with
        // the key followed by a comma.
        return all.split("\"account_id\":" + account + ",", -1).length - 1;
    }

    @Test
    public void mailWidgetListsTheCachedMessagesNewestFirst() throws Exception {
        signIn(c, "mail-list");
        int id = placeAndSync();
        bound(c, id, R.id.mail_list, SyronoMailWidgetService.class);
        assertTrue(text(view(c, id), R.id.widget_status).startsWith("Frissítve: "));
        view(c, id).findViewById(R.id.widget_refresh).performClick();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The refresh button sends a broadcast with the mail refresh action rather than enqueuing
        // work directly.
        assertEquals("hu.syrono.app.MAIL_WIDGET_REFRESH", sent.get(sent.size() - 1).getAction());
        ran(c, REFRESH);
        // No account chosen: both, 3 + the 6 newest of 7, newest first.
        List<View> rows = rows(id);
        List<String> senders = new ArrayList<>();
        for (View row : rows) senders.add(text(row, R.id.tv_mail_from));
        // Nine rows: three from one account and six from the other, in newest-first order.
        assertEquals(asList("Kovács Péter", "Szabó Gábor", "Nagy Éva", "HR", "Bank", "Tóth Anna", "IT", "Szabó Gábor", "Iroda"), senders);
        // The stored date uses a space separator, so it is swapped for T before LocalDateTime can
        // parse it.
        LocalDateTime at = LocalDateTime.parse(new JSONArray(prefs.getString("messages", "")).getJSONObject(0).getString("date").replace(' ', 'T'));
        // A message from today shows only its time; an older one shows month and day.
        String day = at.format(DateTimeFormatter.ofPattern(at.toLocalDate().equals(LocalDate.now()) ? "HH:mm" : "MM. dd."));
        // Unread with attachment; read and answered without.
        assertEquals(asList("Kovács Péter", "[img]", "●", day, "Szerződés tervezet", "anna@orbita.example"), texts(rows.get(0)));
        // The date of this row is read back from the row itself, since only the first row's date
        // is recomputed.
        assertEquals(asList("Nagy Éva", text(rows.get(2), R.id.tv_mail_date), "Re: Hétvégi program", "anna@orbita.example • Megválaszolva"),
            texts(rows.get(2)));
    }

    @Test
    public void configureScreenWaitsForAccountsRefusesAnEmptyChoiceAndSavesOne() throws Exception {
        signIn(c, "mail-config");
        ActivityController<SyronoMailWidgetConfigureActivity> screen =
            Robolectric.buildActivity(SyronoMailWidgetConfigureActivity.class, new Intent().putExtra("appWidgetId", 51));
        Activity waiting = screen.get();
        screen.setup();
        // Until accounts are stored, save is disabled and a loading notice shows.
        assertTrue(texts(waiting).containsAll(asList("Mentés[off]",
            "A postafiókok betöltése folyamatban van. Maradj ezen a képernyőn néhány másodpercig.")));
        // The refresh it queued stores the accounts; its re-check recreates the screen.
        ran(c, REFRESH);
        // Idling 600 ms runs the delayed re-check, which sees a changed account key and recreates
        // the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Activity picking = screen.get();
        assertTrue(texts(picking).containsAll(asList("anna@orbita.example[x]", "anna@ceg.example[x]", UNREAD + "[ ]",
            "Postafiók és állapot megjelenítése[x]", PRIVACY + "[ ]")));
        // The account label takes its text colour from WidgetUpdater.colorForKey with the address
        // and 2.
        assertEquals(app.widget.WidgetUpdater.colorForKey("anna@ceg.example", 2), find(picking, "anna@ceg.example").getCurrentTextColor());
        tick(picking, "anna@orbita.example", false);
        tick(picking, "anna@ceg.example", false);
        find(picking, "Mentés").performClick();
        assertEquals("Legalább egy postafiókot válassz ki.", ShadowToast.getTextOfLatestToast());
        // An empty choice shows a toast, keeps the screen open and stores no selection.
        assertFalse(picking.isFinishing() || prefs.contains("selected_accounts_51"));
        for (String box : asList("anna@ceg.example", UNREAD, PRIVACY)) tick(picking, box, true);
        // The queue size is taken before saving to show that save enqueues exactly one more
        // refresh.
        int queued = queued(c, REFRESH);
        find(picking, "Mentés").performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picking).getResultCode());
        assertEquals(Set.of("2"), prefs.getStringSet("selected_accounts_51", null));
        // show_account stays true because its box was ticked by default and left alone.
        assertTrue(prefs.getBoolean("unread_only_51", false) && prefs.getBoolean("privacy_mode_51", false) && prefs.getBoolean("show_account_51", false));
        assertEquals(queued + 1, queued(c, REFRESH));
        ran(c, REFRESH);
        // The second account's two unread messages; sender, subject, account and attachment hidden.
        List<View> rows = rows(51);
        assertEquals(2, rows.size());
        // Privacy mode replaces sender and subject with fixed texts and drops the account line and
        // attachment icon.
        for (View row : rows) assertEquals(asList("Új levél", "●", text(row, R.id.tv_mail_date), "A tartalom megnyitás után látható"), texts(row));
        // Every account chosen is stored as an empty set.
        find(Robolectric.buildActivity(SyronoMailWidgetConfigureActivity.class, new Intent().putExtra("appWidgetId", 52)).setup().get(), "Mentés").performClick();
        assertEquals(Set.of(), prefs.getStringSet("selected_accounts_52", null));
        // Lets the refresh queued by the last save run.
        run(c, REFRESH);
    }

    @Test
    public void workerFetchesEveryAccountAndThrottlesRepeats() throws Exception {
        host.BackendStandIn backend = signIn(c, "mail-sync");
        int id = placeAndSync();
        List<String> asked = new ArrayList<>();
        for (host.BackendStandIn.Request r : requests(backend, "mail-sync"))
            asked.add(r.action() + " " + r.body.optInt("account_id") + " " + r.body.optInt("per_page"));
        // The bootstrap carries neither field, so optInt yields 0 0. Each account then gets one
        // messages request for 6 items.
        assertEquals(asList("email_bootstrap 0 0", "email_messages 1 6", "email_messages 2 6"), asked);
        assertEquals("3 6", cached(1) + " " + cached(2));
        assertTrue(prefs.getString("messages", "").contains("\"account_email\":\"anna@ceg.example\""));
        // A clean run leaves neither an error nor a refresh_started_at marker.
        assertFalse(prefs.contains("error") || prefs.contains("refresh_started_at"));
        // Fresh within 45 seconds: the refresh button's run only redraws.
        view(c, id).findViewById(R.id.widget_refresh).performClick();
        ran(c, REFRESH);
        // The count is still three, so the throttled run made no new request.
        assertEquals(3, requests(backend, "mail-sync").size());
        SyronoMailWidgetWorker.cancel(c);
        assertEquals(CANCELLED, state(c, PERIODIC));
    }

    @Test
    public void failingAccountKeepsItsCachedMessages() throws Exception {
        host.BackendStandIn shared = signIn(c, "mail-fail");
        int id = placeAndSync();
        // A second backend accepts the same token but answers 500 for account 2, and requests are
        // redirected to it.
        host.BackendStandIn failing = new host.BackendStandIn().start().addToken("mail-fail").failAccount(2);
        host.BackendRedirect.pointAt(failing.url());
        try {
            long minuteAgo = System.currentTimeMillis() - 60_000;
            // Moving updated_at a minute back gets past the 45-second throttle, so the next run
            // fetches.
            prefs.edit().putLong("updated_at", minuteAgo).commit();
            SyronoMailWidgetWorker.enqueue(c);
            ran(c, REFRESH);
            // Index 2 is the second account's request, after the bootstrap and the first account.
            assertEquals(500, requests(failing, "mail-fail").get(2).status);
            assertEquals("3 6", cached(1) + " " + cached(2));
            // One account answered, so the update time advances while account 2 keeps its old
            // cache.
            assertTrue(prefs.getLong("updated_at", 0) > minuteAgo);
            // No account answers: messages and their time stay, the error shows.
            failing.failAccount(1);
            prefs.edit().putLong("updated_at", minuteAgo).commit();
            SyronoMailWidgetWorker.enqueue(c);
            ran(c, REFRESH);
            assertEquals(3 + 6, cached(1) + cached(2));
            // With every account failing, the cache and its time stay and the stored error drives
            // the status line.
            assertEquals(minuteAgo, prefs.getLong("updated_at", 0));
            assertEquals("A mail szerver most nem valaszol.", prefs.getString("error", ""));
            assertTrue(text(view(c, id), R.id.widget_status).startsWith("Utolsó adat: "));
        } finally {
            // The original backend is restored even when an assertion fails, so later tests reach
            // it.
            host.BackendRedirect.pointAt(shared.url());
            failing.stop();
        }
    }

    @Test
    public void withoutTokenTheWidgetAsksForLogin() throws Exception {
        host.AppHost.start(c);
        int id = placeAndSync();
        // Without a token the status asks for login and the list stays empty.
        assertEquals("Jelentkezz be az ORBIS appba.", text(view(c, id), R.id.widget_status));
        assertEquals(0, rows(id).size());
    }

    @Test
    public void removingAWidgetDropsItsFourKeys() throws Exception {
        host.AppHost.start(c);
        int kept = placeAndSync(), gone = place(c, SyronoMailWidgetProvider.class);
        List<String> keys = asList("selected_accounts_", "unread_only_", "show_account_", "privacy_mode_");
        // Both widgets get all four keys, so the removal can be checked to clear only its own.
        for (int id : new int[] {kept, gone})
            prefs.edit().putStringSet(keys.get(0) + id, Set.of("1")).putBoolean(keys.get(1) + id, true).putBoolean(keys.get(2) + id, false)
                .putBoolean(keys.get(3) + id, true).commit();
        remove(c, gone);
        for (String key : keys) assertTrue(!prefs.contains(key + gone) && prefs.contains(key + kept));
        // Lets the refresh queued by placing the second widget run.
        run(c, REFRESH);
    }
}
