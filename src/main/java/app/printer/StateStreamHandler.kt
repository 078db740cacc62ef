/*
 * Connects Flutter's state event stream to both managers. Listening installs a forwarder on each,
 * and cancelling sets both callbacks back to null.
 */
package app.printer

import io.flutter.plugin.common.EventChannel

class StateStreamHandler(val bleManager: BleScanner, val btManager: BtClassicManager) : EventChannel.StreamHandler {
    var sink: EventChannel.EventSink? = null
    override fun onListen(o: Any?, c: EventChannel.EventSink) {
        sink = c
        bleManager.stateCallback = StateForwarder(c, 0)
        btManager.stateCallback = StateForwarder(c, 1)
    }
    override fun onCancel(o: Any?) { bleManager.stateCallback = null; btManager.stateCallback = null }
}
