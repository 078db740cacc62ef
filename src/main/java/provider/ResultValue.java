/*
 * Supplier of one object, read on demand; a lambda can implement it.
 */
package provider;

/** A value that is read when it is needed. */
public interface ResultValue {
    Object get();
}
