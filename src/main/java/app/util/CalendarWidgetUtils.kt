/*
 * Collects static helpers for a home-screen calendar widget, alongside text, tooltip, font,
 * certificate, bitmap, task and component helpers that share nothing with it. Calendar data lives
 * as JSON strings in one private shared-preferences file. loadEvents and loadCalendars parse that
 * file, and getEventsForMode narrows the events first by the widget's selected calendars, then by
 * the global visible set, then by a date window. The two enqueue methods schedule the refresh
 * worker only while workspace widget ids exist. The task helpers form one chain: callTask or
 * completedTask create a task, and awaitTask or awaitTaskWithTimeout block on it, then read it
 * through getTaskResult.
 */
package app.util

import androidx.appcompat.widget.AppCompatTextView
import appcompat.widget.TooltipCompatHandler
import core.widget.OreoCallback

import androidx.core.content.res.FontResourcesParserCompat
import androidx.core.provider.FontRequest
import androidx.core.text.PrecomputedTextCompat

import core.R
import core.content.res.FontFamilyFilesResourceEntry
import core.content.res.FontFileResourceEntry

import androidx.work.Constraints

import com.google.android.gms.common.internal.Preconditions
import com.google.firebase.components.Dependency
import com.google.firebase.components.Qualified

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.res.Resources
import android.content.res.XmlResourceParser
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Paint
import android.hardware.display.DisplayManager
import android.icu.text.DecimalFormatSymbols
import android.os.Build
import android.os.Looper
import android.text.TextDirectionHeuristic
import android.text.TextDirectionHeuristics
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.PasswordTransformationMethod
import android.util.Base64
import android.util.Log
import android.util.TypedValue
import android.util.Xml
import android.view.ActionMode
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

import hu.syrono.app.SyronoWorkspaceWidgetProvider
import hu.syrono.app.SyronoWorkspaceWidgetWorker

import java.io.IOException
import java.lang.reflect.Field
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.concurrent.Callable
import java.util.concurrent.CancellationException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

import firebase.components.Component
import firebase.components.ValueFactory
import firebase.platforminfo.ContextVersionFactory
import firebase.platforminfo.LibraryVersion

import m2.C_2
import m2.I_2
import m2.i_2

import o1.m_2
import o1.n_2

import org.json.JSONArray
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest

import androidx.work.WorkManager

import app.widget.WidgetCalendarInfo
import app.widget.WidgetEventInfo
import app.widget.WidgetLayoutMode

import kotlin.math.abs

@Suppress("UNUSED_PARAMETER")
abstract class CalendarWidgetUtils {
    /**
     * Abstract, so every concrete subclass must decide how the enabled flag is applied.
     */
    abstract fun setEnabledState(enabled: Boolean)

    /**
     * Empty default, so subclasses override it only when they need to react to the change.
     */
    open fun onEnabledChanged(enabled: Boolean) {
    }

    companion object {
        /**
         * Appends one value to the builder. A non-null mapping always wins, even for a null value.
         * A null with no mapping is appended as a null CharSequence, which StringBuilder writes as
         * the text "null". Chars are appended as single characters, and any other value goes
         * through toString.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun appendValue(sb: StringBuilder, value: Any?, mapping: ((Any?) -> CharSequence)?) {
            if (mapping != null) {
                sb.append(mapping(value))
            } else if (value == null || value is CharSequence) {
                sb.append(value as CharSequence?)
            } else if (value is Char) {
                sb.append(value)
            } else {
                sb.append(value.toString())
            }
        }

        /**
         * Bounds are checked before order, so (5, 3, 4) throws IndexOutOfBoundsException, not
         * IllegalArgumentException. (3, 2, 4) fails the order check, and (2, 2, 4) passes as an
         * empty range.
         */
        @JvmStatic
        fun checkFromToIndex(fromIndex: Int, toIndex: Int, size: Int) = when {
            fromIndex < 0 || toIndex > size -> throw IndexOutOfBoundsException("fromIndex: $fromIndex, toIndex: $toIndex, size: $size")
            fromIndex > toIndex -> throw IllegalArgumentException("fromIndex: $fromIndex > toIndex: $toIndex")
            else -> Unit
        }

        /**
         * toIndex is exclusive, so (array, 1, 3) clears indices 1 and 2. The range is not checked
         * here, and callers are expected to validate it first, for example with checkFromToIndex.
         */
        @JvmStatic
        fun fillWithNull(array: Array<Any?>, fromIndex: Int, toIndex: Int) {
            for (index in fromIndex until toIndex) array[index] = null
        }

        /**
         * NaN is tested first, so a NaN value reports the NaN message. Both positive and negative
         * infinity are rejected.
         */
        @JvmStatic
        fun checkFinite(name: String, value: Float) {
            if (value.isNaN()) {
                throw IllegalArgumentException(name + " must not be NaN")
            }
            if (value.isInfinite()) {
                throw IllegalArgumentException(name + " must not be infinite")
            }
        }

        @JvmStatic
        fun setTooltip(view: View, tooltipText: CharSequence?) {
            // From API 26 the framework property handles everything. Below that, the compat
            // handler's static pending and active instances must be cleaned up by hand.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                view.tooltipText = tooltipText
            } else {
                // Drop a pending tooltip that belongs to this view.
                val pending = TooltipCompatHandler.pendingHandler
                if (pending != null && pending.anchor === view) {
                    TooltipCompatHandler.setPendingHandler(null)
                }

                // Remove any previously registered listener or hover hooks.
                if (TextUtils.isEmpty(tooltipText)) {
                    val active = TooltipCompatHandler.activeHandler
                    if (active != null && active.anchor === view) {
                        active.hide()
                    }

                    view.setOnLongClickListener(null)
                    view.isLongClickable = false
                    view.setOnHoverListener(null)
                } else {
                    // Apply the new hooks.
                    TooltipCompatHandler(view, tooltipText)
                }
            }

        }

