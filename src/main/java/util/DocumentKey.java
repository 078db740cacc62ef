package util;

/** A document, by its path ("rooms/a"). */
public record DocumentKey(String path) {
}
