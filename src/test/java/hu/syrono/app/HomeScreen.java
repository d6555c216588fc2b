package hu.syrono.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.appwidget.*;
import android.content.*;
import android.os.*;
import android.view.*;
import android.widget.*;
import androidx.work.*;
import java.lang.reflect.Field;
import java.util.*;
import org.robolectric.Robolectric;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The launcher's and the widget service's part in the widget tests: place and remove widgets, read what they show. */
final class HomeScreen {
    /**
     * The launcher applies widget updates on its own UI thread, whichever app thread sends them (the shadow alone
     * inflates them on a worker's thread, where a list has no Looper and two workers' updates can overlap).
     */
    @Implements(AppWidgetManager.class)
    public static class Launcher extends ShadowAppWidgetManager {
        @Implementation
        @Override
        protected void updateAppWidget(int id, RemoteViews views) {
            // On the main thread the update applies at once; from any other thread it waits until
            // the main looper runs.
            if (Looper.myLooper() == Looper.getMainLooper()) super.updateAppWidget(id, views);
            else new Handler(Looper.getMainLooper()).post(() -> super.updateAppWidget(id, views));
        }
    }

    /**
     * Ids only grow and are never reused while this class is loaded.
     */
    private static int nextId = 100;

    /** Host started, token known to the backend and saved as the app saves it; returns the backend. */
    static host.BackendStandIn signIn(Context c, String token) throws Exception {
        host.BackendStandIn backend = host.AppHost.start(c).addToken(token);
        app.widget.SessionCipher.saveSession(c, token, "{}", "[]");
        return backend;
    }

    /** What the backend saw of this token (late work of earlier tests may reach the same stand-in). */
    static List<host.BackendStandIn.Request> requests(host.BackendStandIn backend, String token) {
        List<host.BackendStandIn.Request> out = new ArrayList<>();
        // Only this token's requests, because late work from earlier tests may reach the same
        // backend.
        for (host.BackendStandIn.Request r : backend.requests) if (r.token.equals(token)) out.add(r);
        return out;
    }

    static WorkInfo.State run(Context c, String name) throws Exception {
        return host.AppHost.runWork(c, name);
    }

    /** Lets the one-off work under this name run to its end, which must be success. */
    static void ran(Context c, String name) throws Exception {
        // Fails unless the work ends in SUCCEEDED.
        assertEquals(WorkInfo.State.SUCCEEDED, host.AppHost.runWork(c, name));
    }

    static int queued(Context c, String name) throws Exception {
        return WorkManager.getInstance(c).getWorkInfosForUniqueWork(name).get().size();
    }

    static WorkInfo.State state(Context c, String name) throws Exception {
        List<WorkInfo> infos = WorkManager.getInstance(c).getWorkInfosForUniqueWork(name).get();
        // The last info is the newest work under the name; an empty list throws.
        return infos.get(infos.size() - 1).getState();
    }

