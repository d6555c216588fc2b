/*
 * Immutable value for one message in a mail listing. It holds the uid and owning account, the
 * sender's name and address, the subject, a date string and the seen, answered and attachment
 * flags. equals compares all ten fields in declaration order and hashCode folds the same ten, so
 * an equal pair always hashes alike. The date stays a raw string here; MailSummaryComparator
 * parses it through WidgetUpdater when sorting.
 */
package app.widget;

import java.util.Objects;

public final class MailSummary {
   /**
    * Equality does not rest on uid alone: two summaries with the same uid are unequal if accountId
    * or any other field differs.
    */
   public final int uid;
   public final int accountId;
   public final String accountEmail;
   public final String from;
   public final String fromEmail;
   public final String subject;
   /**
    * Kept unparsed; the comparator parses it on every comparison and treats a null parse result as
    * time 0, the oldest possible.
    */
   public final String date;
   public final boolean seen;
   public final boolean answered;
   public final boolean hasAttachments;

   public MailSummary(
      int uid,
      int accountId,
      String accountEmail,
      String from,
      String fromEmail,
      String subject,
      String date,
      boolean seen,
      boolean answered,
      boolean hasAttachments
   ) {
      this.uid = uid;
      this.accountId = accountId;
      this.accountEmail = accountEmail;
      this.from = from;
      this.fromEmail = fromEmail;
      this.subject = subject;
      this.date = date;
      this.seen = seen;
      this.answered = answered;
      this.hasAttachments = hasAttachments;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof MailSummary)) {
         return false;
      } else {
         MailSummary that = (MailSummary)other;
         if (this.uid != that.uid) {
            return false;
         } else if (this.accountId != that.accountId) {
            return false;
         } else if (!Objects.equals(this.accountEmail, that.accountEmail)) {
            return false;
         } else if (!Objects.equals(this.from, that.from)) {
            return false;
         } else if (!Objects.equals(this.fromEmail, that.fromEmail)) {
            return false;
         } else if (!Objects.equals(this.subject, that.subject)) {
            return false;
         } else if (!Objects.equals(this.date, that.date)) {
            return false;
         } else if (this.seen != that.seen) {
            return false;
         } else if (this.answered != that.answered) {
            return false;
         } else {
            return this.hasAttachments == that.hasAttachments;
         }
      }
   }

   @Override
   public final int hashCode() {
      // Each step adds one field and multiplies by 31, so the same values placed in different
      // fields hash differently. Overflow wraps silently.
      int result = Integer.hashCode(this.uid) * 31;
      result = (result + Integer.hashCode(this.accountId)) * 31;
      result = (result + this.accountEmail.hashCode()) * 31;
      result = (result + this.from.hashCode()) * 31;
      result = (result + this.fromEmail.hashCode()) * 31;
      result = (result + this.subject.hashCode()) * 31;
      result = (result + this.date.hashCode()) * 31;
      result = (result + Boolean.hashCode(this.seen)) * 31;
      result = (result + Boolean.hashCode(this.answered)) * 31;
      return result + Boolean.hashCode(this.hasAttachments);
   }

   @Override
   public final String toString() {
      return "SyronoMailSummary(uid="
         + this.uid
         + ", accountId="
         + this.accountId
         + ", accountEmail="
         + this.accountEmail
         + ", from="
         + this.from
         + ", fromEmail="
         + this.fromEmail
         + ", subject="
         + this.subject
         + ", date="
         + this.date
         + ", seen="
         + this.seen
         + ", answered="
         + this.answered
         + ", hasAttachments="
         + this.hasAttachments
         + ")";
   }
}
