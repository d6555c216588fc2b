/*
 * Supplies the rows of a collection widget that lists calendar events. onCreate and
 * onDataSetChanged reload the shared items list from CalendarWidgetUtils for this widget id and
 * layout mode. getCount, getItemId and getViewAt all read that same list by position, and
 * onDestroy swaps it for an empty list. Each row shows date and time, title, a joined detail line
 * and a color bar. Tapping a row fills in an intent carrying the calendar target and the event's
 * date.
 */
package app.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import app.util.CalendarWidgetUtils;

import hu.syrono.app.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class EventListWidgetFactory implements RemoteViewsService.RemoteViewsFactory {
   public final Context context;
   public final int appWidgetId;
   public final WidgetLayoutMode mode;
   /**
    * Holds a List of WidgetEventInfo, typed Object and cast on each read; it is replaced as a
    * whole, never changed in place.
    */
   public Object items;

   public EventListWidgetFactory(int appWidgetId, WidgetLayoutMode mode, Context context) {
      this.context = context;
      this.appWidgetId = appWidgetId;
      this.mode = mode;
      this.items = CollectionsKt.emptyList();
   }

   @Override
   public final RemoteViews getViewAt(int i) {
      WidgetEventInfo event = (WidgetEventInfo)((List) items).get(i);
      RemoteViews views = new RemoteViews(
         context.getPackageName(),
         R.layout.widget_event_item
      );
      // The short date's own line break is flattened to a space, and the range from
      // formatDateRange goes on a second line.
      String shortDate = CalendarWidgetUtils.formatShortDate(event.date).replace("\n", " ") + "\n" + CalendarWidgetUtils.formatDateRange(event);
      views.setTextViewText(R.id.tv_event_date, shortDate);
      views.setTextViewText(R.id.tv_event_title, event.title);
      String location = event.location;
      String category = event.category;
      String calendarName = event.calendarName;
      // only the non-blank details are joined
      ArrayList details = new ArrayList<>();
      for (Object detail : CollectionsKt.listOf(new String[]{location, category, calendarName})) {
         if (!StringsKt.isBlank((String) detail)) {
            details.add(detail);
         }
      }
      // Joined with a bullet separator, no prefix or suffix and no limit (-1), so the truncation
      // marker is never used. With no non-blank detail the result is empty, and the next line
      // shows a fixed label instead.
      String metaText = CollectionsKt.joinToString(
         details,
         " \u2022 ",
         "",
         "",
         -1,
         "...",
         null
      );
      views.setTextViewText(R.id.tv_event_meta, StringsKt.isBlank(metaText) ? "KALVO napt\u00e1r" : metaText);
      // Color falls back from the event's own color to the calendar's color to a fixed hex default
      // whenever each is blank. A string that parseColor rejects also ends at that default.
      String color = event.eventColor;
      if (StringsKt.isBlank(color)) {
         color = event.calendarColor;
         if (StringsKt.isBlank(color)) {
            color = "#006BFF";
         }
      }

      int parsedColor;
      try {
         parsedColor = Color.parseColor(color);
      } catch (Exception e) {
         parsedColor = Color.parseColor("#006BFF");
      }

      views.setInt(R.id.event_color_bar, "setBackgroundColor", parsedColor);
      views.setOnClickFillInIntent(
         R.id.widget_event_root,
         new Intent()
            .putExtra("notification_target", "calendar")
            .putExtra("calendar_date", event.date)
      );
      return views;
   }

   @Override
   public final int getViewTypeCount() {
      return 1;
   }

   @Override
   public final long getItemId(int position) {
      return ((WidgetEventInfo)((List) items).get(position)).id;
   }

   @Override
   public final boolean hasStableIds() {
      // Ids can be declared stable because getItemId returns the event's own id rather than its
      // position.
      return true;
   }

   @Override
   public final RemoteViews getLoadingView() {
      // Returning null lets the widget host show its default loading view.
      return null;
   }

   @Override
   public final void onCreate() {
      onDataSetChanged();
   }

   @Override
   public final void onDataSetChanged() {
      items = CalendarWidgetUtils.getEventsForMode(appWidgetId, mode, context);
   }

   @Override
   public final void onDestroy() {
      items = CollectionsKt.emptyList();
   }

   @Override
   public final int getCount() {
      return ((List) items).size();
   }
}