        /**
         * Sets the distance from the view's top edge to the first baseline. API 28+ delegates to
         * firstBaselineToTopHeight. Older versions emulate it through top padding.
         */
        @JvmStatic
        fun setFontTopPadding(textView: TextView, topPadding: Int) {
            if (topPadding < 0) {
                throw IllegalArgumentException()
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                textView.firstBaselineToTopHeight = topPadding
                return
            }
            val paint: Paint = textView.paint
            val metrics = paint.fontMetricsInt
            // The metric matches includeFontPadding: with font padding the line box starts at top,
            // otherwise at ascent. Both are negative offsets above the baseline.
            val baseline = if (textView.includeFontPadding) metrics.top else metrics.ascent
            // Example: ascent -28 and topPadding 40 give a top padding of 40 + (-28) = 12, so the
            // baseline sits 12 + 28 = 40 px from the top. If topPadding is at most 28, nothing
            // changes and the padding is left as it was.
            if (topPadding > abs(baseline)) {
                textView.setPadding(
                    textView.paddingLeft, topPadding + baseline,
                    textView.paddingRight, textView.paddingBottom
                )
            }
        }

        /**
         * Sets the distance from the last baseline to the bottom edge through bottom padding, on
         * every API level. A negative request throws.
         */
        @JvmStatic
        fun setFontBottomPadding(textView: TextView, bottomPadding: Int) {
            if (bottomPadding < 0) {
                throw IllegalArgumentException()
            }
            val paint: Paint = textView.paint
            val metrics = paint.fontMetricsInt
            // bottom and descent are positive offsets below the baseline. Which one is used
            // follows includeFontPadding, as in setFontTopPadding.
            val baseline = if (textView.includeFontPadding) metrics.bottom else metrics.descent
            // Example: descent 7 and bottomPadding 20 give a bottom padding of 20 - 7 = 13. A
            // request of 7 or less leaves the padding unchanged.
            if (bottomPadding > abs(baseline)) {
                textView.setPadding(
                    textView.paddingLeft, textView.paddingTop,
                    textView.paddingRight, bottomPadding - baseline
                )
            }
        }

