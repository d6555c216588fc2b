/*
 * Adapts a one-argument Kotlin callback to one of two targets chosen by kind: a Flutter
 * MethodChannel result or another Function1.
 */
package app.widget;

import io.flutter.plugin.common.MethodChannel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import m2.K_2;

public final class TokenCallbackAdapter implements Function1 {
   public final int kind;
   public final Object delegate;

   public TokenCallbackAdapter(int kind, Object delegate) {
      this.kind = kind;
      this.delegate = delegate;
   }

   // kind 0 hands the token (or "") to the delegate; otherwise the delegate callback is invoked
   @Override
   public final Object invoke(Object value) {
      Unit unit = Unit.INSTANCE;
      Object delegate = this.delegate;
      switch (this.kind) {
         case 0:
            {
               // A null token is answered as an empty string, so the Dart side always receives a
               // String.
               String token = (String)value;
               ((MethodChannel.Result)delegate).success(token == null ? "" : token);
               return unit;
            }
         default:
            {
               Function1 callback = (Function1)delegate;
               // The incoming value is ignored on this path; the delegate receives a new K_2 built
               // with null.
               callback.invoke(new K_2(null));
               return unit;
            }
      }
   }
}
