package settings;

/** Work scheduling settings: how many specs one schedule pass hands out at most. */
public record WorkSettings(int maxSchedulerLimit) {
}
