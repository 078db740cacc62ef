package scheduling;

import androidx.work.impl.WorkDatabase;

import java.util.ArrayList;
import java.util.List;

import settings.WorkSettings;

/** Hands the database's work specs to every scheduler. */
public final class WorkSchedulers {
    private WorkSchedulers() {
    }

    /** Each scheduler gets the same specs, at most settings.maxSchedulerLimit of them. */
    public static void schedule(WorkSettings settings, WorkDatabase database, List<WorkScheduler> schedulers) {
        List<String> specs;
        synchronized (database.workSpecIds) {
            int count = Math.min(settings.maxSchedulerLimit, database.workSpecIds.size());
            specs = new ArrayList<>(database.workSpecIds.subList(0, count));
        }
        if (specs.isEmpty()) {
            return;
        }
        for (WorkScheduler scheduler : schedulers) {
            scheduler.schedule(specs);
        }
    }
}
