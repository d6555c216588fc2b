/*
 * Enqueues and cancels the WorkManager jobs that run the calendar widget worker, each held until a
 * network connection is available. The periodic job repeats every 15 minutes and uses KEEP, so
 * scheduling it again leaves an existing schedule in place. The one-off refresh uses REPLACE, so a
 * new request supersedes a pending one. cancel stops the work under both unique names.
 */
package scheduling

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import hu.syrono.app.SyronoCalendarWidgetWorker
import java.util.concurrent.TimeUnit

/**
 * The one scheduler of the calendar widget worker: a 15-minute periodic refresh and the one-off
 * refresh under the same unique name the providers use.
 */
object CalendarWidgetSync {
    /**
     * A fresh Constraints object is built for each request; both the periodic and one-off requests
     * use this same network rule.
     */
    private fun online() = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()

    @JvmStatic
    fun schedulePeriodic(context: Context) {
        WorkManager.getInstance(context).enqueueUniquePeriodicWork("syrono_calendar_widget_periodic", ExistingPeriodicWorkPolicy.KEEP,
            PeriodicWorkRequest.Builder(SyronoCalendarWidgetWorker::class.java, 15, TimeUnit.MINUTES).setConstraints(online()).build())
    }

    @JvmStatic
    fun enqueue(context: Context) {
        WorkManager.getInstance(context).enqueueUniqueWork("syrono_calendar_widget_refresh", ExistingWorkPolicy.REPLACE,
            OneTimeWorkRequest.Builder(SyronoCalendarWidgetWorker::class.java).setConstraints(online()).build())
    }

    @JvmStatic
    fun cancel(context: Context) {
        // The two names are cancelled separately because the periodic and one-off work are
        // independent unique chains.
        WorkManager.getInstance(context).cancelUniqueWork("syrono_calendar_widget_periodic")
        WorkManager.getInstance(context).cancelUniqueWork("syrono_calendar_widget_refresh")
    }
}
