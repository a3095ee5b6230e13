package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Flutter's binary messenger: carries method calls between named channels and the
 * Dart side, which here is whoever calls send and reads invoked.
 */
public final class ChannelMessenger {
    private final Map<String, ShareStorage.CallHandler> handlers = new HashMap<>();
    /** The methods the app invoked toward the Dart side, oldest first. */
    public final List<String> invoked = new ArrayList<>();

    void setCallHandler(String channel, ShareStorage.CallHandler handler) {
        this.handlers.put(channel, handler);
    }

    /** A call from the Dart side: the channel's call handler gets it. */
    public void send(String channel, String method, Object arguments, ShareStorage.Result result) {
        ShareStorage.CallHandler handler = this.handlers.get(channel);
        if (handler == null) {
            result.notImplemented();
        } else {
            handler.onMethodCall(method, arguments, result);
        }
    }
}
