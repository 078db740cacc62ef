/*
 * Scheduler contract that takes spec ids in batches and cancels them one id at a time.
 */
package scheduling;

import java.util.List;

/** Schedules work specs, by id, to run; cancel drops one again. */
public interface WorkScheduler {
    void schedule(List<String> specIds);

    void cancel(String specId);
}
