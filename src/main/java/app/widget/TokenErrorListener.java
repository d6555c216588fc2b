package app.widget;

import com.google.android.gms.tasks.OnFailureListener;

import io.flutter.plugin.common.MethodChannel;

public final class TokenErrorListener implements OnFailureListener {
   public final MethodChannel.Result result;

   public TokenErrorListener(MethodChannel.Result result) {
      this.result = result;
   }

   /**
    * Answers a token failure with the fcm_token_error code. A fixed message is used when the
    * exception has none.
    */
   @Override
   public void onFailure(Exception e) {
      String message = e.getMessage();
      this.result.error("fcm_token_error", message == null ? "Firebase token error." : message, null);
   }
}
