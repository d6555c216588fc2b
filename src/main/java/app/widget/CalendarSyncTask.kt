/*
 * Runs one of three jobs for the calendar widget's configure activity, picked by mode. Mode 0
 * polls for calendars, recreating the activity once any load or reposting itself on the activity's
 * handler until the activity's retry counter runs out. Mode 1 posts a six-week date range to a
 * server with a bearer token, stores the returned events, calendars and settings in shared
 * preferences, and then queues a mode 2 task on the UI thread. Mode 2 recreates the activity if it
 * is still alive.
 */
package app.widget

import android.content.Context
import app.widget.WidgetUpdater
import app.util.CalendarWidgetUtils
import hu.syrono.app.SyronoCalendarWidgetConfigureActivity
import org.json.JSONArray
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

class CalendarSyncTask(
    private val activity: SyronoCalendarWidgetConfigureActivity,
    private val mode: Int
) : Runnable {
    override fun run() {
        when (mode) {
            // Wait for calendars to become available, retrying a limited number of times
            0 -> {
                // Ends the polling chain once the activity is going away, so no reposted task acts
                // on a dead activity.
                if (activity.isFinishing || activity.isDestroyed) return
                if (CalendarWidgetUtils.loadCalendars(activity).isNotEmpty()) {
                    activity.recreate()
                } else if (++activity.retryCount < 20) {
                    // The counter is bumped before the check on every empty poll, and reposting
                    // stops once it reaches 20; each repost waits 600 ms.
                    activity.handler.postDelayed(CalendarSyncTask(activity, 0), 600L)
                }
            }
            // Fetch events and settings from the server and store them for the widget
            1 -> run {
                val token = WidgetUpdater.getDecryptedToken(activity)
                // With no token, no request is sent and nothing stored changes.
                if (token.isBlank()) return
                try {
                    val df = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US)
                    // Range starts at the Monday on or before the first of the month and spans six weeks
                    val start = java.util.Calendar.getInstance()
                    start.set(java.util.Calendar.DAY_OF_MONTH, 1)
                    // For example, if the 1st is a Thursday, this steps back three days to the
                    // Monday before.
                    while (start.get(java.util.Calendar.DAY_OF_WEEK) != java.util.Calendar.MONDAY) {
                        start.add(java.util.Calendar.DAY_OF_YEAR, -1)
                    }
                    val end = start.clone() as java.util.Calendar
                    // Adding 41 days to the start gives 42 days inclusive, so the end is always a
                    // Sunday.
                    end.add(java.util.Calendar.DAY_OF_YEAR, 41)
                    val requestData = JSONObject()
                        .put("action", "calendar_bootstrap")
                        .put("start", df.format(start.time))
                        .put("end", df.format(end.time))
                        .toString()
                    val connection =
                        URL("https://service.example/api/auth.php").openConnection() as HttpURLConnection
                    connection.requestMethod = "POST"
                    connection.connectTimeout = 15_000
                    connection.readTimeout = 20_000
                    connection.doOutput = true
                    connection.setRequestProperty("Content-Type", "application/json")
                    connection.setRequestProperty("Authorization", "Bearer $token")
                    val response = try {
                        connection.outputStream.use { output ->
                            requestData.toByteArray(Charsets.UTF_8).also { output.write(it) }
                        }
                        // A non-2xx status returns without touching stored data, though the
                        // finally block still disconnects.
                        if (connection.responseCode !in 200..299) {
                            return
                        }
                        connection.inputStream.bufferedReader().use { it.readText() }
                    } finally {
                        connection.disconnect()
                    }
                    // Malformed JSON throws here and is swallowed by the catch below.
                    val payload = JSONObject(response)
                    if (payload.optBoolean("success")) {
                        // Missing arrays or settings fall back to empty JSON, so each stored value
                        // parses, and a stored error is cleared on success.
                        val settings = payload.optJSONObject("settings") ?: JSONObject()
                        activity.getSharedPreferences(
                            "syrono_calendar_widget",
                            Context.MODE_PRIVATE
                        ).edit()
                            .putString("events", (payload.optJSONArray("events") ?: JSONArray()).toString())
                            .putString("calendars", (payload.optJSONArray("calendars") ?: JSONArray()).toString())
                            .putString("settings", settings.toString())
                            .putLong("updated_at", System.currentTimeMillis())
                            .remove("error")
                            .apply()
                        // Recreation must happen on the UI thread.
                        activity.runOnUiThread(CalendarSyncTask(activity, 2))
                    }
                } catch (e: Exception) {
                    // Sync failures are ignored
                }
            }
            else -> {
                if (!activity.isFinishing && !activity.isDestroyed) activity.recreate()
            }
        }
    }
}
