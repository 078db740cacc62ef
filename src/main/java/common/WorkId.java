package common;

/** Names one work spec. */
public class WorkId {
    public final String specId;

    public WorkId(String specId) {
        this.specId = specId;
    }
}
