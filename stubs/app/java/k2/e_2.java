// Stand-in for two pieces merged into CallbackRunnable and UpdateCallable: webview_flutter_android's pigeon error
// helper (e) and WorkManager's finished-state check (a); compile only.
package k2;

import androidx.work.WorkInfo;

public final class e_2 {
    private e_2() {
    }

    public static IllegalStateException e(String code, String message, String details) {
        return new IllegalStateException(code + ": " + message);
    }

    public static boolean a(WorkInfo.State state) {
        return state.isFinished();
    }
}
