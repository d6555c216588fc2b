// Stand-in for a piece of Flutter's embedding (BasicMessageChannel) merged into CalendarWidgetUtils and CallbackRunnable; compile only.
package B0;

import io.flutter.plugin.common.BinaryMessenger;

public final class i_2 {
    public i_2(BinaryMessenger messenger, String name, d2.k_2 codec, Object taskQueue) {
    }

    /** Sets (or, with null, clears) the handler of messages from the Dart side; no Dart side sends on this channel here. */
    public void j(m2.C_2 handler) {
    }

    /** Sends a message to the Dart side; no Dart side listens on this channel here. */
    public void i(Object message, m2.I_2 reply) {
    }
}
