package app.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.net.Uri
import android.widget.RemoteViews
import app.util.CalendarWidgetUtils
import helpers.StreamReader
import hu.syrono.app.MainActivity
import hu.syrono.app.R
import hu.syrono.app.SyronoCalendarLargeWidgetProvider
import hu.syrono.app.SyronoCalendarMediumWidgetProvider
import hu.syrono.app.SyronoCalendarMonthWidgetProvider
import hu.syrono.app.SyronoCalendarMonthWidgetService
import hu.syrono.app.SyronoCalendarWidgetProvider
import hu.syrono.app.SyronoMailWidgetProvider
import hu.syrono.app.SyronoMailWidgetService
import hu.syrono.app.SyronoWorkspaceLargeWidgetProvider
import hu.syrono.app.SyronoWorkspaceMediumWidgetProvider
import hu.syrono.app.SyronoWorkspaceWidgetProvider
import hu.syrono.app.SyronoWorkspaceWidgetService
import org.json.JSONArray
import org.json.JSONObject
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Draws the collection widgets by kind (4 month, 5 mail, 6 workspace) and holds the widgets'
 * shared reads: session token, mail accounts and messages, workspace settings and row cache.
 */
class WidgetUpdater(val kind: Int) {

    fun updateWidget(ctx: Context, mgr: AppWidgetManager, id: Int) {
        val provider = mgr.getAppWidgetInfo(id)?.provider
        when (kind) {
            4 -> draw(ctx, mgr, id, R.layout.widget_calendar_month, R.id.month_grid, SyronoCalendarMonthWidgetService::class.java,
                provider ?: ComponentName(ctx, SyronoCalendarMonthWidgetProvider::class.java), "hu.syrono.app.CALENDAR_WIDGET_REFRESH",
                CalendarWidgetUtils.getWidgetStatusText(ctx), null)
            5 -> {
                val prefs = ctx.getSharedPreferences("syrono_mail_widget", Context.MODE_PRIVATE)
                draw(ctx, mgr, id, R.layout.widget_mail, R.id.mail_list, SyronoMailWidgetService::class.java,
                    provider ?: ComponentName(ctx, SyronoMailWidgetProvider::class.java), "hu.syrono.app.MAIL_WIDGET_REFRESH",
                    statusText(prefs.getLong("updated_at", 0L), prefs.getString("error", "").orEmpty()), null)
            }
            else -> {
                val mode = resolveWorkspaceMode(ctx, id)
                val cache = WORKSPACE.session(ctx, getDecryptedToken(ctx))
                val status = if (cache == null) "Jelentkezz be az appba."
                    else statusText(cache.getLong("updated_at_$mode", 0L), cache.getString("error", null) ?: cache.getString("error_$mode", "").orEmpty())
                draw(ctx, mgr, id, R.layout.widget_workspace, R.id.workspace_list, SyronoWorkspaceWidgetService::class.java,
                    provider ?: ComponentName(ctx, SyronoWorkspaceWidgetProvider::class.java), "hu.syrono.app.WORKSPACE_WIDGET_REFRESH", status, null)
            }
        }
    }

    /** Workspace rows, kept per session: the cache file remembers a hash of the token it belongs to. */
    object WORKSPACE {
        /** The cache of this token's session (another session's rows are dropped first), or null without a token. */
        @JvmStatic
        fun session(ctx: Context, token: String): SharedPreferences? {
            if (token.isBlank()) return null
            val prefs = ctx.getSharedPreferences("syrono_workspace_widget_cache", Context.MODE_PRIVATE)
            val hash = MessageDigest.getInstance("SHA-256").digest(token.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
            if (prefs.getString("session", null) != hash) prefs.edit().clear().putString("session", hash).commit()
            return prefs
        }

        @JvmStatic
        fun cacheRows(ctx: Context, token: String, key: String, items: JSONArray, attemptAt: Long) {
            session(ctx, token)?.edit()?.putString("rows_$key", items.toString())?.putLong("updated_at_$key", attemptAt)?.remove("error_$key")?.remove("error")?.apply()
        }

        /** A rejected token marks the whole session; any other failure only this key. */
        @JvmStatic
        fun markRefreshFailed(ctx: Context, token: String, key: String, rejected: Boolean, attemptAt: Long) {
            val edit = session(ctx, token)?.edit() ?: return
            if (rejected) edit.putString("error", "Jelentkezz be újra az appba.") else edit.putString("error_$key", "A munkatér nem frissíthető.")
            edit.apply()
        }

        @JvmStatic
        fun clearCache(ctx: Context) {
            ctx.getSharedPreferences("syrono_workspace_widget_cache", Context.MODE_PRIVATE).edit().clear().apply()
        }
    }

