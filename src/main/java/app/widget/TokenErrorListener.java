package app.widget;

import com.google.android.gms.tasks.OnFailureListener;

import io.flutter.plugin.common.MethodChannel;

public final class TokenErrorListener implements OnFailureListener {
   public final MethodChannel.Result analytics;

   public TokenErrorListener(MethodChannel.Result analytics) {
      this.analytics = analytics;
   }

   /**
    * Reports a token failure under the fcm_token_error event. A fixed message is used when the
    * exception has none.
    */
   @Override
   public void onFailure(Exception e) {
      MethodChannel.Result target = this.analytics;
      String message = e.getMessage();
      target.error("fcm_token_error", message == null ? "Firebase token error." : message, null);
   }
}
