package unnamed;

/**
 * Stand-in for Flutter's engine, which Maven Central does not serve: it holds only the messenger
 * that the app's method channels talk through.
 */
public final class AppComponents {
    public final DartSide executor = new DartSide();

    /** Stand-in for the engine's Dart executor. */
    public static final class DartSide {
        public final ChannelMessenger messenger = new ChannelMessenger();
    }
}
