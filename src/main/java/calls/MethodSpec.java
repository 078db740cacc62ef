/*
 * Describes one RPC method: its kind, its "service/method" name, its two marshallers and its
 * tracing flag. The Builder collects these before building.
 */
package calls;

import marshal.ProtoMarshaller;
import streams.MethodKind;

/** An RPC method descriptor: full name ("service/method"), kind and the marshallers of its messages. */
public record MethodSpec(MethodKind type, String fullName, ProtoMarshaller request, ProtoMarshaller response,
                         boolean sampledToLocalTracing) {
    /**
     * For example, service "svc" and method "run" give "svc/run".
     */
    public static String fullName(String service, String method) {
        return service + "/" + method;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Fields start as null or false, and build passes them on without checks.
     */
    public static final class Builder {
        public boolean sampledToLocalTracing;
        public ProtoMarshaller request;
        public ProtoMarshaller response;
        public MethodKind type;
        public String fullName;

        public MethodSpec build() {
            return new MethodSpec(type, fullName, request, response, sampledToLocalTracing);
        }
    }
}
