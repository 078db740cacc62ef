package marshal;

import java.util.Map;

public final class ProtoMarshallers {
    /** Extension registry the marshallers parse with: none are registered. */
    public static final Map<String, Object> registry = Map.of();
}
