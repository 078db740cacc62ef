package video;

/** One observer registered on an {@link encoder.ExecutorRegistry}; removed by identity. */
public class ObserverEntry {
}
