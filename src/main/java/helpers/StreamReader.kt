package helpers

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import app.util.CalendarWidgetUtils
import app.widget.WidgetLayoutMode
import app.widget.WidgetUpdater
import hu.syrono.app.R
import hu.syrono.app.SyronoCalendarMediumWidgetProvider
import hu.syrono.app.SyronoCalendarWidgetProvider
import hu.syrono.app.SyronoCalendarWidgetService

/**
 * Draws an event-list calendar widget: the medium provider's widgets show the MEDIUM window, the
 * others LARGE.
 */
object StreamReader {
    @JvmStatic
    fun renderWidget(ctx: Context, mgr: AppWidgetManager, id: Int) {
        val provider = mgr.getAppWidgetInfo(id)?.provider ?: ComponentName(ctx, SyronoCalendarWidgetProvider::class.java)
        val mode = if (provider.className == SyronoCalendarMediumWidgetProvider::class.java.name) WidgetLayoutMode.MEDIUM else WidgetLayoutMode.LARGE
        WidgetUpdater.draw(ctx, mgr, id, R.layout.widget_calendar, R.id.calendar_list, SyronoCalendarWidgetService::class.java, provider,
            "hu.syrono.app.CALENDAR_WIDGET_REFRESH", CalendarWidgetUtils.getWidgetStatusText(ctx), mode.name)
    }
}
