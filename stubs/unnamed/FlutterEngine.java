/*
 * Needs no Context here, unlike Flutter's FlutterEngine constructors.
 */
package unnamed;

/**
 * Stand-in for Flutter's engine, which Maven Central does not serve: it holds only the messenger
 * that the app's method channels talk through.
 */
public final class FlutterEngine {
    public final DartExecutor executor = new DartExecutor();

    /** Stand-in for the engine's Dart executor. */
    public static final class DartExecutor {
        public final BinaryMessenger messenger = new BinaryMessenger();
    }
}
