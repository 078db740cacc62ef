package channel;

import io.flutter.plugin.common.EventChannel;

/** Carries errors to the Flutter side of an event stream. */
public record ErrorSink(EventChannel.EventSink channel) {
}
