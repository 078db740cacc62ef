// Stand-in for Flutter's MethodChannel: registers the handler with the stand-in messenger.
package io.flutter.plugin.common;

public class MethodChannel {
    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    /** Sends a call to the engine's side of this channel, which gives no reply. */
    public void invokeMethod(String method, Object arguments) {
        MethodCallHandler engine = messenger.engineHandlers.get(name);
        if (engine != null) {
            engine.onMethodCall(new MethodCall(method, arguments), null);
        }
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        if (handler == null) {
            messenger.methodHandlers.remove(name);
        } else {
            messenger.methodHandlers.put(name, handler);
        }
    }
}
