/*
 * Immutable value for one cell of a month grid: a date string, its day number, whether the cell
 * falls in the shown month or is today, and two color lists. equals compares all six fields and
 * hashCode folds the same six, so two cells are equal only when every field matches.
 */
package app.widget;

import java.util.List;
import java.util.Objects;

public final class CalendarMonthDay {
   public final String date;
   public final int day;
   public final boolean inCurrentMonth;
   public final boolean isToday;
   /**
    * The constructor stores the caller's list reference without copying it, so later changes to
    * that list show through this cell and change its hash.
    */
   public final List categoryColors;
   public final List calendarColors;

   public CalendarMonthDay(String date, int day, boolean inCurrentMonth, boolean isToday, List categoryColors, List calendarColors) {
      this.date = date;
      this.day = day;
      this.inCurrentMonth = inCurrentMonth;
      this.isToday = isToday;
      this.categoryColors = categoryColors;
      this.calendarColors = calendarColors;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof CalendarMonthDay)) {
         return false;
      } else {
         CalendarMonthDay that = (CalendarMonthDay)other;
         if (!Objects.equals(this.date, that.date)) {
            return false;
         } else if (this.day != that.day) {
            return false;
         } else if (this.inCurrentMonth != that.inCurrentMonth) {
            return false;
         } else if (this.isToday != that.isToday) {
            return false;
         } else if (!Objects.equals(this.categoryColors, that.categoryColors)) {
            return false;
         } else {
            return Objects.equals(this.calendarColors, that.calendarColors);
         }
      }
   }

   @Override
   public final int hashCode() {
      // Each field is added and the running total multiplied by 31, so field order matters:
      // swapping the values of inCurrentMonth and isToday gives a different hash. The int
      // arithmetic wraps silently on overflow.
      int result = this.date.hashCode() * 31;
      result = (result + Integer.hashCode(this.day)) * 31;
      result = (result + Boolean.hashCode(this.inCurrentMonth)) * 31;
      result = (result + Boolean.hashCode(this.isToday)) * 31;
      result = (result + this.categoryColors.hashCode()) * 31;
      return result + this.calendarColors.hashCode();
   }

   @Override
   public final String toString() {
      return "SyronoMonthDay(date="
         + this.date
         + ", day="
         + this.day
         + ", inCurrentMonth="
         + this.inCurrentMonth
         + ", isToday="
         + this.isToday
         + ", categoryColors="
         + this.categoryColors
         + ", calendarColors="
         + this.calendarColors
         + ")";
   }
}
