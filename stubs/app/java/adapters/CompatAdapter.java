// Stand-in for a piece of AndroidX webkit (an adapter holding a boundary object) merged into webview.compat; compile only.
package adapters;

public class CompatAdapter {
    public CompatAdapter(int type, Object value) {
    }

    public void update(boolean enabled) {
    }
}