        /**
         * Builds the measurement parameters that PrecomputedTextCompat needs to match this view.
         * API 28+ copies the view's own params. Older versions rebuild them from the paint, break
         * strategy, hyphenation frequency and a text direction derived from the view.
         */
        @JvmStatic
        fun getTextMetricsParams(textView: AppCompatTextView): PrecomputedTextCompat.Params {
            val sdkInt = Build.VERSION.SDK_INT
            if (sdkInt >= Build.VERSION_CODES.P) {
                return PrecomputedTextCompat.Params(textView.textMetricsParams)
            }
            // Copies the paint, so later changes to the view's paint do not alter the returned
            // params.
            val paint = TextPaint(textView.paint)
            var textDir: TextDirectionHeuristic = TextDirectionHeuristics.FIRSTSTRONG_LTR
            val breakStrategy = textView.breakStrategy
            val hyphenationFrequency = textView.hyphenationFrequency
            // Password fields are always measured left to right, whatever the view's direction
            // settings.
            if (textView.transformationMethod is PasswordTransformationMethod) {
                textDir = TextDirectionHeuristics.LTR
            } else if (sdkInt >= Build.VERSION_CODES.P &&
                (textView.inputType and EditorInfo.TYPE_MASK_CLASS) == EditorInfo.TYPE_CLASS_PHONE
            ) {
                val baseCodePoint =
                    DecimalFormatSymbols.getInstance(textView.textLocale).digitStrings[0].codePointAt(0)
                val baseDir = Character.getDirectionality(baseCodePoint)
                textDir = if (baseDir != Character.DIRECTIONALITY_RIGHT_TO_LEFT &&
                    baseDir != Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC
                ) {
                    TextDirectionHeuristics.LTR
                } else {
                    TextDirectionHeuristics.RTL
                }
            } else {
                // Each explicit textDirection maps to its heuristic. Inherit and any other value
                // fall back to first-strong, with the default side taken from the view's resolved
                // layout direction.
                val hasRtl = textView.layoutDirection == View.LAYOUT_DIRECTION_RTL
                textDir = when (textView.textDirection) {
                    TextView.TEXT_DIRECTION_ANY_RTL -> TextDirectionHeuristics.ANYRTL_LTR
                    TextView.TEXT_DIRECTION_LTR -> TextDirectionHeuristics.LTR
                    TextView.TEXT_DIRECTION_RTL -> TextDirectionHeuristics.RTL
                    TextView.TEXT_DIRECTION_LOCALE -> TextDirectionHeuristics.LOCALE
                    TextView.TEXT_DIRECTION_FIRST_STRONG_LTR -> TextDirectionHeuristics.FIRSTSTRONG_LTR
                    TextView.TEXT_DIRECTION_FIRST_STRONG_RTL -> TextDirectionHeuristics.FIRSTSTRONG_RTL
                    else -> {
                        if (hasRtl) TextDirectionHeuristics.FIRSTSTRONG_RTL else TextDirectionHeuristics.FIRSTSTRONG_LTR
                    }
                }
            }
            return PrecomputedTextCompat.Params.Builder(paint).setTextDirection(textDir).setBreakStrategy(breakStrategy).setHyphenationFrequency(hyphenationFrequency).build()
        }

        /**
         * Registers or clears four message handlers for the SSL certificate distinguished-name
         * getters on the given messenger. All four channels share one codec, taken from the api
         * when it provides one. Passing a null api unregisters every handler, so the same call
         * both installs and tears down.
         */
        @JvmStatic
        fun setUpSslCertificateDName(binaryMessenger: BinaryMessenger, api: i_2?) {
            val codec: MessageCodec<Any> =
                if (api != null && api.a != null) {
                    api.a!!.h()
                } else {
                    k2.b_2(2)
                }
            val cNameResolverChannel = BasicMessageChannel(
                binaryMessenger,
                "dev.flutter.pigeon.webview_flutter_android.SslCertificateDName.getCName",
                codec,
                null
            )
            // Each handler is built from the same api plus an index from 0 to 3, one per channel
            // in the order cName, dName, oName, uName. The index must stay paired with its channel
            // name.
            if (api != null) {
                cNameResolverChannel.setMessageHandler(
                    C_2(
                        api,
                        0
                    )
                )
            } else {
                cNameResolverChannel.setMessageHandler(null)
            }
            val dNameResolverChannel = BasicMessageChannel(
                binaryMessenger,
                "dev.flutter.pigeon.webview_flutter_android.SslCertificateDName.getDName",
                codec,
                null
            )
            if (api != null) {
                dNameResolverChannel.setMessageHandler(
                    C_2(
                        api,
                        1
                    )
                )
            } else {
                dNameResolverChannel.setMessageHandler(null)
            }
            val oNameResolverChannel = BasicMessageChannel(
                binaryMessenger,
                "dev.flutter.pigeon.webview_flutter_android.SslCertificateDName.getOName",
                codec,
                null
            )
            if (api != null) {
                oNameResolverChannel.setMessageHandler(
                    C_2(
                        api,
                        2
                    )
                )
            } else {
                oNameResolverChannel.setMessageHandler(null)
            }
            val uNameResolverChannel = BasicMessageChannel(
                binaryMessenger,
                "dev.flutter.pigeon.webview_flutter_android.SslCertificateDName.getUName",
                codec,
                null
            )
            if (api != null) {
                uNameResolverChannel.setMessageHandler(
                    C_2(
                        api,
                        3
                    )
                )
            } else {
                uNameResolverChannel.setMessageHandler(null)
            }
        }

