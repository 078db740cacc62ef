/*
 * Sends each state string to the Flutter event sink, tagged ble for kind 0 and bt for any other
 * kind.
 */
package app.printer

import io.flutter.plugin.common.EventChannel

class StateForwarder(val sink: EventChannel.EventSink?, val kind: Int) : (String) -> Unit {
    override fun invoke(p1: String) { when (kind) {
        0 -> sink?.success(mapOf("type" to "ble", "state" to p1))
        else -> sink?.success(mapOf("type" to "bt", "state" to p1))
    } }
}
