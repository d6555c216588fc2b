// Stand-in for Flutter's embedding: io.flutter.plugin.common.BinaryMessenger, the link between
// the Dart side and the platform's channel handlers. Here it keeps one handler per channel name,
// and the Dart side's part (the start, a test) calls invokeMethod to reach a handler.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Registers (or, with null, removes) the handler of a channel. */
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** Sends a method call to the channel's handler; false when no handler is registered. */
    boolean invokeMethod(String channel, String method, Object arguments, MethodChannel.Result result);

    /** The thread a channel's handler runs on; the app passes none. */
    interface TaskQueue {
    }
}
