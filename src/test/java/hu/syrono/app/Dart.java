/*
 * Plays the Dart side of a Flutter method channel. send() turns alternating key/value arguments
 * into a map and invokes the method on MainActivity's channel with this object as the reply.
 * await() pumps the main looper until one of the three Result callbacks marks it answered.
 */
package hu.syrono.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import io.flutter.plugin.common.MethodChannel;
import java.util.HashMap;
import java.util.Map;

/** Plays the Dart side in tests: calls a method on one of MainActivity's channels and waits for its answer. */
final class Dart implements MethodChannel.Result {
    /**
     * The fields are volatile so the polling loop in await() sees values written by a callback on
     * another thread.
     */
    volatile boolean answered;
    volatile Object value;
    volatile String code;
    volatile String message;

    static Dart call(MainActivity activity, int kind, String method, Object... keysAndValues) {
        return send(activity, kind, method, keysAndValues).await();
    }

    /** Sends the call without waiting, for answers that come later (a permission prompt). */
    static Dart send(MainActivity activity, int kind, String method, Object... keysAndValues) {
        Map<String, Object> args = new HashMap<>();
        // Arguments come as key, value pairs; an odd count fails with an index error on the last
        // key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            args.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        Dart answer = new Dart();
        assertTrue(activity.getFlutterEngine().getDartExecutor()
                .invokeMethod(MainActivity.CHANNEL_NAMES.get(kind), method, args, answer));
        return answer;
    }

    Dart await() {
        // The loop gives up after 500 rounds, about five seconds of sleeps plus idling. It then
        // returns unanswered with value and code left null.
        for (int i = 0; i < 500 && !answered; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!answered) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
        return this;
    }

    @Override
    public void success(Object result) {
        value = result;
        answered = true;
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        code = errorCode;
        message = errorMessage;
        answered = true;
    }

    @Override
    public void notImplemented() {
        code = "notImplemented";
        answered = true;
    }
}
