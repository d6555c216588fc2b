// Stand-in for Flutter's embedding: io.flutter.plugin.common.MessageCodec, the encoding of a
// BasicMessageChannel's messages; compile only.
package io.flutter.plugin.common;

public interface MessageCodec<T> {
}
