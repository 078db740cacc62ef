package settings;

/** Work scheduling settings: how many specs one schedule pass hands out at most. */
public class WorkSettings {
    public final int maxSchedulerLimit;

    public WorkSettings(int maxSchedulerLimit) {
        this.maxSchedulerLimit = maxSchedulerLimit;
    }
}
