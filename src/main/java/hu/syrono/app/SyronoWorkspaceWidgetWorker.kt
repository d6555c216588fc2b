/*
 * Refreshes the cached lists behind the workspace widgets. doWork gathers each placed widget's
 * kind and resolved mode as cache keys, fetches each distinct key once through fetch, and stores
 * the trimmed rows in WidgetUpdater.WORKSPACE under the token and key. A token rejection stops the
 * loop. Other failures are recorded for that key only, after which every widget is redrawn.
 */
package hu.syrono.app

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.widget.WidgetUpdater
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONArray
import org.json.JSONObject

class SyronoWorkspaceWidgetWorker(
    context: Context,
    params: WorkerParameters
) : Worker(context, params) {

    override fun doWork(): Result {
        val ctx = applicationContext
        val widgetIds = WidgetUpdater.getWorkspaceWidgetIds(ctx)
        // With no workspace widgets placed, there is nothing to fetch or redraw.
        if (widgetIds.isEmpty()) return Result.success()

        val store = WidgetUpdater.WORKSPACE
        val token = WidgetUpdater.getDecryptedToken(ctx)
        // Without a token, the cached rows are cleared before redrawing, so the widgets show no
        // stale data.
        if (token.isBlank()) {
            store.clearCache(ctx)
            WidgetUpdater.refreshAllWidgets(ctx)
            return Result.success()
        }

        // Each widget contributes two keys, and distinct keeps two widgets that share a kind or
        // mode from fetching it twice.
        val keys = widgetIds
            .flatMap { id -> listOf(WidgetUpdater.getWorkspaceKind(ctx, id), WidgetUpdater.resolveWorkspaceMode(ctx, id)) }
            .distinct()

        for (key in keys) {
            // A key of the form note_<id> is fetched as kind note for that single item; any other
            // key is sent as the kind itself.
            val kind = if (key.startsWith("note_")) "note" else key
            val attemptAt = System.currentTimeMillis()
            try {
                val items = fetch(token, key, kind)
                // null means HTTP 401 or 403. The key is marked with true and the loop stops, so
                // later keys keep their previous cache in this run.
                if (items == null) {
                    store.markRefreshFailed(ctx, token, key, true, attemptAt)
                    break
                }
                store.cacheRows(ctx, token, key, items, attemptAt)
            } catch (e: Exception) {
                // Any other failure, including a non-numeric note id, is marked with false and the
                // loop moves on to the next key.
                store.markRefreshFailed(ctx, token, key, false, attemptAt)
            }
        }

        WidgetUpdater.refreshAllWidgets(ctx)
        return Result.success()
    }

    // null: a szerver elutasította a tokent (HTTP 401/403).
    private fun fetch(token: String, key: String, kind: String): JSONArray? {
        val body = JSONObject()
            .put("action", "workspace_list")
            .put("client", "workspace_widget")
            .put("kind", if (kind == "favourites") "" else kind)
            .put("offset", 0)
        // favourites is sent as an empty kind plus a favourites flag.
        if (kind == "favourites") body.put("favourites", true)
        if (kind == "poll") body.put("audience", "internal")
        if (key.startsWith("note_")) body.put("item_id", key.removePrefix("note_").toInt())

        val connection = URL("https://api.example/api/auth.php").openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.connectTimeout = 12_000
            connection.readTimeout = 18_000
            // Redirects are not followed, so a 3xx reply falls into the non-2xx throw below.
            connection.instanceFollowRedirects = false
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
            connection.setRequestProperty("Authorization", "Bearer $token")
            connection.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
            if (connection.responseCode == HttpURLConnection.HTTP_UNAUTHORIZED ||
                connection.responseCode == HttpURLConnection.HTTP_FORBIDDEN) return null
            if (connection.responseCode !in 200..299) throw IllegalStateException("HTTP error")
            val response = connection.inputStream.use { input ->
                val out = ByteArrayOutputStream()
                val buffer = ByteArray(8192)
                while (true) {
                    val n = input.read(buffer)
                    if (n < 0) break
                    // The body is capped at 512 * 1024 = 524,288 bytes. The check runs before each
                    // write, so an oversized reply throws without being fully buffered.
                    if (out.size() + n > 512 * 1024) throw IllegalStateException("Check failed.")
                    out.write(buffer, 0, n)
                }
                out.toString("UTF-8")
            }
            val payload = JSONObject(response)
            if (!payload.optBoolean("success")) throw IllegalStateException("Check failed.")
            val source = payload.optJSONArray("items") ?: JSONArray()
            val result = JSONArray()
            // Keeps at most 40 rows. Titles are cut to 160 characters, and only notes get an
            // excerpt, cut to 220 characters.
            for (index in 0 until minOf(source.length(), 40)) {
                val item = source.getJSONObject(index)
                val itemKind = item.optString("kind")
                result.put(JSONObject()
                    .put("id", item.optInt("id"))
                    .put("kind", itemKind)
                    .put("title", item.optString("title").take(160))
                    .put("status", item.optString("status"))
                    .put("excerpt", if (itemKind == "note") item.optString("body").take(220) else "")
                    .put("due_at", item.optString("due_at").takeIf { it != "null" } ?: "")
                    .put("scope", item.optString("scope")))
            }
            return result
        } finally {
            // Disconnects on every exit, including the null return and any throw.
            connection.disconnect()
        }
    }
}
