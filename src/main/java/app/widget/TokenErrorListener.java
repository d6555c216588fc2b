package app.widget;

public final class TokenErrorListener implements o1.d {
   public final P1.f_2 analytics;

   public TokenErrorListener(P1.f_2 analytics) {
      this.analytics = analytics;
   }

   /**
    * Reports a token failure under the fcm_token_error event. A fixed message is used when the
    * exception has none.
    */
   @Override
   public void c(Exception e) {
      P1.f_2 target = this.analytics;
      String message = e.getMessage();
      target.a("fcm_token_error", message == null ? "Firebase token error." : message, null);
   }
}