        /**
         * Skip XML subtree until corresponding end tag.
         */
        @JvmStatic
        @Throws(IOException::class, XmlPullParserException::class)
        fun skipSubtree(p: XmlResourceParser) {
            // Precondition: the parser is on a START_TAG. Depth counts open elements, so nested
            // children are consumed whole. The loop stops just after the matching END_TAG.
            var depth = 1
            while (depth > 0) {
                when (p.next()) {
                    XmlPullParser.START_TAG -> {
                        depth++
                    }
                    XmlPullParser.END_TAG -> {
                        depth--
                    }
                }
            }
        }

        /**
         * Wraps the callback only on API 26 and 27. The check against OreoCallback stops a second
         * wrap when the result is passed back in. A null callback, or any other API level, returns
         * the input unchanged.
         */
        @JvmStatic
        fun wrapActionModeCallback(
            callback: ActionMode.Callback?,
            textView: TextView?
        ): ActionMode.Callback? {
            return when {
                Build.VERSION.SDK_INT in Build.VERSION_CODES.O..Build.VERSION_CODES.O_MR1 && callback !is OreoCallback && callback != null -> OreoCallback(
                    callback,
                    textView
                )
                else -> callback
            }
        }

        /**
         * Does nothing while no workspace widget exists. Otherwise it schedules the worker every
         * 15 minutes, the WorkManager minimum interval, and only with a network connection. KEEP
         * leaves an already-scheduled unique job untouched, so repeated calls never reset its
         * timer.
         */
        @JvmStatic
        fun enqueuePeriodicWork(context: Context) {
            if (app.widget.WidgetUpdater.getWorkspaceWidgetIds(context).isEmpty()) return
            val workManager = WorkManager.getInstance(context)
            val builder = androidx.work.PeriodicWorkRequest.Builder(SyronoWorkspaceWidgetWorker::class.java, 15, TimeUnit.MINUTES)
            val constraints = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
            builder.setConstraints(constraints)
            workManager
                .enqueueUniquePeriodicWork(
                    "syrono_workspace_widgets_periodic", androidx.work.ExistingPeriodicWorkPolicy.KEEP,
                    builder.build()
                )
        }

        /**
         * Requests one immediate refresh under its own unique name, also only with a network
         * connection. APPEND_OR_REPLACE chains the new run after an unfinished one, and replaces
         * the chain if the earlier run failed or was cancelled.
         */
        @JvmStatic
        fun enqueueRefreshWork(context: Context) {
            if (app.widget.WidgetUpdater.getWorkspaceWidgetIds(context).isEmpty()) return
            val workManager = WorkManager.getInstance(context)
            val builder = OneTimeWorkRequest.Builder(SyronoWorkspaceWidgetWorker::class.java)
            val constraints = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
            builder.setConstraints(constraints)
            workManager
                .enqueueUniqueWork(
                    "syrono_workspace_widgets_refresh",
                    androidx.work.ExistingWorkPolicy.APPEND_OR_REPLACE,
                    builder.build()
                )
        }

        @JvmStatic
        fun getWidgetStatusText(context: Context): String {
            val widgetPrefs = context.getSharedPreferences("syrono_calendar_widget", Context.MODE_PRIVATE)
            val updatedAt = widgetPrefs.getLong("updated_at", 0L)
            val error = widgetPrefs.getString("error", "").orEmpty()
            if (updatedAt <= 0L) {
                return if (error.isBlank()) "Frissítés folyamatban..." else error
            }
            // With a timestamp, the prefix depends on whether the error is blank. A non-blank
            // error keeps the last-data wording, and the error text itself is not shown.
            val formatter = SimpleDateFormat("MM. dd. HH:mm", java.util.Locale("hu", "HU"))
            val updatedText = formatter.format(Date(updatedAt))
            return if (error.isBlank()) "Frissítve: $updatedText" else "Utolsó adat: $updatedText"
        }

        /**
         * Start and end are treated as display strings, not parsed. Both blank means an all-day
         * label, and one blank shows only the other. "09:00" and "10:30" give "09:00-10:30".
         */
        @JvmStatic
        fun formatDateRange(event: WidgetEventInfo): String {
            val start = event.startTime
            val end = event.endTime
            val allDay = start.isBlank() && end.isBlank()
            return when {
                allDay -> "Egész nap"
                end.isBlank() -> start
                start.isBlank() -> end
                else -> "$start-$end"
            }
        }

        @JvmStatic
        fun loadEvents(context: Context): List<WidgetEventInfo> {
            val payload = context.getSharedPreferences("syrono_calendar_widget", Context.MODE_PRIVATE)
                .getString("events", "[]") ?: "[]"
            return try {
                val array = JSONArray(payload)
                buildList {
                    for (index in 0 until array.length()) {
                        add(WidgetEventInfo.fromJson(array.getJSONObject(index)))
                    }
                }.sortedWith(compareBy({ it.date }, { it.startTime }, { it.title }))
            } catch (_: Exception) {
                emptyList()
            }
        }

