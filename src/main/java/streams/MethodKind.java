/*
 * Enumerates how an RPC streams; server streaming is its only constant.
 */
package streams;

/** How an RPC method streams its messages. */
public enum MethodKind {
    SERVER_STREAMING
}
