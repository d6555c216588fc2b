/*
 * Saves the workspace widget configuration when its save button is tapped. It stores the mode key
 * found at the mode spinner's position, the privacy checkbox state and, for the note mode, the
 * chosen note's id, each under a key suffixed with the widget id. Every widget is then refreshed
 * and refresh work is queued. Finally the screen returns RESULT_OK with the widget id and closes.
 */
package app.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import app.util.CalendarWidgetUtils;
import hu.syrono.app.SyronoWorkspaceWidgetConfigureActivity;

import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Ref;

import org.json.JSONObject;

public final class WorkspaceSaveListener implements View.OnClickListener {
   public final Spinner modeSpinner;
   public final SharedPreferences prefs;
   public final int appWidgetId;
   public final CheckBox privacyCheckBox;
   public final Spinner noteSpinner;
   public final Ref.ObjectRef noteData;
   public final SyronoWorkspaceWidgetConfigureActivity configureActivity;

   public WorkspaceSaveListener(
      Spinner modeSpinner,
      SharedPreferences prefs,
      int appWidgetId,
      CheckBox privacyCheckBox,
      Spinner noteSpinner,
      Ref.ObjectRef noteData,
      SyronoWorkspaceWidgetConfigureActivity configureActivity
   ) {
      this.modeSpinner = modeSpinner;
      this.prefs = prefs;
      this.appWidgetId = appWidgetId;
      this.privacyCheckBox = privacyCheckBox;
      this.noteSpinner = noteSpinner;
      this.noteData = noteData;
      this.configureActivity = configureActivity;
   }

   @Override
   public final void onClick(View view) {
      Set modes = WidgetCategories.categories.keySet();
      // Spinner positions line up with the map's insertion order; for example, position 1 picks
      // "note", the second key.
      String mode = (String)CollectionsKt.elementAt(modes, this.modeSpinner.getSelectedItemPosition());
      // In the note spinner, position k reads element k - 1 of the note list. For example,
      // position 2 stores the id of the second note object, or 0 when that object has no id.
      SharedPreferences.Editor editor = this.prefs.edit();
      int widgetId = this.appWidgetId;
      // only the note mode keeps a chosen item; the first note spinner entry means none
      editor.putString("mode_" + widgetId, mode)
         .putBoolean("privacy_" + widgetId, this.privacyCheckBox.isChecked())
         .putInt("item_" + widgetId,
            mode.equals("note") && this.noteSpinner.getSelectedItemPosition() > 0
               ? ((JSONObject)((List)this.noteData.element).get(this.noteSpinner.getSelectedItemPosition() - 1)).optInt("id")
               : 0)
         .commit();
      // The preferences were written with commit, which is synchronous, so the refresh and queued
      // work read the values just saved.
      WidgetUpdater.refreshAllWidgets(this.configureActivity);
      CalendarWidgetUtils.enqueuePeriodicWork(this.configureActivity);
      CalendarWidgetUtils.enqueueRefreshWork(this.configureActivity);
      this.configureActivity.setResult(Activity.RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
      this.configureActivity.finish();
   }
}
