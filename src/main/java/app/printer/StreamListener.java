/*
 * Links a manager to its Flutter event channel: onListen stores the sink that receives the device
 * list, and onCancel clears it so nothing more is sent.
 */
package app.printer;

import io.flutter.plugin.common.EventChannel;

public final class StreamListener implements EventChannel.StreamHandler {
    public final BtClassicManager owner;

    public StreamListener(BtClassicManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onCancel(Object obj) {
        this.owner.eventSink = null;
    }

    @Override
    public final void onListen(Object obj, EventChannel.EventSink eventSink) {
        this.owner.eventSink = eventSink;
    }
}
