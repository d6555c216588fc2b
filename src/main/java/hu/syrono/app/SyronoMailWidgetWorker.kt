/*
 * Refreshes a mail widget's cached inbox list as WorkManager background work, keeping its state in
 * the "syrono_mail_widget" preferences. doWork first filters out overlapping or too-frequent runs,
 * using the process-wide refreshing flag together with the refresh_started_at and updated_at
 * timestamps. It then reads the token and hands off to syncMail. syncMail calls requestApi once
 * for the account list and once per configured account, merges the new rows with the cache, stores
 * them and asks SyronoMailWidgetProvider to redraw. Each return path in doWork and syncMail yields
 * Result.success, so WorkManager never retries; failures show up only as the stored error text.
 */
package hu.syrono.app

import android.content.Context
import android.content.SharedPreferences
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.widget.WidgetUpdater
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONArray
import org.json.JSONObject

class SyronoMailWidgetWorker(
    appContext: Context,
    params: WorkerParameters
) : Worker(appContext, params) {

    override fun doWork(): Result {
        val ctx = applicationContext
        val prefs = ctx.getSharedPreferences("syrono_mail_widget", Context.MODE_PRIVATE)
        // Only one run per process gets past this point; a concurrent run just redraws from the
        // cache. Every later exit resets the flag.
        if (!refreshing.compareAndSet(false, true)) {
            SyronoMailWidgetProvider.refreshAll(ctx)
            return Result.success()
        }
        val now = System.currentTimeMillis()
        // refresh_started_at younger than 120,000 ms counts as a run in progress. For example, a
        // stamp from 90 s ago skips this run, while one from 130 s ago is treated as stale and
        // overwritten below. A value of 0 means no run is in progress.
        val started = prefs.getLong("refresh_started_at", 0L)
        if (started > 0L && now - started < 120_000L) {
            refreshing.set(false)
            SyronoMailWidgetProvider.refreshAll(ctx)
            return Result.success()
        }
        val lastUpdated = prefs.getLong("updated_at", 0L)
        // Throttle: data updated 30 s ago is reused and only redrawn, while data updated 50 s ago
        // is fetched again.
        if (lastUpdated > 0L && now - lastUpdated < 45_000L) {
            refreshing.set(false)
            SyronoMailWidgetProvider.refreshAll(ctx)
            return Result.success()
        }
        // Written before any network call. It is removed either in the blank-token branch or in
        // the finally below.
        prefs.edit().putLong("refresh_started_at", now).apply()

        val token = WidgetUpdater.getDecryptedToken(ctx)
        // This branch lies outside the try, so it clears the stamp and the flag itself.
        if (token.isBlank()) {
            setError("Jelentkezz be az ORBIS appba.")
            SyronoMailWidgetProvider.refreshAll(ctx)
            prefs.edit().remove("refresh_started_at").apply()
            refreshing.set(false)
            return Result.success()
        }
        // The finally clears the flag and stamp after syncMail returns as well. The catch turns
        // any exception into a stored error plus success.
        try {
            return syncMail(ctx, prefs, token)
        } catch (e: Exception) {
            setError("Nincs hálózati kapcsolat.")
            SyronoMailWidgetProvider.refreshAll(ctx)
            return Result.success()
        } finally {
            refreshing.set(false)
            prefs.edit().remove("refresh_started_at").apply()
        }
    }

    private fun syncMail(ctx: Context, prefs: SharedPreferences, token: String): Result {
        val bootstrap = requestApi(token, JSONObject().put("action", "email_bootstrap"))
        // A bootstrap without success true stores the server's message, or the default text if
        // there is none, and leaves the cached messages untouched.
        if (!bootstrap.optBoolean("success")) {
            setError(bootstrap.optString("message", "A levelek nem frissíthetők."))
            SyronoMailWidgetProvider.refreshAll(ctx)
            return Result.success()
        }

        // A missing accounts array counts as empty. Then requested stays 0 and no listed id
        // remains, so the cache is emptied and updated_at is moved.
        val accounts = bootstrap.optJSONArray("accounts") ?: JSONArray()
        ctx.getSharedPreferences("syrono_mail_widget", Context.MODE_PRIVATE)
            .edit().putString("accounts", accounts.toString()).apply()

        val cachedText = prefs.getString("messages", "[]") ?: "[]"
        val fresh = JSONArray()
        val refreshedIds = mutableSetOf<Int>()
        // Holds every listed id, including unconfigured ones. optInt yields 0 when an id is
        // missing.
        val listedIds = (0 until accounts.length()).map { accounts.getJSONObject(it).optInt("id") }.toSet()
        var requested = 0

        for (index in 0 until accounts.length()) {
            val account = accounts.getJSONObject(index)
            val accountId = account.optInt("id")
            val accountEmail = account.optString("email")
            // requested counts only the accounts actually asked, so it can differ from
            // refreshedIds when some fail.
            if (accountId <= 0 || !account.optBoolean("configured", false)) continue
            requested++

            val response = runCatching {
                // A failure for one account (I/O, a non-2xx throw from requestApi, bad JSON) only
                // skips that account. The continue also skips the pause below.
                requestApi(token, JSONObject()
                    .put("action", "email_messages")
                    .put("account_id", accountId)
                    .put("folder", "INBOX")
                    .put("page", 1)
                    .put("per_page", 6)
                    .put("client", "widget"))
            }.getOrNull() ?: continue

            // A reply without an items array is treated as a failure for that account, so its old
            // cache survives the merge.
            val items = response.optJSONArray("items") ?: continue
            refreshedIds.add(accountId)
            for (row in 0 until items.length()) {
                // Each row is copied through a toString round trip and tagged with account_id and
                // account_email. The merge below relies on account_id to tell which account owns a
                // row.
                fresh.put(JSONObject(items.getJSONObject(row).toString()).apply {
                    put("account_id", accountId)
                    put("account_email", accountEmail)
                })
            }
            // Pauses 350 ms between successful account requests, with no pause after the last
            // index.
            if (index < accounts.length() - 1) Thread.sleep(350)
        }

        // An unreadable cache counts as empty instead of failing the run.
        val old = runCatching { JSONArray(cachedText) }.getOrElse { JSONArray() }
        val merged = JSONArray()
        // Cached items of accounts that the bootstrap no longer lists are dropped. If no account
        // that was asked answered, the rest of the old cache is kept and updated_at is not moved,
        // so the next run tries again without waiting 45 seconds.
        if (refreshedIds.isNotEmpty()) {
            // Sikertelen fiók régi cache-e megmarad; a frissen megkapott fiókok lecserélik a saját régi listájukat.
            for (i in 0 until old.length()) {
                val item = old.optJSONObject(i) ?: continue
                val itemAccount = item.optInt("account_id")
                if (!refreshedIds.contains(itemAccount) && listedIds.contains(itemAccount)) merged.put(item)
            }
            for (i in 0 until fresh.length()) merged.put(fresh.getJSONObject(i))
        } else {
            for (i in 0 until old.length()) {
                if (listedIds.contains(old.getJSONObject(i).optInt("account_id"))) merged.put(old.getJSONObject(i))
            }
        }

        prefs.edit()
            .putString("accounts", accounts.toString())
            .putString("messages", merged.toString())
            .apply {
                // Example: of 3 configured accounts, 2 answer, so updated_at moves and the error
                // is cleared. If all 3 fail, only the error is set. With no configured accounts,
                // requested is 0 and updated_at still moves.
                if (refreshedIds.isNotEmpty() || requested == 0) putLong("updated_at", System.currentTimeMillis()).remove("error")
                else putString("error", "A mail szerver most nem valaszol.")
            }
            .apply()
        SyronoMailWidgetProvider.refreshAll(ctx)
        return Result.success()
    }

    /**
     * Writes only the preference and does not redraw, so every caller calls refreshAll afterwards.
     */
    fun setError(message: String) {
        applicationContext.getSharedPreferences("syrono_mail_widget", Context.MODE_PRIVATE)
            .edit().putString("error", message).apply()
    }

    companion object {
        /**
         * Shared by every worker instance in the process, including the periodic and one-off runs,
         * which use different unique names and so can overlap.
         */
        val refreshing = AtomicBoolean(false)

        /**
         * Both schedules wait for a connected network.
         */
        private fun online() = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()

        // Mail refresh every 15 minutes; KEEP leaves an existing schedule in place.
        @JvmStatic
        fun schedulePeriodic(context: Context) {
            WorkManager.getInstance(context).enqueueUniquePeriodicWork("syrono_mail_widget_periodic", ExistingPeriodicWorkPolicy.KEEP,
                PeriodicWorkRequest.Builder(SyronoMailWidgetWorker::class.java, 15, TimeUnit.MINUTES).setConstraints(online()).build())
        }

        // One-off refresh; a request made while one runs is appended after it.
        @JvmStatic
        fun enqueue(context: Context) {
            WorkManager.getInstance(context).enqueueUniqueWork("syrono_mail_widget_refresh", ExistingWorkPolicy.APPEND_OR_REPLACE,
                OneTimeWorkRequest.Builder(SyronoMailWidgetWorker::class.java).setConstraints(online()).build())
        }

        @JvmStatic
        fun cancel(context: Context) {
            // Both unique names are cancelled, so neither a periodic nor a pending one-off refresh
            // remains.
            WorkManager.getInstance(context).cancelUniqueWork("syrono_mail_widget_periodic")
            WorkManager.getInstance(context).cancelUniqueWork("syrono_mail_widget_refresh")
        }

        /**
         * POSTs the JSON body with the bearer token and returns the parsed reply. A non-2xx status
         * throws with the server's message, or a default if there is none.
         */
        fun requestApi(token: String, body: JSONObject): JSONObject {
            val connection = URL("https://api.example/api/auth.php").openConnection() as HttpURLConnection
            connection.requestMethod = "POST"
            connection.connectTimeout = 15_000
            connection.readTimeout = 25_000
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.setRequestProperty("Authorization", "Bearer $token")
            val status: Int
            val text: String
            try {
                connection.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
                status = connection.responseCode
                val input = if (status in 200..299) connection.inputStream else connection.errorStream
                // A missing error stream gives empty text, which makes the JSONObject parse below
                // throw.
                text = input?.bufferedReader(Charsets.UTF_8)?.use { it.readText() }.orEmpty()
            } finally {
                connection.disconnect()
            }
            val payload = JSONObject(text)
            // Parsing comes before the status check, so a non-JSON error body throws a JSON
            // exception instead of this message.
            if (status !in 200..299) throw IllegalStateException(payload.optString("message", "Szerverhiba"))
            return payload
        }
    }
}
