package channel;

import io.flutter.plugin.common.EventChannel;

/** Carries errors to the Flutter side of an event stream. */
public class ErrorSink {
    public final EventChannel.EventSink channel;

    public ErrorSink(EventChannel.EventSink channel) {
        this.channel = channel;
    }
}