        @JvmStatic
        fun loadCalendars(context: Context): List<WidgetCalendarInfo> {
            val payload = context.getSharedPreferences("syrono_calendar_widget", Context.MODE_PRIVATE)
                .getString("calendars", "[]") ?: "[]"
            return try {
                val array = JSONArray(payload)
                val calendars = buildList {
                    for (index in 0 until array.length()) {
                        add(WidgetCalendarInfo.fromJson(array.getJSONObject(index)))
                    }
                }
                if (calendars.isNotEmpty()) {
                    calendars
                } else {
                    // Builds one entry per distinct calendarAccountId, in first-seen order of the
                    // sorted events. Events with ids 0, 0 and 3 give two calendars. Name and
                    // colour come from each group's first event, with id 0 getting a
                    // personal-calendar default and other ids a numbered default.
                    loadEvents(context).groupBy { it.calendarAccountId }.map { (calendarId, events) ->
                        val firstEvent = events.first()
                        WidgetCalendarInfo(
                            calendarId,
                            firstEvent.calendarName.ifBlank { if (calendarId == 0) "Személyes naptár" else "Naptár $calendarId" },
                            "",
                            firstEvent.calendarColor.ifBlank { "#006BFF" },
                        )
                    }
                }
            } catch (_: Exception) {
                // Same derivation as the empty-list branch, used when the stored calendar JSON
                // cannot be parsed.
                loadEvents(context).groupBy { it.calendarAccountId }.map { (calendarId, events) ->
                    val firstEvent = events.first()
                    WidgetCalendarInfo(
                        calendarId,
                        firstEvent.calendarName.ifBlank { if (calendarId == 0) "Személyes naptár" else "Naptár $calendarId" },
                        "",
                        firstEvent.calendarColor.ifBlank { "#006BFF" },
                    )
                }
            }
        }

        @JvmStatic
        fun getVisibleCalendarIds(context: Context): Set<Int> {
            val raw = context.getSharedPreferences("syrono_calendar_widget", Context.MODE_PRIVATE)
                .getString("settings", "{}") ?: "{}"
            return try {
                val root = JSONObject(raw)
                val array = root.optJSONArray("visible_calendar_account_ids") ?: return emptySet()
                buildSet {
                    for (index in 0 until array.length()) {
                        // optString turns numbers into text first, so ["2", "x", -1, 5] becomes
                        // {2, 5}. "x" fails parsing and -1 is dropped by the non-negative check.
                        array.optString(index).toIntOrNull()?.takeIf { it >= 0 }?.let { add(it) }
                    }
                }
            } catch (_: Exception) {
                emptySet()
            }
        }

