// The start: plays Android's part in launching the app under Robolectric. It sets up the host
// (AppHost: keystore stand-in, WorkManager, network, backend stand-in), launches MainActivity, whose
// configureFlutterEngine registers its channels on the Flutter stand-in engine, and prints what started.
// Run: mvn -B -ntp -q test-compile exec:exec
package host;

import hu.syrono.app.MainActivity;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public final class Start {
    public static void main(String[] args) {
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        launch(new ArrayList<>());
    }

    /** Launches MainActivity as the launcher does; adds to answered the channels whose handler answered. */
    public static MainActivity launch(List<String> answered) throws Exception {
        BackendStandIn backend = AppHost.start(RuntimeEnvironment.getApplication());
        System.out.println("Backend stand-in: " + backend.url() + " (https://*.example routed there)");
        // Unlike a device launch, Robolectric's setup() drives create, start, resume and visible
        // synchronously on this thread before returning.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("Started " + activity.getComponentName().flattenToShortString());
        for (String channel : MainActivity.CHANNEL_NAMES) {
            // An unknown method reaches the channel's handler, which answers notImplemented.
            boolean registered = activity.getFlutterEngine().getDartExecutor().invokeMethod(channel, "", null,
                new MethodChannel.Result() {
                    public void success(Object value) {
                    }

                    public void error(String code, String message, Object details) {
                    }

                    public void notImplemented() {
                        answered.add(channel);
                    }
                });
            System.out.println("Channel " + channel + (registered ? ": NativeBridgeHandler registered" : ": missing"));
        }
        return activity;
    }
}
