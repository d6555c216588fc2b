// Stand-in for a piece of Flutter's embedding (a MessageCodec) merged into CalendarWidgetUtils and CallbackRunnable; compile only.
package d2;

public interface k_2 {
}
