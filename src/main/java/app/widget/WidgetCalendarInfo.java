/*
 * Immutable description of one calendar for the widgets: id, label, account email and color. It is
 * built from a JSON object, and equals and hashCode cover all four fields.
 */
package app.widget;

import java.util.Objects;

import org.json.JSONObject;

public final class WidgetCalendarInfo {
   public final int id;
   public final String label;
   public final String email;
   public final String color;

   public WidgetCalendarInfo(int id, String label, String email, String color) {
      this.id = id;
      this.label = label;
      this.email = email;
      this.color = color;
   }

   /**
    * Reads one calendar of the backend's calendar_bootstrap answer.
    */
   public static WidgetCalendarInfo fromJson(JSONObject json) {
      // optInt and optString do not throw on a missing key. A missing id becomes 0 and a missing
      // text field becomes an empty string, so a partial object still yields a calendar.
      return new WidgetCalendarInfo(json.optInt("id"), json.optString("label"), json.optString("email"), json.optString("color"));
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof WidgetCalendarInfo)) {
         return false;
      } else {
         WidgetCalendarInfo that = (WidgetCalendarInfo)other;
         if (this.id != that.id) {
            return false;
         } else if (!Objects.equals(this.label, that.label)) {
            return false;
         } else if (!Objects.equals(this.email, that.email)) {
            return false;
         } else {
            return Objects.equals(this.color, that.color);
         }
      }
   }

   @Override
   public final int hashCode() {
      // Folds id, label, email and color with multiplier 31, the same four fields that equals
      // compares.
      int result = Integer.hashCode(this.id) * 31;
      result = (result + this.label.hashCode()) * 31;
      result = (result + this.email.hashCode()) * 31;
      return result + this.color.hashCode();
   }

   @Override
   public final String toString() {
      return "SyronoWidgetCalendar(id="
         + this.id
         + ", label="
         + this.label
         + ", email="
         + this.email
         + ", color="
         + this.color
         + ")";
   }
}
