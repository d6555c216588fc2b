/*
 * Compares MailSummary objects for sorting in one of two roles chosen by kind. This lets one class
 * serve both as a date comparator and as a wrapper that settles another comparator's ties.
 */
package app.widget;

import java.util.Comparator;
import java.util.Date;

public final class MailSummaryComparator implements Comparator {
   public final int kind;
   /**
    * Read only when kind is not 0, and then it must be a MailSummaryComparator.
    */
   public final Object delegate;

   public MailSummaryComparator(int kind, Object delegate) {
      this.kind = kind;
      this.delegate = delegate;
   }

   // kind 0 puts newer dates first; otherwise the delegate decides and ties go to the higher uid
   @Override
   public final int compare(Object a, Object b) {
      switch (this.kind) {
         case 0:
            {
               Date dateB = WidgetUpdater.parseDate(((MailSummary)b).date);
               // A null parse result counts as time 0, so such messages sort after all dated ones.
               Long timeB = dateB != null ? dateB.getTime() : 0L;
               Date dateA = WidgetUpdater.parseDate(((MailSummary)a).date);
               Long timeA = dateA != null ? dateA.getTime() : 0L;
               return timeB == timeA ? 0 : ((Comparable)timeB).compareTo((Object)timeA);
            }
         default:
            {
               int cmp = ((MailSummaryComparator)this.delegate).compare(a, b);
               if (cmp == 0) {
                  Integer uidB = ((MailSummary)b).uid;
                  Integer uidA = ((MailSummary)a).uid;
                  cmp = uidB == uidA ? 0 : ((Comparable)uidB).compareTo((Object)uidA);
               }
               return cmp;
            }
      }
   }
}