    /** Binds a new widget of the provider (getAppWidgetInfo knows it) and delivers ENABLED (first one) and UPDATE. */
    static int place(Context c, Class<? extends AppWidgetProvider> provider) throws Exception {
        ShadowAppWidgetManager shadow = shadowOf(AppWidgetManager.getInstance(c));
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(c, provider);
        // This must be checked before binding, so ENABLED goes only to a provider's first widget.
        boolean first = AppWidgetManager.getInstance(c).getAppWidgetIds(info.provider).length == 0;
        shadow.addInstalledProvider(info);
        int id = nextId++;
        shadow.bindAppWidgetId(id, info.provider);
        // The receiver is built and called directly, with no broadcast in between.
        AppWidgetProvider receiver = provider.getDeclaredConstructor().newInstance();
        if (first) receiver.onReceive(c, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
        receiver.onReceive(c, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
        return id;
    }

    /** Unbinds the widget and delivers DELETED, and DISABLED when it was its provider's last. */
    static void remove(Context c, int id) throws Exception {
        AppWidgetManager manager = AppWidgetManager.getInstance(c);
        ComponentName name = manager.getAppWidgetInfo(id).provider;
        // The shadow has no unbind, so its private widgetInfos map is edited; renaming that field
        // breaks this.
        Field field = ShadowAppWidgetManager.class.getDeclaredField("widgetInfos");
        field.setAccessible(true);
        ((Map<?, ?>) field.get(shadowOf(manager))).remove(id);
        AppWidgetProvider receiver = (AppWidgetProvider) Class.forName(name.getClassName()).getDeclaredConstructor().newInstance();
        receiver.onReceive(c, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        // Checked after the removal, so DISABLED comes only when no widget of the provider is
        // left.
        if (manager.getAppWidgetIds(name).length == 0) receiver.onReceive(c, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
    }

    /** The widget as the launcher shows it. */
    static View view(Context c, int id) {
        return shadowOf(AppWidgetManager.getInstance(c)).getViewFor(id);
    }

    /** Checks the widget's list is bound to the service with the widget's id and its rows open MainActivity; returns the binding. */
    static Intent bound(Context c, int id, int listId, Class<?> service) throws Exception {
        Intent adapter = adapter(view(c, id), listId);
        // Class name and widget id are joined, so one assertion checks both.
        assertEquals(service.getName() + id, adapter.getComponent().getClassName() + adapter.getIntExtra("appWidgetId", 0));
        // The rows' tap intent is read from the list view's tag.
        PendingIntent tap = (PendingIntent) view(c, id).findViewById(listId).getTag();
        assertEquals(MainActivity.class.getName(), shadowOf(tap).getSavedIntent().getComponent().getClassName());
        return adapter;
    }

    /** The intent the widget's list or grid is bound to. */
    static Intent adapter(View root, int listId) throws Exception {
        // Reads AbsListView's private mRemoteAdapter field; a rename in the framework breaks this.
        Field field = AbsListView.class.getDeclaredField("mRemoteAdapter");
        field.setAccessible(true);
        return ((RemoteViewsAdapter) field.get(root.findViewById(listId))).getRemoteViewsServiceIntent();
    }

    /** The factory the launcher gets from the RemoteViewsService for this binding, with its first load done. */
    static RemoteViewsService.RemoteViewsFactory factory(Class<? extends RemoteViewsService> service, Intent adapter) {
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.setupService(service).onGetViewFactory(adapter);
        // onCreate must run before getCount and getViewAt return the loaded rows.
        factory.onCreate();
        return factory;
    }

    /** Every row the factory gives, applied as the launcher would. */
    static List<View> rows(Context c, RemoteViewsService.RemoteViewsFactory factory) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < factory.getCount(); i++) rows.add(apply(c, factory.getViewAt(i)));
        return rows;
    }

    static View apply(Context c, RemoteViews views) {
        // Rows are inflated into a throwaway FrameLayout parent.
        return views.apply(c, new FrameLayout(c));
    }

    /** The shown text of the view, null when it is hidden. */
    static String text(View root, int viewId) {
        TextView view = root.findViewById(viewId);
        // INVISIBLE and GONE both give null, so a hidden view is told apart from an empty one.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    static List<String> texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** The shown texts top down (an image as [img]); check boxes and switches add [x] or [ ], disabled views [off]. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // A hidden view hides its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof ImageView) out.add("[img]");
        // A disabled save button reads "Mentés[off]"; a ticked box reads its label plus "[x]".
        if (v instanceof TextView) out.add(((TextView) v).getText() + (v instanceof CompoundButton
            ? (((CompoundButton) v).isChecked() ? "[x]" : "[ ]") : "") + (v.isEnabled() ? "" : "[off]"));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    static void tick(Activity a, String text, boolean on) {
        HomeScreen.<CompoundButton>find(a, text).setChecked(on);
    }

    /** The screen's view showing exactly this text. */
    @SuppressWarnings("unchecked")
    static <T extends TextView> T find(Activity a, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches case-insensitive substrings, so only the exact text is
        // accepted below.
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) if (((TextView) v).getText().toString().equals(text)) return (T) v;
        throw new AssertionError("no view shows " + text);
    }
}
