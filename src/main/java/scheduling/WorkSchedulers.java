/*
 * Static fan-out of the work database's spec ids to every scheduler.
 */
package scheduling;

import androidx.work.impl.WorkDatabase;

import java.util.List;

import settings.WorkSettings;

/** Hands the database's work specs to every scheduler. */
public final class WorkSchedulers {
    /** Each scheduler gets the same specs, at most settings.maxSchedulerLimit of them. */
    public static void schedule(WorkSettings settings, WorkDatabase database, List<WorkScheduler> schedulers) {
        List<String> ids = database.workSpecIds;
        // subList caps the count, e.g. limit 20 and 50 ids sends the first 20. copyOf makes one
        // unmodifiable list that every scheduler shares, and it throws if any id is null.
        List<String> specs = List.copyOf(ids.subList(0, Math.min(settings.maxSchedulerLimit(), ids.size())));
        for (WorkScheduler scheduler : schedulers) {
            scheduler.schedule(specs);
        }
    }
}
