/*
 * Fetches calendar data for a home-screen widget in the background. doWork reads a stored token,
 * posts a calendar_bootstrap request for the six-week range from createDateRange, and caches the
 * returned events, calendars and settings as JSON strings in a private preferences file. Failures
 * are written to the error key of that same file instead, so the widget can show either cached
 * data or a message. Every path ends by calling WidgetUpdater.updateAll, and the run asks for a
 * retry only after a 5xx response or an exception.
 */
package hu.syrono.app

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import org.json.JSONArray
import org.json.JSONObject
import app.widget.WidgetUpdater
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class SyronoCalendarWidgetWorker(
    appContext: Context,
    params: WorkerParameters,
) : Worker(appContext, params) {

    override fun doWork(): Result {
        val context = applicationContext
        val token = WidgetUpdater.getDecryptedToken(context)
        // A blank token means the user is signed out, so the error is stored and success returned;
        // WorkManager will not reschedule a run that cannot succeed.
        if (token.isBlank()) {
            saveError("Jelentkezz be az ORBITA appba.")
            WidgetUpdater.updateAll(context)
            return Result.success()
        }

        // Set only by a 5xx response or a thrown exception; any other failure ends as success.
        var retry = false
        try {
            val range = createDateRange()
            val body = JSONObject()
                .put("action", "calendar_bootstrap")
                .put("start", range.first)
                .put("end", range.second)
                .toString()

            val connection = URL("https://orbita.example/api/auth.php").openConnection() as HttpURLConnection
            connection.requestMethod = "POST"
            connection.connectTimeout = 15_000
            connection.readTimeout = 20_000
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.setRequestProperty("Authorization", "Bearer $token")

            val code: Int
            val response: String
            try {
                connection.outputStream.use { stream ->
                    stream.write(body.toByteArray(Charsets.UTF_8))
                }

                code = connection.responseCode
                // A non-2xx body comes from errorStream, which can be null; the null-safe chain
                // then yields an empty string.
                val input = if (code in 200..299) connection.inputStream else connection.errorStream
                response = input?.bufferedReader(Charsets.UTF_8)?.use { it.readText() }.orEmpty()
            } finally {
                connection.disconnect()
            }

            // An empty or non-JSON body throws here, so it is reported as a network error and
            // retried, even if the status was 4xx.
            val json = JSONObject(response)
            if (code !in 200..299 || !json.optBoolean("success")) {
                saveError(json.optString("message", "A naptár nem frissíthető."))
                // For example, 404 stores the server message without retry, while 503 stores it
                // and retries.
                retry = code >= 500
            } else {
                val events = json.optJSONArray("events") ?: JSONArray()
                val calendars = json.optJSONArray("calendars") ?: JSONArray()
                val settings = json.optJSONObject("settings") ?: JSONObject()
                // Missing parts are stored as empty JSON rather than keeping old values, and the
                // old error is removed in the same edit.
                context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                    .edit()
                    .putString(KEY_EVENTS, events.toString())
                    .putString(KEY_CALENDARS, calendars.toString())
                    .putString(KEY_SETTINGS, settings.toString())
                    .putLong(KEY_UPDATED_AT, System.currentTimeMillis())
                    .remove(KEY_ERROR)
                    .apply()
            }
        } catch (e: Exception) {
            saveError("Nincs hálózati kapcsolat.")
            retry = true
        }

        WidgetUpdater.updateAll(applicationContext)
        return if (retry) Result.retry() else Result.success()
    }

    fun saveError(message: String) {
        applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit()
            .putString(KEY_ERROR, message)
            .apply()
    }

    companion object {
        private const val PREFS = "syrono_calendar_widget"
        private const val KEY_EVENTS = "events"
        private const val KEY_CALENDARS = "calendars"
        private const val KEY_SETTINGS = "settings"
        private const val KEY_UPDATED_AT = "updated_at"
        private const val KEY_ERROR = "error"

        // Six-week grid: from the Monday on or before the 1st of the month, 42 days in total.
        @JvmStatic
        fun createDateRange(): Pair<String, String> {
            // Locale.US keeps the digits ASCII whatever the device locale.
            val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            val start = Calendar.getInstance()
            start.set(Calendar.DAY_OF_MONTH, 1)
            // Compares DAY_OF_WEEK directly, so the locale's first day of week does not matter; if
            // the 1st is a Wednesday, two steps back reach Monday, and if it is a Monday, no step
            // is taken.
            while (start.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
                start.add(Calendar.DAY_OF_YEAR, -1)
            }
            val end = start.clone() as Calendar
            // Start is day 0, so adding 41 gives an inclusive span of 42 dates.
            end.add(Calendar.DAY_OF_YEAR, 41)
            return Pair(formatter.format(start.time), formatter.format(end.time))
        }
    }
}
