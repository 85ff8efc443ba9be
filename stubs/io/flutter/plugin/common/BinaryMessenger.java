// Stand-in for Flutter's BinaryMessenger (io.flutter.embedding, not served). Messages are passed as
// objects (a MethodCall, or a reply envelope) instead of encoded bytes.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    interface BinaryReply {
        void reply(Object reply);
    }

    interface BinaryMessageHandler {
        void onMessage(Object message, BinaryReply reply);
    }

    /** Sends a message from the native side to the Dart side on [channel]. */
    void send(String channel, Object message, BinaryReply callback);

    /** Sets (or clears, with null) the native handler of the messages Dart sends on [channel]. */
    void setMessageHandler(String channel, BinaryMessageHandler handler);
}
