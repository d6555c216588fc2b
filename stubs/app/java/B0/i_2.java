// Stand-in for a piece of Flutter's embedding (BasicMessageChannel) merged into CalendarWidgetUtils and CallbackRunnable; compile only.
package B0;

import io.flutter.plugin.common.BinaryMessenger;

public final class i_2 {
    public final BinaryMessenger messenger;
    public final String name;
    public final d2.k_2 codec;
    public final Object taskQueue;
    public m2.C_2 handler;

    public i_2(BinaryMessenger messenger, String name, d2.k_2 codec, Object taskQueue) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
        this.taskQueue = taskQueue;
    }

    /** Sets (or, with null, clears) the handler of messages from the Dart side. */
    public void j(m2.C_2 handler) {
        this.handler = handler;
    }

    /** Sends a message to the Dart side; no Dart side listens on this channel here. */
    public void i(Object message, m2.I_2 reply) {
    }
}
