/*
 * Supplies the rows of a collection widget in one of three modes chosen by the mode argument: a
 * 42-cell month grid, workspace items, or mail summaries. onDataSetChanged fills only the list for
 * the current mode, and getCount, getViewAt and getItemId all read that same list, so data must be
 * loaded before views are requested; onCreate does this by calling it once. Month cells get a
 * Canvas-drawn bitmap with a tinted or striped rounded background, stacked calendar-color frames
 * and colored dots. Workspace and mail rows swap content for placeholder text when a per-widget
 * privacy flag is set, and every row sets a fill-in intent for the widget's click template.
 */
package app.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import app.util.CalendarWidgetUtils
import hu.syrono.app.R
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * widgetId keys every event, preference and item lookup, so one factory serves exactly one widget
 * instance.
 */
class WidgetViewsFactory(
    private val context: Context,
    private val widgetId: Int,
    private val mode: Int // 0: Month, 1: Workspace, other: Mail
) : RemoteViewsService.RemoteViewsFactory {
    /**
     * Only the list matching mode is ever assigned; the other two stay empty for the factory's
     * lifetime.
     */
    private var monthData: List<CalendarMonthDay> = emptyList()
    private var workspaceData: List<JSONObject> = emptyList()
    private var mailData: List<MailSummary> = emptyList()

    override fun onCreate() {
        onDataSetChanged()
    }

    override fun onDataSetChanged() {
        when (mode) {
            0 -> {
                // yyyy-MM-dd strings sort in date order, which lets the event filter below compare
                // dates as plain strings.
                val fmt = SimpleDateFormat("yyyy-MM-dd", Locale.US)
                val today = Calendar.getInstance()
                val todayStr = fmt.format(today.time)
                val mCal = Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, 1) }
                val curM = mCal.get(Calendar.MONTH)
                val curY = mCal.get(Calendar.YEAR)
                // Steps back one day at a time until Monday, so the grid always starts on a
                // Monday; if the 1st is a Wednesday, start lands two days earlier.
                val start = (mCal.clone() as Calendar).apply { while (get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) add(Calendar.DAY_OF_YEAR, -1) }
                val allEvents = CalendarWidgetUtils.getEventsForMode(widgetId, WidgetLayoutMode.MONTH, context)
                // 42 cells are six full weeks: at most six leading days plus 31 days is 37, so
                // every month fits.
                monthData = (0 until 42).map { off ->
                    val d = (start.clone() as Calendar).apply { add(Calendar.DAY_OF_YEAR, off) }
                    val ds = fmt.format(d.time)
                    // A blank endDate makes the event single-day, and both ends of the range are
                    // inclusive.
                    val de = allEvents.filter { ev -> val end = ev.endDate.ifBlank { ev.date }; ds >= ev.date && ds <= end }
                    // Color choice: an explicit eventColor wins, then the priority string, then
                    // category substrings lowercased with a Hungarian locale, else green.
                    // Unparseable colors fall back to one blue, duplicates collapse, and at most
                    // three stay.
                    val cat = de.map { e -> if (e.eventColor.isNotBlank()) e.eventColor else when {
                        e.priority.equals("Magas", ignoreCase = true) -> "#ff5252"
                        e.category.lowercase(Locale("hu", "HU")).contains("munka") -> "#4f46e5"
                        e.category.lowercase(Locale("hu", "HU")).let { c -> c.contains("határidő") || c.contains("hatarido") } -> "#f59e0b"
                        else -> "#4caf50"
                    } }.map { try { Color.parseColor(it) } catch (ex: Exception) { Color.parseColor("#006BFF") } }.distinct().take(3)
                    // Blank calendar colors are skipped and at most four are kept, matching the
                    // four frames drawn per cell.
                    val cc = de.mapNotNull { e -> if (e.calendarColor.isNotBlank()) e.calendarColor else null }.map { try { Color.parseColor(it) } catch (ex: Exception) { Color.parseColor("#006BFF") } }.distinct().take(4)
                    // Month and year are both compared, so leading days from the previous year's
                    // December are not marked as current.
                    CalendarMonthDay(ds, d.get(Calendar.DAY_OF_MONTH), d.get(Calendar.MONTH) == curM && d.get(Calendar.YEAR) == curY, ds == todayStr, cat, cc)
                }
            }
            1 -> workspaceData = WidgetUpdater.loadWorkspaceItems(context, widgetId)
            else -> mailData = WidgetUpdater.loadMailMessages(context, widgetId)
        }
    }

    override fun onDestroy() {
        monthData = emptyList()
        workspaceData = emptyList()
        mailData = emptyList()
    }

    override fun getCount() = when (mode) { 0 -> monthData.size; 1 -> workspaceData.size; else -> mailData.size }

    override fun getViewAt(position: Int): RemoteViews? = when (mode) {
        0 -> createMonthView(position)
        1 -> createWorkspaceView(position)
        else -> createMailView(position)
    }

    /**
     * Returning null lets the host show its default loading view in every mode.
     */
    override fun getLoadingView(): RemoteViews? = when (mode) {
        0 -> null
        1 -> null
        else -> null
    }

    override fun getViewTypeCount() = when (mode) { 0 -> 3; 1 -> 1; else -> 2 }
    /**
     * Mail IDs put accountId in the high 32 bits and add uid, e.g. accountId 2 and uid 5 give
     * 8589934597; hasStableIds relies on these staying fixed per row.
     */
    override fun getItemId(position: Int) = when (mode) { 0 -> monthData[position].date.hashCode().toLong(); 1 -> workspaceData[position].optLong("id"); else -> (mailData[position].accountId.toLong() shl 32) + mailData[position].uid }
    override fun hasStableIds() = true

    /**
     * Draws the cell into a 120x80 bitmap, then sets it with the day number, text color, category
     * dots and click intent.
     */
    private fun createMonthView(position: Int): RemoteViews {
        val day = monthData[position]
        val views = RemoteViews(context.packageName, R.layout.widget_month_cell)
        views.setTextViewText(R.id.tv_day_number, day.day.toString())

        // Generáljuk a bitmapet a háttérből és keretből
        val w = 120f; val h = 80f; val r = 7f; val stroke = 1.8f
        // Insetting by the stroke width keeps the frame from being cut off at the bitmap edges.
        val rectF = RectF(stroke, stroke, w - stroke, h - stroke)
        val b = Bitmap.createBitmap(w.toInt(), h.toInt(), Bitmap.Config.ARGB_8888)
        val c = Canvas(b); val p = Paint(Paint.ANTI_ALIAS_FLAG)
        
        p.style = Paint.Style.FILL
        val colors = day.categoryColors as List<Int>
        val isToday = day.isToday
        // One event color is blended 82% toward the field background: a red channel of 255 against
        // 245 gives 255 + (245 - 255) * 0.82 = 246. Several colors keep the plain background and
        // get stripes.
        val bg = when {
            isToday -> Color.parseColor("#087AF5")
            colors.size == 1 -> colors.first().let { m -> Color.rgb(
                (Color.red(m) + (Color.red(context.resources.getColor(R.color.bg_light_field)) - Color.red(m)) * 0.82f).toInt(),
                (Color.green(m) + (Color.green(context.resources.getColor(R.color.bg_light_field)) - Color.green(m)) * 0.82f).toInt(),
                (Color.blue(m) + (Color.blue(context.resources.getColor(R.color.bg_light_field)) - Color.blue(m)) * 0.82f).toInt())
            }
            !day.inCurrentMonth && colors.isEmpty() -> context.resources.getColor(R.color.bg_light_field)
            else -> context.resources.getColor(R.color.bg_light_field)
        }
        p.color = bg
        c.drawRoundRect(rectF, r, r, p)

        // Multi-category diagonal stripes overlay (event background only)
        if (colors.size > 1) {
            val n = colors.size
            // categoryColors holds at most three entries, so the clamp leaves n itself as the
            // divisor; three colors over the 116.4-wide rect give stripes 38.8 wide.
            val desiredWidth = rectF.width() / n.coerceIn(2, 6)
            // Starting one height to the left lets the slanted stripes cover the lower-left
            // corner; the loop ends one height past the right edge for the same reason.
            var x = rectF.left - rectF.height()
            c.save()
            val path = Path().apply { addRoundRect(rectF, r, r, Path.Direction.CW) }
            // Clipping to the rounded rect keeps stripes inside the corners; the matching restore
            // removes the clip before the frames are drawn.
            c.clipPath(path)
            p.style = Paint.Style.FILL
            var index = 0
            while (x < rectF.right + rectF.height()) {
                p.color = colors[index % n]
                // Alpha is set after color because assigning color also replaces alpha; 51 of 255
                // is about 20% opacity.
                p.alpha = 51
                val e = Path().apply {
                    moveTo(x, rectF.bottom); lineTo(x + desiredWidth, rectF.bottom)
                    lineTo(x + desiredWidth + rectF.height(), rectF.top); lineTo(x + rectF.height(), rectF.top)
                    close()
                }
                c.drawPath(e, p); x += desiredWidth; index++
            }
            // Alpha must return to opaque, or the frames below would also be drawn at 20%.
            p.alpha = 255; c.restore()
        }
        // Stroke frame for calendars
        p.style = Paint.Style.STROKE
        val calColors = day.calendarColors as List<Int>
        if (calColors.isEmpty()) {
            p.strokeWidth = 1.2f
            p.color = when {
                isToday -> Color.parseColor("#087AF5")
                day.inCurrentMonth -> context.resources.getColor(R.color.border_light)
                else -> context.resources.getColor(R.color.border_light)
            }
            c.drawRoundRect(rectF, r, r, p)
        } else {
            val limited = calColors.take(4)
            // Each extra frame sits 2.2 further in, and its corner radius shrinks by 0.6 down to a
            // floor of 3; the fourth frame (idx 3) has inset 8.4 and radius 5.2.
            limited.forEachIndexed { idx, col ->
                val inset = 1.8f + idx * 2.2f
                val rr = RectF(inset, inset, w - inset, h - inset)
                p.strokeWidth = 1.6f
                p.color = col
                val rx = (r - idx * 0.6f).coerceAtLeast(3f)
                val ry = (r - idx * 0.6f).coerceAtLeast(3f)
                c.drawRoundRect(rr, rx, ry, p)
            }
        }

        views.setImageViewBitmap(R.id.bg_month_card, b)
        
        // Szöveg színek
    views.setTextColor(R.id.tv_day_number, when { isToday -> Color.WHITE; !day.inCurrentMonth -> context.resources.getColor(R.color.text_secondary_light); else -> context.resources.getColor(R.color.text_primary_light) })

        // Kategóriapontok a kategóriák színeivel
        val cats = if (colors.isEmpty()) "" else {
            // Dots joined by single spaces put dot i at character 2i, so each span colors one dot:
            // three colors give dots at 0, 2 and 4.
            colors.joinToString(" ", transform = { "●" })
                .let { SpannableString(it).apply { colors.forEachIndexed { i, m -> setSpan(ForegroundColorSpan(m), i*2, i*2+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) } } }
        }
        views.setTextViewText(R.id.tv_category_dots, cats)

        // The tapped cell's yyyy-MM-dd date goes into the fill-in intent.
        views.setOnClickFillInIntent(R.id.widget_month_root, Intent().putExtra("notification_target", "calendar").putExtra("calendar_date", day.date))
        return views
    }

    private fun createWorkspaceView(position: Int): RemoteViews {
        val item = workspaceData[position]; val views = RemoteViews(context.packageName, R.layout.widget_workspace_item)
        val mgr = AppWidgetManager.getInstance(context); val opts = mgr.getAppWidgetOptions(widgetId)
        // Under 180 of minimum height counts as compact and hides the excerpt; when the option is
        // missing it defaults to 180, which is not compact.
        val isCompact = opts.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 180) < 180
        val privacy = WidgetUpdater.getWidgetPrefs(context).getBoolean("privacy_$widgetId", false)
        // Reloads the full item list for each row and checks whether this item's id is still
        // present; unlinked items are shown like private ones.
        val isLinked = WidgetUpdater.loadWorkspaceItems(context, widgetId).any { it.optInt("id") == item.optInt("id") }
        views.setTextViewText(R.id.tv_workspace_title, if (privacy || !isLinked) "Lumora munkatérelem" else item.optString("title"))
        views.setTextViewText(R.id.tv_workspace_excerpt, if (privacy || !isLinked) "" else item.optString("excerpt"))
        views.setViewVisibility(R.id.tv_workspace_excerpt, if (isCompact || privacy || !isLinked || item.optString("excerpt").isBlank()) android.view.View.GONE else android.view.View.VISIBLE)

        val statusLabel = if (item.optString("status") == "doing") "Folyamatban" else "Nyitott"
        // The first 16 characters of due_at are kept and dashes become dots.
        val when1 = if (privacy || !isLinked) "Megnyitás az appban" else item.optString("due_at").take(16).replace('-', '.')
        val leftInfo = if (privacy || !isLinked) "" else "$statusLabel"
        val rightInfo = when1
        val infoParts = listOf(leftInfo, rightInfo).filter { it.isNotBlank() }
        views.setTextViewText(R.id.tv_workspace_info, if (privacy || !isLinked) "Megnyitás az appban" else infoParts.joinToString(" · "))

        // Unknown kinds fall back to a star icon; tasks and approvals share the check mark.
        val iconText = when (item.optString("kind")) {
            "task" -> "\u2713"
            "note" -> "\u270e"
            "poll" -> "?"
            "approval" -> "\u2713"
            else -> "\u2605"
        }
        views.setTextViewText(R.id.tv_workspace_icon, iconText)

        // item_id is sent as "0" when the item is no longer linked.
        views.setOnClickFillInIntent(R.id.widget_workspace_content, Intent().putExtra("notification_type", "workspace").putExtra("notification_target", "workspace").putExtra("workspace_kind", item.optString("kind")).putExtra("item_id", if (isLinked) item.optInt("id").toString() else "0"))
        return views
    }

    private fun createMailView(position: Int): RemoteViews {
        // Mail privacy is read from its own preferences file and key, not the prefs used for
        // workspace rows.
        val m = mailData[position]; val prefs = context.getSharedPreferences("syrono_mail_widget", Context.MODE_PRIVATE); val privacy = prefs.getBoolean("privacy_mode_$widgetId", false); val views = RemoteViews(context.packageName, R.layout.widget_mail_item)
        views.setInt(R.id.widget_mail_item_root, "setBackgroundResource", if (m.seen) R.drawable.bg_mail_card_seen else R.drawable.bg_mail_card_unseen)
        views.setInt(R.id.mail_indicator, "setBackgroundColor", WidgetUpdater.colorForKey(m.accountEmail, m.accountId))
        // The sender falls back from display name to address, then to a fixed label.
        views.setTextViewText(R.id.tv_mail_from, if (privacy) "Új levél" else m.from.ifBlank { m.fromEmail.ifBlank { "Ismeretlen feladó" } })
        views.setTextViewText(R.id.tv_mail_subject, if (privacy) "A tartalom megnyitás után látható" else m.subject)
        val showAcc = !privacy && WidgetUpdater.isAccountShown(context, widgetId)
        // The account line is always filled in; only its visibility depends on showAcc.
        views.setTextViewText(R.id.tv_mail_account, buildString { append(m.accountEmail); if (m.answered) append(" • Megválaszolva") })
        views.setViewVisibility(R.id.tv_mail_account, if (showAcc) android.view.View.VISIBLE else android.view.View.GONE)
        // An unparseable date shows its first 16 raw characters. Otherwise, matching yyyyMMdd
        // strings mean today and show HH:mm; any other day shows month and day.
        val d = WidgetUpdater.parseDate(m.date); val dStr = if (d == null) m.date.take(16) else { val t = java.text.SimpleDateFormat("yyyyMMdd", Locale.US).format(java.util.Date()); val o = java.text.SimpleDateFormat("yyyyMMdd", Locale.US).format(d); if (o == t) java.text.SimpleDateFormat("HH:mm", Locale("hu", "HU")).format(d) else java.text.SimpleDateFormat("MM. dd.", Locale("hu", "HU")).format(d) }
        views.setTextViewText(R.id.tv_mail_date, dStr); views.setViewVisibility(R.id.iv_mail_attachment, if (!privacy && m.hasAttachments) android.view.View.VISIBLE else android.view.View.GONE); views.setViewVisibility(R.id.mail_unread_dot, if (m.seen) android.view.View.GONE else android.view.View.VISIBLE)
        // The folder extra is always INBOX, whatever folder the message came from.
        views.setOnClickFillInIntent(R.id.widget_mail_item_root, Intent().putExtra("notification_type", "email").putExtra("notification_target", "email").putExtra("account_id", m.accountId.toString()).putExtra("email_uid", m.uid.toString()).putExtra("email_folder", "INBOX"))
        return views
    }
}
