// Stand-in for a piece of AndroidX core's TextViewCompat (OreoCallback, its private action-mode
// callback wrapper) merged into CalendarWidgetUtils; compile only.
package core.widget;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

public final class OreoCallback implements ActionMode.Callback {
    public final ActionMode.Callback callback;

    /**
     * The TextView is ignored here; AndroidX keeps it to rebuild the process-text menu items
     * before each prepare.
     */
    public OreoCallback(ActionMode.Callback callback, TextView textView) {
        this.callback = callback;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        return callback.onCreateActionMode(mode, menu);
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return callback.onPrepareActionMode(mode, menu);
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return callback.onActionItemClicked(mode, item);
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        callback.onDestroyActionMode(mode);
    }
}
