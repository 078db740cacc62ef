/*
 * Message naming one field by its path, set through setFieldPath.
 */
package proto;

/** A document field, by its dot-separated path. */
public class FieldReference extends Message {
    public String fieldPath = "";

    public static Builder newBuilder() {
        return new Builder(new FieldReference());
    }

    public static void setFieldPath(FieldReference m, String v) {
        m.fieldPath = v;
    }
}
