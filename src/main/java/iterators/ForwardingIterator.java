/*
 * Passes hasNext and next straight to delegate; remove is not overridden, so Iterator's default
 * throws UnsupportedOperationException.
 */
package iterators;

import java.util.Iterator;

/** Forwards to delegate. */
public class ForwardingIterator<T> implements Iterator<T> {
    public final Iterator<T> delegate;

    public ForwardingIterator(Iterator<T> delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean hasNext() {
        return delegate.hasNext();
    }

    @Override
    public T next() {
        return delegate.next();
    }
}
