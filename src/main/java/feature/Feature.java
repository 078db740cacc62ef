/*
 * Base of the feature kinds; toString returns the name, so logs show features by it.
 */
package feature;

/** A camera feature that a session can ask for, such as HDR or a frame rate. */
public abstract class Feature {
    public final String name;

    protected Feature(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
