/*
 * Closes the workspace widget configure screen without saving anything when the listener's view is
 * clicked.
 */
package app.widget;

import android.view.View;

import hu.syrono.app.SyronoWorkspaceWidgetConfigureActivity;

public final class WorkspaceCancelListener implements View.OnClickListener {
   public final SyronoWorkspaceWidgetConfigureActivity activity;

   public WorkspaceCancelListener(SyronoWorkspaceWidgetConfigureActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      // No result is set here, so the host sees whatever result the activity already holds.
      this.activity.finish();
   }
}
