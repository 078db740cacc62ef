// Stand-in for Flutter's BinaryMessenger (the engine is not served): it carries method calls,
// replies and stream events between the plugin's channels and whoever plays the engine, as plain
// objects, with no codec.
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Flutter's BinaryMessenger is an interface whose handlers take encoded ByteBuffers; this stub is
 * a class whose maps hold the channel handlers themselves.
 */
public class BinaryMessenger {
    final Map<String, MethodChannel.MethodCallHandler> methodHandlers = new HashMap<>();
    final Map<String, EventChannel.StreamHandler> streamHandlers = new HashMap<>();
    final Map<String, MethodChannel.MethodCallHandler> engineHandlers = new HashMap<>();

    /** Plays the engine: receives the calls that the plugin sends on a channel (no reply). */
    public void setEngineHandler(String channel, MethodChannel.MethodCallHandler handler) {
        engineHandlers.put(channel, handler);
    }

    /** Plays the engine: sends a call on a channel; a channel with no handler answers notImplemented. */
    public void invokeMethod(String channel, String method, Object arguments, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = methodHandlers.get(channel);
        if (handler == null) {
            result.notImplemented();
        } else {
            handler.onMethodCall(new MethodCall(method, arguments), result);
        }
    }

    /** Plays the engine: starts listening on an event channel. */
    public void listen(String channel, Object arguments, EventChannel.EventSink sink) {
        EventChannel.StreamHandler handler = streamHandlers.get(channel);
        if (handler != null) {
            handler.onListen(arguments, sink);
        }
    }
}