    companion object {
        /** Lays out one collection widget: list bound to its service, tap template, refresh button, status line. */
        @JvmStatic
        fun draw(ctx: Context, mgr: AppWidgetManager, id: Int, layout: Int, listId: Int, service: Class<*>, provider: ComponentName, action: String, status: String, mode: String?) {
            val views = RemoteViews(ctx.packageName, layout)
            val adapter = Intent(ctx, service).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
            if (mode != null) adapter.putExtra("widget_mode", mode)
            // Unique data per widget, so the host does not reuse one widget's factory for another.
            adapter.data = Uri.parse(adapter.toUri(Intent.URI_INTENT_SCHEME))
            views.setRemoteAdapter(listId, adapter)
            views.setEmptyView(listId, R.id.widget_empty)
            // Mutable, so the rows' fill-in extras are merged into the tap intent.
            views.setPendingIntentTemplate(listId, PendingIntent.getActivity(ctx, id, Intent(ctx, MainActivity::class.java),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE))
            views.setOnClickPendingIntent(R.id.widget_refresh, PendingIntent.getBroadcast(ctx, id, Intent(action).setComponent(provider),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
            views.setTextViewText(R.id.widget_status, status)
            mgr.updateAppWidget(id, views)
        }

        private fun statusText(updatedAt: Long, error: String): String = when {
            updatedAt <= 0L -> error.ifBlank { "Frissítés folyamatban..." }
            error.isBlank() -> "Frissítve: " + SimpleDateFormat("MM. dd. HH:mm", Locale("hu", "HU")).format(Date(updatedAt))
            else -> "Utolsó adat: " + SimpleDateFormat("MM. dd. HH:mm", Locale("hu", "HU")).format(Date(updatedAt))
        }

        private fun idsOf(ctx: Context, mgr: AppWidgetManager, vararg providers: Class<*>): IntArray =
            providers.flatMap { mgr.getAppWidgetIds(ComponentName(ctx, it)).toList() }.toIntArray()

        /** Redraws every calendar widget (event lists and month grids) and reloads their rows. */
        @JvmStatic
        fun updateAll(ctx: Context) {
            val mgr = AppWidgetManager.getInstance(ctx)
            val lists = idsOf(ctx, mgr, SyronoCalendarWidgetProvider::class.java, SyronoCalendarMediumWidgetProvider::class.java, SyronoCalendarLargeWidgetProvider::class.java)
            lists.forEach { StreamReader.renderWidget(ctx, mgr, it) }
            mgr.notifyAppWidgetViewDataChanged(lists, R.id.calendar_list)
            val months = idsOf(ctx, mgr, SyronoCalendarMonthWidgetProvider::class.java)
            months.forEach { WidgetUpdater(4).updateWidget(ctx, mgr, it) }
            mgr.notifyAppWidgetViewDataChanged(months, R.id.month_grid)
        }

        /** The session token the app stored, or "" when signed out. */
        @JvmStatic
        fun getDecryptedToken(ctx: Context): String =
            EncryptedSharedPreferences(ctx.getSharedPreferences("syrono_app_session", Context.MODE_PRIVATE)).getString("token", "").orEmpty()

        @JvmStatic
        fun loadAccounts(ctx: Context): List<MailAccount> = try {
            val array = JSONArray(ctx.getSharedPreferences("syrono_mail_widget", Context.MODE_PRIVATE).getString("accounts", "[]") ?: "[]")
            (0 until array.length()).map { array.getJSONObject(it) }
                .map { MailAccount(it.optInt("id"), it.optString("email"), it.optBoolean("configured")) }
        } catch (_: Exception) {
            emptyList()
        }

        /** The chosen account ids; empty means every account. */
        @JvmStatic
        fun getSelectedAccounts(ctx: Context, id: Int): Set<Int> =
            ctx.getSharedPreferences("syrono_mail_widget", Context.MODE_PRIVATE).getStringSet("selected_accounts_$id", null)
                ?.mapNotNull { it.toIntOrNull() }?.toSet() ?: emptySet()

        @JvmStatic
        fun isAccountShown(ctx: Context, id: Int): Boolean =
            ctx.getSharedPreferences("syrono_mail_widget", Context.MODE_PRIVATE).getBoolean("show_account_$id", true)

        private val ACCOUNT_COLORS = listOf("#0EA5E9", "#6366F1", "#10B981", "#F59E0B", "#EF4444", "#8B5CF6", "#EC4899", "#14B8A6")

        /** The same colour for an account every time, picked from its email and id. */
        @JvmStatic
        fun colorForKey(email: String, id: Int): Int =
            Color.parseColor(ACCOUNT_COLORS[Math.floorMod("${email.lowercase(Locale.ROOT)}#$id".hashCode(), ACCOUNT_COLORS.size)])

        /** Cached messages of the widget's accounts (all when none chosen), unread only when set, newest first. */
        @JvmStatic
        fun loadMailMessages(ctx: Context, id: Int): List<MailSummary> {
            val prefs = ctx.getSharedPreferences("syrono_mail_widget", Context.MODE_PRIVATE)
            val selected = getSelectedAccounts(ctx, id)
            val unreadOnly = prefs.getBoolean("unread_only_$id", false)
            val array = try { JSONArray(prefs.getString("messages", "[]") ?: "[]") } catch (_: Exception) { JSONArray() }
            return (0 until array.length()).mapNotNull { array.optJSONObject(it) }
                .map { m: JSONObject ->
                    MailSummary(m.optInt("uid"), m.optInt("account_id"), m.optString("account_email"), m.optString("from"),
                        m.optString("from_email"), m.optString("subject"), m.optString("date"), m.optBoolean("seen"),
                        m.optBoolean("answered"), m.optBoolean("has_attachments"))
                }
                .filter { (selected.isEmpty() || it.accountId in selected) && (!unreadOnly || !it.seen) }
                .sortedWith(MailSummaryComparator(1, MailSummaryComparator(0, null)) as Comparator<MailSummary>)
        }

        private val DATE_FORMATS = listOf("yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "EEE, d MMM yyyy HH:mm:ss Z")

        /** Parses the backend's date forms (ISO 8601, "yyyy-MM-dd HH:mm:ss", RFC 2822); null when none fits. */
        @JvmStatic
        fun parseDate(value: String): Date? = DATE_FORMATS.firstNotNullOfOrNull { format ->
            try { SimpleDateFormat(format, Locale.US).parse(value.trim()) } catch (_: Exception) { null }
        }

        @JvmStatic
        fun getWidgetPrefs(ctx: Context): SharedPreferences = ctx.getSharedPreferences("syrono_workspace_widgets", Context.MODE_PRIVATE)

        @JvmStatic
        fun getWorkspaceWidgetIds(ctx: Context): IntArray = idsOf(ctx, AppWidgetManager.getInstance(ctx),
            SyronoWorkspaceWidgetProvider::class.java, SyronoWorkspaceMediumWidgetProvider::class.java, SyronoWorkspaceLargeWidgetProvider::class.java)

        /** Redraws every workspace widget and reloads its rows. */
        @JvmStatic
        fun refreshAllWidgets(ctx: Context) {
            val mgr = AppWidgetManager.getInstance(ctx)
            val ids = getWorkspaceWidgetIds(ctx)
            ids.forEach { WidgetUpdater(6).updateWidget(ctx, mgr, it) }
            mgr.notifyAppWidgetViewDataChanged(ids, R.id.workspace_list)
        }

        @JvmStatic
        fun getWorkspaceKind(ctx: Context, id: Int): String = getWidgetPrefs(ctx).getString("mode_$id", "task") ?: "task"

        /** "note_<item>" for a widget showing one chosen note, else its kind. */
        @JvmStatic
        fun resolveWorkspaceMode(ctx: Context, id: Int): String {
            val kind = getWorkspaceKind(ctx, id)
            val item = getWidgetPrefs(ctx).getInt("item_$id", 0)
            return if (kind == "note" && item > 0) "note_$item" else kind
        }

        /** Rows cached under key for the signed-in session; empty without one. */
        @JvmStatic
        fun loadCachedRows(ctx: Context, key: String): List<JSONObject> {
            val rows = WORKSPACE.session(ctx, getDecryptedToken(ctx))?.getString("rows_$key", null) ?: return emptyList()
            return try { JSONArray(rows).let { a -> (0 until a.length()).map { a.getJSONObject(it) } } } catch (_: Exception) { emptyList() }
        }

        @JvmStatic
        fun loadWorkspaceItems(ctx: Context, id: Int): List<JSONObject> = loadCachedRows(ctx, resolveWorkspaceMode(ctx, id))
    }
}
