// Plays the host's part that Android and Google Play services play on a device, for the start and the
// tests under Robolectric: the device keystore, WorkManager's start-up (androidx.startup does not run
// here), a validated network for CONNECTED work, and the route to the backend stand-in.
package host;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import java.lang.reflect.Field;
import java.util.List;

import org.robolectric.shadows.ShadowNetworkCapabilities;

import static org.robolectric.Shadows.shadowOf;

public final class AppHost {
    private static BackendStandIn backend;

    private AppHost() {
    }

    /** Keystore, backend route and WorkManager for this application; returns the backend stand-in. */
    public static BackendStandIn start(Context context) throws Exception {
        AndroidKeyStoreProvider.install();
        if (backend == null) backend = new BackendStandIn().start();
        BackendRedirect.pointAt(backend.url());
        // Each Robolectric test gets a new application: WorkManager's singleton is made anew for it.
        for (String name : new String[] {"sDelegatedInstance", "sDefaultInstance"}) {
            Field field = WorkManagerImpl.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        WorkManager.initialize(context, new Configuration.Builder().build());
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        return backend;
    }

    /** Lets the queued unique work run to its end, as the device would, and returns its last state. */
    public static WorkInfo.State runWork(Context context, String uniqueName) throws Exception {
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        Network network = connectivity.getActiveNetwork();
        WorkInfo.State state = null;
        // Unlike a device, this stops after 300 rounds of at least 50 ms, about 15 s, and returns
        // the last state even if unfinished.
        for (int round = 0; round < 300; round++) {
            // Constraint trackers registered meanwhile hear of the validated network.
            for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
                callback.onAvailable(network);
                callback.onCapabilitiesChanged(network, connectivity.getNetworkCapabilities(network));
            }
            shadowOf(Looper.getMainLooper()).idle();
            List<WorkInfo> infos = WorkManager.getInstance(context).getWorkInfosForUniqueWork(uniqueName).get();
            state = infos.isEmpty() ? null : infos.get(infos.size() - 1).getState();
            boolean ended = state != null;
            // Every request of the name (an appended chain too); periodic work never finishes: its run
            // has ended once it waits for its next period.
            for (WorkInfo info : infos)
                ended &= info.getState().isFinished() || info.getPeriodicityInfo() != null
                    && info.getState() == WorkInfo.State.ENQUEUED && info.getNextScheduleTimeMillis() > System.currentTimeMillis() + 60_000;
            if (ended) break;
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return state;
    }
}