        @JvmStatic
        fun getSelectedCalendarIds(context: Context, widgetId: Int): Set<Int> {
            if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) return emptySet()
            val prefs = context.getSharedPreferences("syrono_calendar_widget", Context.MODE_PRIVATE)
            return prefs.getStringSet("selected_calendars_$widgetId", null)
                ?.mapNotNull { it.toIntOrNull() }
                ?.toSet()
                ?: emptySet()
        }

        @JvmStatic
        fun getEventsForMode(widgetId: Int, layoutMode: WidgetLayoutMode, context: Context): List<WidgetEventInfo> {
            // A widget's own selection overrides the global visible set. The global set is used
            // only when the widget has none.
            val visibleCalendarIds = getSelectedCalendarIds(context, widgetId).ifEmpty { getVisibleCalendarIds(context) }
            val events = loadEvents(context).filter { event ->
                visibleCalendarIds.isEmpty() || event.calendarAccountId in visibleCalendarIds
            }
            val format = SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US)
            val today = Calendar.getInstance()
            val startDate = format.format(today.time)
            // Month layout gets every calendar-filtered event with no date window. The window is
            // applied only to the other layouts.
            if (layoutMode == WidgetLayoutMode.MONTH) {
                return events
            }
            val end = (today.clone() as Calendar).apply {
                // Medium layout covers today and tomorrow. Every other non-month layout covers
                // today plus six days.
                add(Calendar.DAY_OF_YEAR, if (layoutMode == WidgetLayoutMode.MEDIUM) 1 else 6)
            }
            val endDate = format.format(end.time)
            // Keeps events that overlap the window, compared as "yyyy-MM-dd" strings. A blank
            // endDate counts as a single-day event. An event ending today is kept even if it
            // started days earlier.
            return events.filter { event ->
                val eventStartDate = event.date
                val eventEndDate = event.endDate.ifBlank { eventStartDate }
                eventStartDate <= endDate && eventEndDate >= startDate
            }
        }

        @JvmStatic
        fun formatShortDate(date: String): String {
            val parsed = try {
                SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).parse(date)
            } catch (_: Exception) {
                null
            } ?: return date
            return SimpleDateFormat("MM. dd.\nEEE", java.util.Locale("hu", "HU")).format(parsed)
        }

        // Reads the display listeners registered in the hidden global display manager (before Android P only).
        @JvmStatic
        fun getDisplayListeners(displayManager: DisplayManager): ArrayList<DisplayManager.DisplayListener?> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return ArrayList()
            }
            // Reads each delegate's mListener field and collects it, reading the field from the
            // first delegate only and reusing it for the rest. A missing field or denied access
            // skips to the warning below and an empty list.
            val error: ReflectiveOperationException = try {
                val globalField = DisplayManager::class.java.getDeclaredField("mGlobal")
                globalField.isAccessible = true
                val global = globalField.get(displayManager)
                val listenersField = global.javaClass.getDeclaredField("mDisplayListeners")
                listenersField.isAccessible = true
                val delegates = listenersField.get(global) as ArrayList<*>
                val listeners = ArrayList<DisplayManager.DisplayListener?>()
                var listenerField: Field? = null
                for (delegate in delegates) {
                    if (listenerField == null) {
                        val field = delegate!!.javaClass.getField("mListener")
                        field.isAccessible = true
                        listenerField = field
                    }
                    listeners.add(listenerField.get(delegate) as DisplayManager.DisplayListener?)
                }
                return listeners
            } catch (e: NoSuchFieldException) {
                e
            } catch (e: IllegalAccessException) {
                e
            }
            Log.w("DisplayListenerProxy", "Could not extract WebView's display listeners. $error")
            return ArrayList()
        }

        @JvmStatic
        @Throws(ExecutionException::class)
        fun getTaskResult(task: n_2): Any? {
            if (task.i()) {
                return task.g()
            }
            if (task.d) {
                throw CancellationException("Task is already canceled")
            }
            throw ExecutionException(task.f())
        }

        @JvmStatic
        fun subarrayContentEquals(array: Array<Any?>, offset: Int, length: Int, other: List<*>): Boolean {
            if (length != other.size) {
                return false
            }
            for (index in 0 until length) {
                if (array[offset + index] != other[index]) {
                    return false
                }
            }
            return true
        }

        @JvmStatic
        fun subarrayContentToString(array: Array<Any?>, offset: Int, length: Int, thisCollection: AbstractCollection<*>): String {
            val builder = StringBuilder(length * 3 + 2)
            builder.append("[")
            for (index in 0 until length) {
                if (index > 0) {
                    builder.append(", ")
                }
                val element = array[offset + index]
                if (element === thisCollection) {
                    builder.append("(this Collection)")
                } else {
                    builder.append(element)
                }
            }
            return builder.append("]").toString()
        }

        // Only the mirrored EXIF orientations are applied; the others are returned unchanged.
        @JvmStatic
        fun applyExifOrientation(bitmap: Bitmap?, orientation: Int): Bitmap? {
            if (bitmap != null) {
                when (orientation) {
                    1, 3, 6, 8 -> {
                    }
                    // 2 and 7 mirror left to right, and 4 and 5 mirror top to bottom, both about
                    // the bitmap centre. No rotation is applied.
                    2, 4, 5, 7 -> {
                        val width = bitmap.width
                        val height = bitmap.height
                        val matrix = Matrix()
                        if (orientation == 2 || orientation == 7) {
                            matrix.setScale(-1.0f, 1.0f, width / 2.0f, height / 2.0f)
                        } else {
                            matrix.setScale(1.0f, -1.0f, width / 2.0f, height / 2.0f)
                        }
                        val flipped = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true)
                        // When a new bitmap is produced the input is recycled, so callers must use
                        // only the returned bitmap afterwards.
                        if (flipped !== bitmap) {
                            bitmap.recycle()
                        }
                        return flipped
                    }
                    else -> Log.e("ImageUtils", "Unknown EXIF orientation: $orientation")
                }
            }
            return bitmap
        }

        @JvmStatic
        @Throws(InterruptedException::class, ExecutionException::class)
        fun awaitTask(task: n_2): Any? {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                throw IllegalStateException("Must not be called on the main application thread")
            }
            Preconditions.checkNotMainThread()
            Preconditions.checkNotNull(task, "Task must not be null")
            if (task.h()) {
                return getTaskResult(task)
            }
            // The listener is registered on the task through c, b and task.b.d, all with the same
            // executor, before o() is called. The thread then waits on the CountDownLatch held in
            // the listener's g until its count reaches zero.
            val listener = c2.k_2(14)
            val executor: m_2 = o1.i_2.b
            task.c(executor, listener)
            task.b(executor, listener)
            task.b.d(o1.k_2(executor, listener as o1.b_2))
            task.o()
            (listener.g as CountDownLatch).await()
            return getTaskResult(task)
        }

        @JvmStatic
        @Throws(InterruptedException::class, ExecutionException::class, TimeoutException::class)
        fun awaitTaskWithTimeout(task: n_2, timeout: Long, unit: TimeUnit): Any? {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                throw IllegalStateException("Must not be called on the main application thread")
            }
            Preconditions.checkNotMainThread()
            Preconditions.checkNotNull(task, "Task must not be null")
            Preconditions.checkNotNull(unit, "TimeUnit must not be null")
            if (task.h()) {
                return getTaskResult(task)
            }
            val listener = c2.k_2(14)
            val executor: m_2 = o1.i_2.b
            task.c(executor, listener)
            task.b(executor, listener)
            task.b.d(o1.k_2(executor, listener as o1.b_2))
            task.o()
            if (!(listener.g as CountDownLatch).await(timeout, unit)) {
                throw TimeoutException("Timed out waiting for Task")
            }
            return getTaskResult(task)
        }

        @JvmStatic
        fun callTask(executor: Executor, callable: Callable<*>): n_2 {
            Preconditions.checkNotNull(executor, "Executor must not be null")
            val task = n_2()
            executor.execute(A0.a_2(task, callable, 18, false))
            return task
        }

        @JvmStatic
        fun completedTask(result: Any?): n_2 {
            val task = n_2()
            task.l(result)
            return task
        }

        @JvmStatic
        fun createLibraryVersionComponent(name: String, version: String): Component {
            val libraryVersion = LibraryVersion(name, version)
            val providedInterfaces = HashSet<Qualified<*>>()
            val dependencies = HashSet<Dependency>()
            val publishedEvents = HashSet<Class<*>>()
            providedInterfaces.add(Qualified.unqualified(LibraryVersion::class.java))
            val factory = ValueFactory(15, libraryVersion)
            return Component(null, HashSet(providedInterfaces), HashSet(dependencies), 0, 1, factory, publishedEvents)
        }

        @JvmStatic
        fun createContextLibraryVersionComponent(name: String, extractor: I_2): Component {
            val extraInterfaces = arrayOf<Class<*>>()
            val providedInterfaces = HashSet<Qualified<*>>()
            val dependencies = HashSet<Dependency>()
            val publishedEvents = HashSet<Class<*>>()
            providedInterfaces.add(Qualified.unqualified(LibraryVersion::class.java))
            for (extraInterface in extraInterfaces) {
                com.google.firebase.components.Preconditions.checkNotNull(extraInterface, "Null interface")
                providedInterfaces.add(Qualified.unqualified(extraInterface))
            }
            val contextDependency = Dependency.required(Context::class.java)
            // Rejects a component that provides the Context interface it depends on, because it
            // could never be built.
            if (providedInterfaces.contains(contextDependency.getInterface())) {
                throw IllegalArgumentException("Components are not allowed to depend on interfaces they themselves provide.")
            }
            dependencies.add(contextDependency)
            val factory = ContextVersionFactory(2, name, extractor)
            return Component(null, HashSet(providedInterfaces), HashSet(dependencies), 0, 1, factory, publishedEvents)
        }

        // UTF-8 continuation bytes are 0x80..0xBF, i.e. -128..-65 as signed bytes.
        @JvmStatic
        fun isNotUtf8ContinuationByte(value: Byte): Boolean {
            // Example: 0xC3 is -61 as a signed byte, so it returns true. 0xA9 is -87, so it
            // returns false.
            return value > -65
        }

        @JvmStatic
        @Throws(IOException::class, XmlPullParserException::class)
        fun parseFontFamily(parser: XmlResourceParser, resources: Resources): FontResourcesParserCompat.FamilyResourceEntry? {
            var type: Int
            // Skips everything before the first tag. A document with no tag at all throws.
            do {
                type = parser.next()
            } while (type != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT)
            if (type != XmlPullParser.START_TAG) {
                throw XmlPullParserException("No start tag found")
            }
            parser.require(XmlPullParser.START_TAG, null, "font-family")
            if (parser.name == "font-family") {
                val familyArray = resources.obtainAttributes(Xml.asAttributeSet(parser), R.styleable.FontFamily)
                val authority = familyArray.getString(0)
                val providerPackage = familyArray.getString(4)
                val query = familyArray.getString(5)
                val certificatesRes = familyArray.getResourceId(1, 0)
                val fetchStrategy = familyArray.getInteger(2, 1)
                val fetchTimeout = familyArray.getInteger(3, 500)
                val systemFontFamilyName = familyArray.getString(6)
                // Recycling must come after every attribute read, because the typed array cannot
                // be used once it is recycled.
                familyArray.recycle()
                if (authority != null && providerPackage != null && query != null) {
                    // A provider family ignores all its children. Each child subtree is consumed
                    // so the parser ends on the family's END_TAG.
                    while (parser.next() != XmlPullParser.END_TAG) {
                        skipSubtree(parser)
                    }
                    val certificates = readCertificates(resources, certificatesRes)
                    return FontResourcesParserCompat.ProviderResourceEntry(FontRequest(authority, providerPackage, query, certificates), fetchStrategy, fetchTimeout, systemFontFamilyName)
                }
                val fonts = ArrayList<FontFileResourceEntry>()
                while (parser.next() != XmlPullParser.END_TAG) {
                    // Text and other non-tag events between children are passed over. Only start
                    // tags are inspected.
                    if (parser.eventType != XmlPullParser.START_TAG) {
                        continue
                    }
                    if (parser.name == "font") {
                        val fontArray = resources.obtainAttributes(Xml.asAttributeSet(parser), R.styleable.FontFamilyFont)
                        // Each attribute prefers its first index and falls back to the second when
                        // the first is absent. Defaults are weight 400, not italic, and TTC index
                        // 0.
                        val weightIndex = if (fontArray.hasValue(8)) 8 else 1
                        val weight = fontArray.getInt(weightIndex, 400)
                        val isItalic = 1 == fontArray.getInt(if (fontArray.hasValue(6)) 6 else 2, 0)
                        val ttcIndexIndex = if (fontArray.hasValue(9)) 9 else 3
                        val variationIndex = if (fontArray.hasValue(7)) 7 else 4
                        val variationSettings = fontArray.getString(variationIndex)
                        val ttcIndex = fontArray.getInt(ttcIndexIndex, 0)
                        val fontIndex = if (fontArray.hasValue(5)) 5 else 0
                        val fontResourceId = fontArray.getResourceId(fontIndex, 0)
                        val fileName = fontArray.getString(fontIndex)
                        fontArray.recycle()
                        // Children of a font tag are skipped, leaving the parser on that font's
                        // END_TAG before the next sibling is read.
                        while (parser.next() != XmlPullParser.END_TAG) {
                            skipSubtree(parser)
                        }
                        fonts.add(FontFileResourceEntry(weight, ttcIndex, fontResourceId, fileName, variationSettings, isItalic))
                        continue
                    }
                    // Unknown child tags are consumed whole, so their nested contents are not
                    // mistaken for fonts.
                    skipSubtree(parser)
                }
                if (fonts.isNotEmpty()) {
                    return FontFamilyFilesResourceEntry(fonts.toTypedArray())
                }
            } else {
                skipSubtree(parser)
            }
            return null
        }

        @JvmStatic
        fun readCertificates(resources: Resources, certificatesRes: Int): List<List<ByteArray>> {
            if (certificatesRes == 0) {
                return Collections.emptyList()
            }
            val typedArray = resources.obtainTypedArray(certificatesRes)
            try {
                if (typedArray.length() == 0) {
                    return Collections.emptyList()
                }
                val result = ArrayList<List<ByteArray>>()
                // Either an array of certificate-set resources or a single certificate set.
                if (typedArray.getType(0) == TypedValue.TYPE_REFERENCE) {
                    for (index in 0 until typedArray.length()) {
                        val certificateSetId = typedArray.getResourceId(index, 0)
                        if (certificateSetId != 0) {
                            val encoded = resources.getStringArray(certificateSetId)
                            val decoded = ArrayList<ByteArray>()
                            for (item in encoded) {
                                decoded.add(Base64.decode(item, Base64.DEFAULT))
                            }
                            result.add(decoded)
                        }
                    }
                } else {
                    val encoded = resources.getStringArray(certificatesRes)
                    val decoded = ArrayList<ByteArray>()
                    for (item in encoded) {
                        decoded.add(Base64.decode(item, Base64.DEFAULT))
                    }
                    result.add(decoded)
                }
                return result
            } finally {
                typedArray.recycle()
            }
        }
    }
}
