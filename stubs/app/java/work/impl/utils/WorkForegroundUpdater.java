// Stand-in for a piece of WorkManager (WorkForegroundUpdater, whose fields the served class keeps
// to its package) merged into UpdateCallable; compile only.
package work.impl.utils;

import androidx.work.impl.model.WorkSpecDao;

import work.impl.Processor;

public class WorkForegroundUpdater {
    public Processor foregroundProcessor;
    public WorkSpecDao workSpecDao;
}
