/*
 * Immutable value for one mail account, holding a numeric id, an address and a configured flag;
 * equals and hashCode cover all three fields.
 */
package app.widget;

import java.util.Objects;

public final class MailAccount {
   public final int id;
   public final String email;
   public final boolean configured;

   public MailAccount(int id, String email, boolean configured) {
      this.id = id;
      this.email = email;
      this.configured = configured;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof MailAccount)) {
         return false;
      } else {
         MailAccount that = (MailAccount)other;
         if (this.id != that.id) {
            return false;
         } else if (!Objects.equals(this.email, that.email)) {
            return false;
         } else {
            return this.configured == that.configured;
         }
      }
   }

   @Override
   public final int hashCode() {
      int result = Integer.hashCode(this.id);
      // Folds id, email and configured with multiplier 31. For example, id 1 gives (31 + email
      // hash) * 31 plus the flag's hash, which is 1231 for true and 1237 for false.
      result = (result * 31 + this.email.hashCode()) * 31;
      return result + Boolean.hashCode(this.configured);
   }

   @Override
   public final String toString() {
      return "SyronoMailAccount(id="
         + this.id
         + ", email="
         + this.email
         + ", configured="
         + this.configured
         + ")";
   }
}
