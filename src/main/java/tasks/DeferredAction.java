package tasks;

import app.widget.MailAccount;
import app.widget.MappingFunction;
import app.widget.WidgetUpdater;

import hu.syrono.app.SyronoMailWidgetConfigureActivity;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * The mail configure screen's delayed re-check: recreates the screen once the stored accounts
 * differ from those it was built with, else checks again 600 ms later, at most 20 times.
 */
public final class DeferredAction implements Runnable {
    public final int kind;
    public final SyronoMailWidgetConfigureActivity activity;
    public final String accountsKey;

    public DeferredAction(int kind, SyronoMailWidgetConfigureActivity activity, String accountsKey) {
        this.kind = kind;
        this.activity = activity;
        this.accountsKey = accountsKey;
    }

    @Override
    public final void run() {
        // A finishing or destroyed screen is neither recreated nor polled again, which ends the
        // chain.
        if (activity.isFinishing() || activity.isDestroyed()) return;
        List<MailAccount> accounts = WidgetUpdater.loadAccounts(activity);
        // This key must be built exactly as accountsKey was, or the strings differ at once and the
        // screen recreates without any change.
        String key = CollectionsKt.joinToString(accounts, "|", "", "", -1, "...", new MappingFunction(4));
        if (!key.equals(accountsKey)) {
            activity.recreate();
        } else if (++activity.retryCount < 20) {
            activity.mainHandler.postDelayed(this, 600);
        }
    }
}
