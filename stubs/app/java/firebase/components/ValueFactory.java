// Stand-in for a piece of Firebase components (the factory of a component that holds one value)
// merged into CalendarWidgetUtils; compile only.
package firebase.components;

public final class ValueFactory {
    public ValueFactory(int kind, Object value) {
    }
}
