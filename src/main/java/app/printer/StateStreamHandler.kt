package app.printer

import io.flutter.plugin.common.EventChannel

class StateStreamHandler(val bleManager: BleScanner, val btManager: BtClassicManager) : EventChannel.StreamHandler {
    var sink: EventChannel.EventSink? = null
    override fun onListen(o: Any?, c: EventChannel.EventSink) {
        sink = c
        // Both managers push state into the same sink. onCancel clears their callbacks but leaves
        // sink set.
        bleManager.channel = StateForwarder(c, 0)
        btManager.channel = StateForwarder(c, 1)
    }
    override fun onCancel(o: Any?) { bleManager.channel = null; btManager.channel = null }
}
