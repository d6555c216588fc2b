/*
 * Reacts to an item selection by rebuilding the note choices through the configure activity's
 * static populateNoteSpinner. It passes along the shared note data holder, the widget id, both
 * spinners and the preferences. The call does not depend on which position was chosen.
 */
package app.widget;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import hu.syrono.app.SyronoWorkspaceWidgetConfigureActivity;

import kotlin.jvm.internal.Ref;

public final class WorkspaceItemSelectedListener implements AdapterView.OnItemSelectedListener {
   /**
    * A Ref holder rather than a list, so any list later put into it is seen through this same
    * reference by every listener sharing it.
    */
   public final Ref.ObjectRef noteData;
   public final SyronoWorkspaceWidgetConfigureActivity configureActivity;
   public final int appWidgetId;
   public final Spinner modeSpinner;
   public final Spinner noteSpinner;
   public final SharedPreferences prefs;

   public WorkspaceItemSelectedListener(
      Ref.ObjectRef noteData,
      SyronoWorkspaceWidgetConfigureActivity configureActivity,
      int appWidgetId,
      Spinner modeSpinner,
      Spinner noteSpinner,
      SharedPreferences prefs
   ) {
      this.noteData = noteData;
      this.configureActivity = configureActivity;
      this.appWidgetId = appWidgetId;
      this.modeSpinner = modeSpinner;
      this.noteSpinner = noteSpinner;
      this.prefs = prefs;
   }

   @Override
   public final void onItemSelected(AdapterView parent, View view, int position, long id) {
      SyronoWorkspaceWidgetConfigureActivity.populateNoteSpinner(
         this.noteData, this.configureActivity, this.appWidgetId, this.modeSpinner, this.noteSpinner, this.prefs
      );
   }

   /**
    * Clearing the selection leaves the note spinner as it is.
    */
   @Override
   public final void onNothingSelected(AdapterView parent) {
   }
}
