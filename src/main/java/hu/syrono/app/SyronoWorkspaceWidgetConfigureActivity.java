/*
 * Builds the configuration screen for one workspace widget after checking that its id belongs to
 * this app. A category spinner lists the labels of WidgetCategories.categories while a parallel
 * list holds their codes. A second spinner lists notes after a leading "all" entry and is shown
 * only for the note category. A mutable holder carries the note list that populateNoteSpinner
 * stores, so the category listener and the save listener see the same list. Settings live in
 * "syrono_workspace_widgets" under mode_, item_ and privacy_ keys suffixed with the widget id.
 */
package hu.syrono.app;

import app.widget.WidgetCategories;
import app.widget.WidgetUpdater;
import app.widget.WorkspaceCancelListener;
import app.widget.WorkspaceItemSelectedListener;
import app.widget.WorkspaceSaveListener;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kotlin.jvm.internal.Ref;

import org.json.JSONObject;

public final class SyronoWorkspaceWidgetConfigureActivity extends Activity {
    public static final int NO_ID = AppWidgetManager.INVALID_APPWIDGET_ID;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        int appWidgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, NO_ID);
        if (appWidgetId == NO_ID) { finish(); return; }
        AppWidgetProviderInfo info = AppWidgetManager.getInstance(this).getAppWidgetInfo(appWidgetId);
        // Ids whose provider is missing or lives in another package are rejected, with the result
        // still canceled.
        if (info == null || info.provider == null || !Objects.equals(info.provider.getPackageName(), getPackageName())) { finish(); return; }
        SharedPreferences prefs = getSharedPreferences("syrono_workspace_widgets", MODE_PRIVATE);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(24, 24, 24, 24);
        TextView title = new TextView(this); title.setText("SYRONO widget"); title.setTextSize(24); root.addView(title);
        TextView help = new TextView(this); help.setText("Válaszd ki, mit mutasson. Az elemekre koppintva az app nyílik meg. A widget a kezdőképernyőn hosszan nyomva átméretezhető."); root.addView(help);
        Spinner mode = new Spinner(this);
        mode.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, new ArrayList<>(WidgetCategories.categories.values())));
        // Codes and labels come from the same map, so spinner position i corresponds to code i.
        List<String> categoryCodes = new ArrayList<>(WidgetCategories.categories.keySet());
        String startingCategory = prefs.getString("mode_" + appWidgetId, "task");
        // An unknown stored code falls back to "task", the same default used when nothing is
        // stored.
        if (!WidgetCategories.categories.containsKey(startingCategory)) startingCategory = "task";
        mode.setSelection(categoryCodes.indexOf(startingCategory));
        root.addView(mode);
        Spinner item = new Spinner(this);
        TextView itemTitle = new TextView(this); itemTitle.setText("Jegyzet kiválasztása (opcionális)");
        root.addView(itemTitle); root.addView(item);
        // Starts as an empty list so the holder never holds null before populateNoteSpinner
        // replaces it.
        final Ref.ObjectRef<List<JSONObject>> itemId = new Ref.ObjectRef<>(); itemId.element = Collections.emptyList();
        // The listener receives the same arguments that populateNoteSpinner takes.
        mode.setOnItemSelectedListener(new WorkspaceItemSelectedListener(itemId, SyronoWorkspaceWidgetConfigureActivity.this, appWidgetId, item, mode, prefs));
        // Called once directly so the note spinner is filled and positioned before the user
        // touches the category spinner.
        populateNoteSpinner(itemId, SyronoWorkspaceWidgetConfigureActivity.this, appWidgetId, item, mode, prefs);
        TextView info2 = new TextView(this); info2.setText("A választó a widget utolsó sikeresen frissített jegyzeteit mutatja (legfeljebb 40). Mentés után a frissítés gombbal töltheted be őket, majd a fogaskerékkel választhatsz egyet."); root.addView(info2);
        CheckBox privacy = new CheckBox(this); privacy.setText("Címek, jegyzetszöveg és határidők elrejtése"); privacy.setChecked(prefs.getBoolean("privacy_" + appWidgetId, false)); root.addView(privacy);
        TextView privacyHelp = new TextView(this); privacyHelp.setText("A megjelenített tartalmat a kezdőképernyőn mások is láthatják. Frissítés: módosításkor az appból, kézzel és időszakosan; az Android energiatakarékossága késleltetheti. Kijelentkezéskor az adatok törlődnek a widgetből."); root.addView(privacyHelp);
        Button save = new Button(this); save.setText("Widget mentése");
        save.setOnClickListener(new WorkspaceSaveListener(mode, prefs, appWidgetId, privacy, item, itemId, SyronoWorkspaceWidgetConfigureActivity.this));
        root.addView(save);
        Button cancel = new Button(this); cancel.setText("Mégse"); cancel.setOnClickListener(new WorkspaceCancelListener(SyronoWorkspaceWidgetConfigureActivity.this)); root.addView(cancel);
        ScrollView scrollView = new ScrollView(this); scrollView.addView(root); setContentView(scrollView);
    }


    /**
     * Fills the note spinner from cached "note" rows followed by this widget's workspace items,
     * keeping only rows of kind "note". The deduplicated list goes into the holder, and the titles
     * are listed after the "Minden aktív jegyzet" entry. Then the stored item_ selection is
     * restored, and the spinner is hidden unless the selected category code is "note".
     */
    public static final void populateNoteSpinner(Ref.ObjectRef<List<JSONObject>> itemId, SyronoWorkspaceWidgetConfigureActivity syronoWorkspaceWidgetConfigureActivity, int appWidgetId, Spinner item, Spinner mode, SharedPreferences prefs) {
        // Copied into a new list so addAll does not modify the list loadCachedRows returned.
        List<JSONObject> rows = new ArrayList<>(WidgetUpdater.loadCachedRows(syronoWorkspaceWidgetConfigureActivity, "note"));
        rows.addAll(WidgetUpdater.loadWorkspaceItems(syronoWorkspaceWidgetConfigureActivity, appWidgetId));
        // Both sources pass through the same kind filter, so rows of any other kind never reach
        // the spinner.
        List<JSONObject> notes = rows.stream().filter(noteRow -> "note".equals(noteRow.optString("kind"))).collect(Collectors.toList());
        // Keeps the first note for each id, in order
        itemId.element = notes.stream()
            .collect(Collectors.toMap(o -> o.optInt("id"), o -> o, (first, second) -> first, LinkedHashMap::new))
            .values()
            .stream()
            .collect(Collectors.toList());
        item.setAdapter(new ArrayAdapter<>(syronoWorkspaceWidgetConfigureActivity, android.R.layout.simple_spinner_dropdown_item, Stream.concat(Stream.of("Minden aktív jegyzet"), itemId.element.stream().map(noteRow -> noteRow.optString("title"))).collect(Collectors.toList())));
        List<JSONObject> contents = itemId.element;
        // An absent setting reads as 0. With note ids [7, 9] and a stored 9, indexOf gives 1 and
        // the spinner selects position 2; an id not in the list gives -1, so position 0.
        int selectedContentId = prefs.getInt("item_" + appWidgetId, 0);
        int selectedContentIndex = contents.stream().map(o -> o.optInt("id")).collect(Collectors.toList()).indexOf(selectedContentId);
        // Position 0 is the "all notes" entry
        item.setSelection(Math.max(0, selectedContentIndex + 1));
        // The mode spinner's position indexes the category codes, which are in the same order as
        // its labels.
        item.setVisibility("note".equals(new ArrayList<>(WidgetCategories.categories.keySet()).get(mode.getSelectedItemPosition())) ? View.VISIBLE : View.GONE);
    }
}
