// Stands in for the app's backend (https://*.example/api/auth.php): a loopback server answering the POST JSON
// actions calendar_bootstrap, email_bootstrap, email_messages and workspace_list from its own data.
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.*;
import org.json.JSONArray;
import org.json.JSONObject;

public final class BackendStandIn {
    /** One request: the app's host, token, JSON body (null if unreadable) and the status answered. */
    public static final class Request {
        public final String host, token;
        public final JSONObject body;
        public final int status;

        Request(String host, String token, JSONObject body, int status) {
            this.host = host; this.token = token; this.body = body; this.status = status;
        }

        public String action() { return body == null ? "" : body.optString("action"); }
    }

    private static final class Fail extends Exception {
        final int status;
        Fail(int status, String message) { super(message); this.status = status; }
    }

    public final List<Request> requests = new CopyOnWriteArrayList<>();
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final Set<Integer> failing = ConcurrentHashMap.newKeySet();
    private final List<JSONObject> calendars = new ArrayList<>(), events = new ArrayList<>(),
        accounts = new ArrayList<>(), messages = new ArrayList<>(), items = new ArrayList<>();
    private JSONObject settings;
    private HttpServer server;

    public BackendStandIn() {
        try { seed(); } catch (Exception e) { throw new IllegalStateException(e); }
    }

    public BackendStandIn addToken(String token) { tokens.add(token); return this; }

    /** email_messages for this account answers 500 from now on. */
    public BackendStandIn failAccount(int accountId) { failing.add(accountId); return this; }

