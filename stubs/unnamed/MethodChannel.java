/*
 * invokeMethod ignores its arguments and sends nothing, where Flutter's passes the call to the
 * Dart side.
 */
package unnamed;

/**
 * Stand-in for Flutter's method channel: one named channel on a BinaryMessenger.
 */
public final class MethodChannel {
    public interface MethodCallHandler {
        void onMethodCall(String method, Object arguments, Result result);
    }

    public interface Result {
        void success(Object value);

        void error(String code, String message, Object details);

        void notImplemented();
    }

    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setCallHandler(MethodCallHandler handler) {
        this.messenger.setCallHandler(this.name, handler);
    }

    /** Hands a call to the Dart side; the stand-in records the method's name. */
    public void invokeMethod(String method, Object arguments) {
        this.messenger.invoked.add(method);
    }
}
