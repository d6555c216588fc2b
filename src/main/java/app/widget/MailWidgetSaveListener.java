/*
 * Handles the save button of the mail widget's configure screen. It collects the ids of accounts
 * whose checkboxes are ticked, and refuses with a toast when accounts exist but none is ticked.
 * Otherwise it writes the selection and three switch states to a private preferences file under
 * keys suffixed with the widget id. Then it queues the mail widget worker, returns RESULT_OK with
 * the widget id and closes the activity.
 */
package app.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Switch;
import android.widget.Toast;

import hu.syrono.app.SyronoMailWidgetWorker;
import hu.syrono.app.SyronoMailWidgetConfigureActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;

public final class MailWidgetSaveListener implements View.OnClickListener {
   public final ArrayList accountRows;
   public final SyronoMailWidgetConfigureActivity configureActivity;
   public final Switch unreadSwitch;
   public final Switch showAccountSwitch;
   public final Switch privacySwitch;

   public MailWidgetSaveListener(
      ArrayList accountRows, SyronoMailWidgetConfigureActivity configureActivity, Switch unreadSwitch, Switch showAccountSwitch, Switch privacySwitch
   ) {
      this.accountRows = accountRows;
      this.configureActivity = configureActivity;
      this.unreadSwitch = unreadSwitch;
      this.showAccountSwitch = showAccountSwitch;
      this.privacySwitch = privacySwitch;
   }

   @Override
   public final void onClick(View view) {
      ArrayList checkedRows = new ArrayList<>();

      for (Object row : this.accountRows) {
         // Each row pairs an account with its checkbox. The checkbox is the pair's second and the
         // MailAccount its first.
         if (((CheckBox)((Pair)row).getSecond()).isChecked()) {
            checkedRows.add(row);
         }
      }

      ArrayList checkedIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(checkedRows, 10));
      for (Pair row : (ArrayList<Pair>) checkedRows) {
         checkedIds.add(Integer.valueOf(((MailAccount)row.getFirst()).id));
      }
      // Turned into a set so that a duplicated account id counts once when compared with the full
      // set below.
      Set selectedIds = CollectionsKt.toSet(checkedIds);
      // When there are no account rows at all, an empty selection is allowed and saved as an empty
      // set.
      if (!this.accountRows.isEmpty() && selectedIds.isEmpty()) {
         Toast.makeText(this.configureActivity, "Legal\u00e1bb egy postafi\u00f3kot v\u00e1lassz ki.", Toast.LENGTH_SHORT).show();
      } else {
         ArrayList rowIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(this.accountRows, 10));
         for (Pair row : (ArrayList<Pair>) this.accountRows) {
            rowIds.add(Integer.valueOf(((MailAccount)row.getFirst()).id));
         }
         // Built from all rows so the check below can detect a full selection. For example, rows
         // for ids 3 and 5 both ticked give {3, 5}, which equals allIds and is therefore saved as
         // an empty set.
         Set allIds = CollectionsKt.toSet(rowIds);
         int widgetId = this.configureActivity.appWidgetId;
         // every account selected is stored as an empty set
         if (selectedIds.equals(allIds)) {
            selectedIds = SetsKt.emptySet();
         }

         boolean unreadOnly = this.unreadSwitch.isChecked();
         boolean showAccount = this.showAccountSwitch.isChecked();
         boolean privacyMode = this.privacySwitch.isChecked();
         // apply updates the in-memory preferences at once and writes to disk in the background,
         // so the worker queued below can already read the new values.
         SharedPreferences.Editor editor = this.configureActivity
            .getSharedPreferences("syrono_mail_widget", Context.MODE_PRIVATE)
            .edit();
         String selectedKey = "selected_accounts_" + widgetId;
         // Ids become strings because SharedPreferences stores string sets, not integer sets.
         ArrayList idStrings = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(selectedIds, 10));
         Iterator iterator = selectedIds.iterator();
         while (iterator.hasNext()) {
            idStrings.add(String.valueOf(((Number)iterator.next()).intValue()));
         }
         editor
            .putStringSet(selectedKey, CollectionsKt.toSet(idStrings))
            .putBoolean("unread_only_" + widgetId, unreadOnly)
            .putBoolean("show_account_" + widgetId, showAccount)
            .putBoolean("privacy_mode_" + widgetId, privacyMode)
            .apply();
         SyronoMailWidgetWorker.enqueue(this.configureActivity);
         // A widget configure screen hands the widget id back with RESULT_OK so the host adds the
         // widget.
         this.configureActivity.setResult(Activity.RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, this.configureActivity.appWidgetId));
         this.configureActivity.finish();
      }
   }
}