    public synchronized BackendStandIn start() throws IOException {
        // Unlike the https backend it stands in for, this server speaks plain HTTP on a loopback
        // port picked at each start.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            try { handle(exchange); } catch (Exception e) { throw new IOException(e); } finally { exchange.close(); }
        });
        server.start();
        return this;
    }

    /** Base address for the syrono.backend.url property, e.g. http://127.0.0.1:41234 */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    private void handle(HttpExchange exchange) throws Exception {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : "";
        String host = exchange.getRequestHeaders().getFirst("X-Forwarded-Host");
        if (host == null) host = exchange.getRequestHeaders().getFirst("Host");
        JSONObject body = null, out;
        int status = 200;
        try {
            try {
                body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new Fail(400, "Hibás kérés.");
            }
            if (!tokens.contains(token)) throw new Fail(401, "Lejárt vagy érvénytelen munkamenet.");
            out = answer(body).put("success", true);
        } catch (Fail f) {
            status = f.status;
            out = new JSONObject().put("success", false).put("message", f.getMessage());
        }
        requests.add(new Request(host, token, body, status));
        byte[] bytes = out.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) { os.write(bytes); }
    }

    private JSONObject answer(JSONObject body) throws Exception {
        switch (body.optString("action")) {
            case "calendar_bootstrap": {
                String start = body.optString("start"), end = body.optString("end");
                JSONArray found = new JSONArray();
                // In range: starts on or before its end and ends on or after its start.
                for (JSONObject e : events)
                    if (e.getString("start_date").compareTo(end) <= 0 && e.getString("end_date").compareTo(start) >= 0) found.put(e);
                return new JSONObject().put("events", found).put("calendars", new JSONArray(calendars)).put("settings", settings);
            }
            case "email_bootstrap":
                return new JSONObject().put("accounts", new JSONArray(accounts));
            case "email_messages": {
                int account = body.optInt("account_id");
                if (accounts.stream().noneMatch(a -> a.optInt("id") == account)) throw new Fail(403, "Nincs hozzáférés ehhez a fiókhoz.");
                if (failing.contains(account)) throw new Fail(500, "A levelezőszerver nem válaszol.");
                int perPage = Math.max(1, Math.min(50, body.optInt("per_page", 20)));
                List<JSONObject> own = new ArrayList<>();
                for (JSONObject m : messages) if (m.getInt("account_id") == account) own.add(m);
                return new JSONObject().put("items", new JSONArray(own.subList(0, Math.min(perPage, own.size()))));
            }
            case "workspace_list": {
                String kind = body.optString("kind"), audience = body.optString("audience");
                boolean favourites = body.optBoolean("favourites");
                int itemId = body.optInt("item_id"), skip = Math.max(0, body.optInt("offset"));
                JSONArray found = new JSONArray();
                for (JSONObject i : items) {
                    if (!kind.isEmpty() && !kind.equals(i.getString("kind"))) continue;
                    if (favourites && !i.getBoolean("favourite")) continue;
                    if (!audience.isEmpty() && !audience.equals(i.getString("audience"))) continue;
                    if (itemId > 0 && itemId != i.getInt("id")) continue;
                    if (skip-- > 0) continue;
                    found.put(i);
                }
                return new JSONObject().put("items", found);
            }
            default:
                throw new Fail(400, "Ismeretlen művelet.");
        }
    }

    private void seed() throws Exception {
        LocalDate today = LocalDate.now(), first = today.withDayOfMonth(1);
        Object[][] cals = {{1, "Személyes", "anna@orbita.example", "#006BFF"}, {2, "Munka", "anna@ceg.example", "#E91E63"},
            {3, "Családi", "csalad@orbita.example", "#4CAF50"}};
        for (Object[] c : cals) calendars.add(new JSONObject().put("id", c[0]).put("label", c[1]).put("email", c[2]).put("color", c[3]));
        // The user's setting hides the family calendar.
        settings = new JSONObject().put("visible_calendar_account_ids", new JSONArray().put(1).put(2));
        // day, extra days, calendar, start, end, title, location, category, priority, own colour; the last
        // is always past the current month's six-week range.
        Object[][] evs = {{today, 0, 1, "09:00", "09:30", "Fogorvos", "Rendelő", "Személyes", "Normál", ""},
            {today, 0, 2, "10:00", "11:00", "Heti megbeszélés", "Tárgyaló 2", "Munka", "Magas", ""},
            {today.plusDays(1), 2, 2, "", "", "Konferencia", "Budapest", "Munka", "Normál", "#9C27B0"},
            {first.plusDays(2), 0, 1, "", "", "Számla befizetése", "", "Határidő", "Magas", ""},
            {first.plusDays(11), 0, 3, "18:00", "21:00", "Nagyi születésnapja", "Otthon", "Családi", "Alacsony", ""},
            {first.plusDays(19), 0, 2, "17:00", "", "Projekt leadás", "", "Határidő", "Magas", ""},
            {first.plusDays(70), 0, 1, "", "", "Nyaralás", "Balaton", "Személyes", "Normál", ""}};
        for (int n = 0; n < evs.length; n++) {
            Object[] e = evs[n];
            JSONObject cal = calendars.get((Integer) e[2] - 1);
            events.add(new JSONObject().put("id", n + 1).put("title", e[5])
                .put("start_date", e[0].toString()).put("end_date", ((LocalDate) e[0]).plusDays((Integer) e[1]).toString())
                .put("start_time", e[3]).put("end_time", e[4]).put("location", e[6]).put("category", e[7]).put("priority", e[8])
                .put("calendar_name", cal.get("label")).put("calendar_account_id", e[2]).put("event_color", e[9])
                .put("calendar_color", cal.get("color")));
        }
        for (int id = 1; id <= 2; id++) accounts.add(new JSONObject().put("id", id).put("email", cals[id - 1][2]).put("configured", true));
        // account, uid, minutes ago, sender, sender email, subject, seen, answered, attachment; newest first
        Object[][] mails = {{1, 104, 20, "Kovács Péter", "peter@partner.example", "Szerződés tervezet", false, false, true},
            {1, 103, 180, "Nagy Éva", "eva@orbita.example", "Re: Hétvégi program", true, true, false},
            {1, 102, 1500, "Bank", "ertesito@bank.example", "Havi számlakivonat", true, false, true},
            {2, 58, 45, "Szabó Gábor", "gabor@ceg.example", "Sprint áttekintés", false, false, false},
            {2, 57, 300, "HR", "hr@ceg.example", "Szabadság jóváhagyva", true, true, false},
            {2, 56, 2900, "Tóth Anna", "toth@ceg.example", "Prezentáció", false, false, true},
            {2, 55, 5800, "IT", "it@ceg.example", "Jelszócsere", true, false, false},
            {2, 54, 8700, "Szabó Gábor", "gabor@ceg.example", "Negyedéves terv", true, true, true},
            {2, 53, 11600, "Iroda", "iroda@ceg.example", "Parkolás", true, false, false},
            {2, 52, 14500, "HR", "hr@ceg.example", "Céges program", true, false, false}};
        DateTimeFormatter stamp = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        LocalDateTime now = LocalDateTime.now();
        for (Object[] m : mails)
            messages.add(new JSONObject().put("account_id", m[0]).put("uid", m[1])
                .put("date", now.minusMinutes((Integer) m[2]).format(stamp)).put("from", m[3]).put("from_email", m[4])
                .put("subject", m[5]).put("seen", m[6]).put("answered", m[7]).put("has_attachments", m[8]));
        // id, kind, title, status, body, due in days (null: none), scope, favourite, audience
        Object[][] work = {{1, "task", "Árajánlat elküldése", "doing", "", 1, "personal", true, "internal"},
            {2, "task", "Havi riport", "open", "", 5, "team", false, "internal"},
            {3, "note", "Bevásárlólista", "open", "Tej, kenyér, alma", null, "personal", true, "internal"},
            {4, "note", "Megbeszélés jegyzet", "open", "Döntés: a bevezetés jövő héten indul.", null, "team", false, "internal"},
            {5, "poll", "Csapatépítő időpontja", "open", "", 7, "team", false, "internal"},
            {6, "poll", "Ügyfél elégedettség", "open", "", 14, "team", false, "public"},
            {7, "approval", "Szabadság kérelem", "open", "", 2, "team", true, "internal"}};
        for (Object[] w : work)
            items.add(new JSONObject().put("id", w[0]).put("kind", w[1]).put("title", w[2]).put("status", w[3]).put("body", w[4])
                .put("due_at", w[5] == null ? JSONObject.NULL : today.plusDays((Integer) w[5]) + " 16:00:00")
                .put("scope", w[6]).put("favourite", w[7]).put("audience", w[8]));
    }
}
