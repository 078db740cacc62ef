/*
 * Base of the messages: a Builder holds one instance in b, d() is called before each change, and
 * b() marks the instance as handed out. After b(), the next d() swaps in a clone, so the instance
 * already handed out stays as it was.
 */
package proto;

/** Base of the protobuf-style messages: a builder sets fields on its instance {@code b}. */
public abstract class Message implements Cloneable {
    public static final class Builder {
        public Message b;
        private boolean built;

        Builder(Message b) {
            this.b = b;
        }

        /** Copy on write: an instance already handed out by build is copied before it changes. */
        public void d() {
            if (built) {
                try {
                    // Object.clone is shallow, so lists and nested messages are shared with the
                    // copy; addAggregations therefore builds a new list instead of changing the
                    // shared one.
                    b = (Message) b.clone();
                } catch (CloneNotSupportedException e) {
                    throw new AssertionError(e);
                }
                built = false;
            }
        }

        /** Builds: hands out the instance. */
        public Object b() {
            built = true;
            return b;
        }
    }
}
