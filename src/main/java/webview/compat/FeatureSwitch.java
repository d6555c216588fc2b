/*
 * Passes type and value to CompatAdapter and turns update into a no-op, so the enabled flag has no
 * effect.
 */
package webview.compat;

import adapters.CompatAdapter;

public final class FeatureSwitch extends CompatAdapter {
    public FeatureSwitch(int type, Object value) {
        super(type, value);
    }

    @Override
    public final void update(boolean enabled) {
    }
}
