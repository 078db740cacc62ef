package common;

/** Names one work spec. */
public record WorkId(String specId) {
}
