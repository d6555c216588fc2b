// Stand-in for a piece of AndroidX webkit (an adapter holding a boundary object) merged into webview.compat; compile only.
package adapters;

public class CompatAdapter {
    public final int type;
    public final Object value;
    public boolean enabled;

    public CompatAdapter(int type, Object value) {
        this.type = type;
        this.value = value;
    }

    public void update(boolean enabled) {
        this.enabled = enabled;
    }
}
