package app.widget;

import m2.K_2;

/**
 * Adapts a one-argument callback. The kind field selects the behaviour.
 */
public final class TokenCallbackAdapter implements C2.l_2 {
   public final int kind;
   public final Object delegate;

   public TokenCallbackAdapter(int kind, Object delegate) {
      this.kind = kind;
      this.delegate = delegate;
   }

   // kind 0 hands the token (or "") to the delegate; otherwise the delegate callback is invoked
   @Override
   public final Object i(Object value) {
      p2.i_2 unit = p2.i_2.a;
      Object delegate = this.delegate;
      switch (this.kind) {
         case 0:
            {
               String token = (String)value;
               ((P1.f_2)delegate).c(token == null ? "" : token);
               return unit;
            }
         default:
            {
               C2.l_2 callback = (C2.l_2)delegate;
               // The incoming value is ignored, and the delegate receives a fresh K_2 built from
               // null.
               callback.i(new K_2(null));
               return unit;
            }
      }
   }
}
