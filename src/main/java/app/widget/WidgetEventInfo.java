/*
 * Immutable event record used by the widgets. It holds the title, start and end dates and times,
 * location, category, priority, the owning calendar's name and account id, and two colors.
 * fromJson maps one JSON object with snake_case keys onto these fields. The event list factory
 * reads title, date, location, category, calendarName and both colors to draw a row, and uses id
 * as the item id. equals and hashCode cover all thirteen fields.
 */
package app.widget;

import java.util.Objects;

import org.json.JSONObject;

public final class WidgetEventInfo {
   /**
    * Returned as the list item id, which the factory declares stable.
    */
   public final int id;
   public final String title;
   /**
    * Filled from start_date rather than a key named date; a row's tap intent carries this string
    * as calendar_date.
    */
   public final String date;
   public final String endDate;
   public final String startTime;
   public final String endTime;
   public final String location;
   public final String category;
   public final String priority;
   public final String calendarName;
   /**
    * Read from calendar_account_id, and 0 when that key is missing.
    */
   public final int calendarAccountId;
   /**
    * When this is blank, a row falls back to calendarColor and then to a fixed default, and it
    * also uses the default when Color.parseColor rejects the string.
    */
   public final String eventColor;
   public final String calendarColor;

   public WidgetEventInfo(
      int id,
      String title,
      String date,
      String endDate,
      String startTime,
      String endTime,
      String location,
      String category,
      String priority,
      String calendarName,
      int calendarAccountId,
      String eventColor,
      String calendarColor
   ) {
      this.id = id;
      this.title = title;
      this.date = date;
      this.endDate = endDate;
      this.startTime = startTime;
      this.endTime = endTime;
      this.location = location;
      this.category = category;
      this.priority = priority;
      this.calendarName = calendarName;
      this.calendarAccountId = calendarAccountId;
      this.eventColor = eventColor;
      this.calendarColor = calendarColor;
   }

   /**
    * Reads one event of the backend's calendar_bootstrap answer (snake_case keys).
    */
   public static WidgetEventInfo fromJson(JSONObject json) {
      // A missing key gives an empty string or 0 instead of an exception, and the row builder then
      // treats an empty location, category or calendar name as absent.
      return new WidgetEventInfo(json.optInt("id"), json.optString("title"), json.optString("start_date"), json.optString("end_date"),
         json.optString("start_time"), json.optString("end_time"), json.optString("location"), json.optString("category"),
         json.optString("priority"), json.optString("calendar_name"), json.optInt("calendar_account_id"),
         json.optString("event_color"), json.optString("calendar_color"));
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof WidgetEventInfo)) {
         return false;
      } else {
         WidgetEventInfo that = (WidgetEventInfo)other;
         if (this.id != that.id) {
            return false;
         } else if (!Objects.equals(this.title, that.title)) {
            return false;
         } else if (!Objects.equals(this.date, that.date)) {
            return false;
         } else if (!Objects.equals(this.endDate, that.endDate)) {
            return false;
         } else if (!Objects.equals(this.startTime, that.startTime)) {
            return false;
         } else if (!Objects.equals(this.endTime, that.endTime)) {
            return false;
         } else if (!Objects.equals(this.location, that.location)) {
            return false;
         } else if (!Objects.equals(this.category, that.category)) {
            return false;
         } else if (!Objects.equals(this.priority, that.priority)) {
            return false;
         } else if (!Objects.equals(this.calendarName, that.calendarName)) {
            return false;
         } else if (this.calendarAccountId != that.calendarAccountId) {
            return false;
         } else if (!Objects.equals(this.eventColor, that.eventColor)) {
            return false;
         } else {
            return Objects.equals(this.calendarColor, that.calendarColor);
         }
      }
   }

   @Override
   public final int hashCode() {
      // Folds all thirteen fields in declaration order with multiplier 31, the same fields that
      // equals compares.
      int result = Integer.hashCode(this.id) * 31;
      result = (result + this.title.hashCode()) * 31;
      result = (result + this.date.hashCode()) * 31;
      result = (result + this.endDate.hashCode()) * 31;
      result = (result + this.startTime.hashCode()) * 31;
      result = (result + this.endTime.hashCode()) * 31;
      result = (result + this.location.hashCode()) * 31;
      result = (result + this.category.hashCode()) * 31;
      result = (result + this.priority.hashCode()) * 31;
      result = (result + this.calendarName.hashCode()) * 31;
      result = (result + Integer.hashCode(this.calendarAccountId)) * 31;
      result = (result + this.eventColor.hashCode()) * 31;
      return result + this.calendarColor.hashCode();
   }

   @Override
   public final String toString() {
      return "SyronoWidgetEvent(id="
         + this.id
         + ", title="
         + this.title
         + ", date="
         + this.date
         + ", endDate="
         + this.endDate
         + ", startTime="
         + this.startTime
         + ", endTime="
         + this.endTime
         + ", location="
         + this.location
         + ", category="
         + this.category
         + ", priority="
         + this.priority
         + ", calendarName="
         + this.calendarName
         + ", calendarAccountId="
         + this.calendarAccountId
         + ", eventColor="
         + this.eventColor
         + ", calendarColor="
         + this.calendarColor
         + ")";
   }
}
