package marshal;

/** Marshaller of one message type, known by that type's default instance. */
public record ProtoMarshaller(Object defaultInstance) {
}
