/*
 * send passes objects straight to the handler, where Flutter's messenger carries encoded byte
 * messages.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Flutter's binary messenger: carries method calls between named channels and the
 * Dart side, which here is whoever calls send and reads invoked.
 */
public final class BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    /** The methods the app invoked toward the Dart side, oldest first. */
    public final List<String> invoked = new ArrayList<>();

    void setCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        this.handlers.put(channel, handler);
    }

    /** A call from the Dart side: the channel's call handler gets it. */
    public void send(String channel, String method, Object arguments, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = this.handlers.get(channel);
        if (handler == null) {
            result.notImplemented();
        } else {
            handler.onMethodCall(method, arguments, result);
        }
    }
}
