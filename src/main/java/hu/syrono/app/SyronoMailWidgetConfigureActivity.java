/*
 * Builds, in code, the configuration screen for one mail widget instance whose id comes from the
 * launching intent. Each loaded account becomes a checkbox paired with its account. Three switches
 * follow for unread-only, account display and privacy mode, each starting from the stored
 * per-widget setting. The pairs, the switches and the activity go to MailWidgetSaveListener on the
 * save button. The result is set to canceled before anything else, and a deferred action carrying
 * a key of the current accounts is posted on the main-thread handler, whose pending callbacks are
 * cleared in onDestroy.
 */
package hu.syrono.app;

import app.widget.MailAccount;
import app.widget.MailWidgetSaveListener;
import app.widget.MappingFunction;
import app.widget.WidgetUpdater;

import tasks.DeferredAction;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;

public final class SyronoMailWidgetConfigureActivity extends Activity {
    public static final int NO_ID = AppWidgetManager.INVALID_APPWIDGET_ID;

    /**
     * Bound to the main looper so the deferred action posted in onCreate runs on the UI thread and
     * can be cancelled in onDestroy.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Stays NO_ID until onCreate reads the launch intent; a missing extra leaves it at NO_ID and
     * the activity finishes.
     */
    public int appWidgetId = NO_ID;
    public int retryCount = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A widget host treats a configuration activity that finishes without RESULT_OK as
        // cancelled, so every early return below leaves the widget unconfigured.
        setResult(RESULT_CANCELED);

        appWidgetId = getIntent() != null
                ? getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, NO_ID)
                : NO_ID;
        if (appWidgetId == NO_ID) {
            finish();
            return;
        }

        List<MailAccount> accounts = WidgetUpdater.loadAccounts(this);
        // Key of the currently known accounts, handed to the delayed check below
        String accountsKey = CollectionsKt.joinToString(accounts, "|", "", "", -1, "...", new MappingFunction(4));
        // An empty selection means every account box starts checked; with the set {3}, only the
        // account whose id is 3 starts checked.
        Set<Integer> selected = WidgetUpdater.getSelectedAccounts(this, appWidgetId);
        ArrayList<Pair<MailAccount, CheckBox>> boxes = new ArrayList<>();
        // Pixel sizes below are dp times this density, truncated by the int cast; at density 2.75,
        // 22 dp gives 60 px.
        float d = getResources().getDisplayMetrics().density;
        // The worker is enqueued on every creation, before the screen is built, whether or not any
        // accounts were loaded.
        SyronoMailWidgetWorker.enqueue(SyronoMailWidgetConfigureActivity.this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding((int) (22 * d), (int) (22 * d), (int) (22 * d), (int) (22 * d));
        root.setBackgroundColor(Color.parseColor("#F5FAFF"));

        TextView title = new TextView(this);
        title.setText("Mail widget");
        title.setTextSize(24);
        title.setTextColor(Color.parseColor("#08203F"));
        title.setTypeface(title.getTypeface(), Typeface.BOLD);
        root.addView(title);

        TextView subtitle = new TextView(this);
        subtitle.setText("Válaszd ki a megjelenő postafiókokat és a lista működését.");
        subtitle.setTextSize(14);
        subtitle.setTextColor(Color.parseColor("#64748B"));
        subtitle.setPadding(0, (int) (8 * d), 0, (int) (18 * d));
        root.addView(subtitle);

        // With no accounts there are no checkboxes, boxes stays empty and the save button is
        // disabled further down.
        if (accounts.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setText("A postafiókok betöltése folyamatban van. Maradj ezen a képernyőn néhány másodpercig.");
            empty.setTextSize(15);
            empty.setTextColor(Color.parseColor("#16324F"));
            empty.setPadding(0, (int) (12 * d), 0, (int) (20 * d));
            root.addView(empty);
            // Both branches post the same action 600 ms later, handing it the activity and the
            // accounts key built above.
            mainHandler.postDelayed(new DeferredAction(5, this, accountsKey), 600);
        } else {
            for (MailAccount account : accounts) {
                CheckBox box = new CheckBox(this);
                box.setText(account.email);
                box.setTextSize(16);
                box.setTextColor(WidgetUpdater.colorForKey(account.email, account.id));
                box.setChecked(selected.isEmpty() || selected.contains(account.id));
                box.setPadding(0, (int) (5 * d), 0, (int) (5 * d));
                boxes.add(new Pair<>(account, box));
                root.addView(box);
            }
            mainHandler.postDelayed(new DeferredAction(5, this, accountsKey), 600);
        }

        Switch unreadOnly = new Switch(this);
        unreadOnly.setText("Csak olvasatlan levelek");
        unreadOnly.setTextSize(16);
        // Read from "syrono_mail_widget" under "unread_only_" plus the widget id, the same key the
        // provider removes when the widget is deleted; unset means off.
        unreadOnly.setChecked(getSharedPreferences("syrono_mail_widget", MODE_PRIVATE).getBoolean("unread_only_" + appWidgetId, false));
        unreadOnly.setPadding(0, (int) (14 * d), 0, (int) (6 * d));
        root.addView(unreadOnly);

        Switch showAccount = new Switch(this);
        showAccount.setText("Postafiók és állapot megjelenítése");
        showAccount.setTextSize(16);
        showAccount.setChecked(WidgetUpdater.isAccountShown(this, appWidgetId));
        showAccount.setPadding(0, (int) (6 * d), 0, (int) (14 * d));
        root.addView(showAccount);

        Switch privacyMode = new Switch(this);
        privacyMode.setText("Adatvédelmi mód: feladó és tárgy elrejtése");
        privacyMode.setTextSize(16);
        privacyMode.setChecked(getSharedPreferences("syrono_mail_widget", MODE_PRIVATE).getBoolean("privacy_mode_" + appWidgetId, false));
        privacyMode.setPadding(0, (int) (6 * d), 0, (int) (14 * d));
        root.addView(privacyMode);

        Button saveButton = new Button(this);
        saveButton.setText("Mentés");
        saveButton.setAllCaps(false);
        saveButton.setTextSize(16);
        saveButton.setTextColor(Color.WHITE);
        saveButton.setBackgroundColor(Color.parseColor("#0EA5E9"));
        saveButton.setEnabled(!accounts.isEmpty());
        // The listener receives the views themselves rather than their current states, plus the
        // paired account list, which is empty when no accounts were shown.
        saveButton.setOnClickListener(new MailWidgetSaveListener(
                boxes,
                SyronoMailWidgetConfigureActivity.this,
                unreadOnly,
                showAccount,
                privacyMode));
        LinearLayout.LayoutParams saveParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (52 * d));
        saveParams.topMargin = (int) (18 * d);
        root.addView(saveButton, saveParams);

        // Wrapping in a ScrollView keeps the switches and save button reachable when the account
        // list is long.
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(root);
        setContentView(scrollView);
    }

    @Override
    public final void onDestroy() {
        // A null token removes every pending callback and message, so the deferred action cannot
        // run after the activity is destroyed.
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
