/*
 * Boxes one boolean so every holder of the reference sees each change.
 */
package factory;

/** A mutable boolean holder. */
public final class Slot {
    public boolean value;

    public Slot(boolean value) {
        this.value = value;
    }
}
