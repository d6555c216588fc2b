// Stand-in for Flutter's embedding: io.flutter.plugin.common.BasicMessageChannel, a channel of
// plain messages to and from the Dart side. Only the webview pieces in CalendarWidgetUtils and
// CallbackRunnable make one; no Dart side sends or listens on these channels here.
package io.flutter.plugin.common;

public final class BasicMessageChannel<T> {
    /**
     * Handlers and sends go nowhere here, unlike Flutter.
     */
    public BasicMessageChannel(BinaryMessenger messenger, String name, MessageCodec<T> codec, BinaryMessenger.TaskQueue taskQueue) {
    }

    /** Sets (or, with null, clears) the handler of messages from the Dart side. */
    public void setMessageHandler(MessageHandler<T> handler) {
    }

    /** Sends a message to the Dart side. */
    public void send(T message, Reply<T> callback) {
    }

    /** Handles the messages that the Dart side sends. */
    public interface MessageHandler<T> {
    }

    /** Receives the Dart side's answer to a message. */
    public interface Reply<T> {
    }
}
