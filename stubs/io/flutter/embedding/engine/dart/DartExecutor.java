// Stand-in for Flutter's DartExecutor (io.flutter.embedding, not served): the engine's binary
// messenger. No Dart runs here; a caller plays the Dart side with sendFromDart and
// setDartHandler.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import java.util.HashMap;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, BinaryMessageHandler> nativeHandlers = new HashMap<>();
    private final Map<String, BinaryMessageHandler> dartHandlers = new HashMap<>();

    @Override
    public void send(String channel, Object message, BinaryReply callback) {
        BinaryMessageHandler handler = dartHandlers.get(channel);
        if (handler != null) {
            handler.onMessage(message, callback != null ? callback : reply -> { });
        } else if (callback != null) {
            callback.reply(null);
        }
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) nativeHandlers.remove(channel);
        else nativeHandlers.put(channel, handler);
    }

    /** The Dart side sends [message] on [channel]; with no native handler the reply is null. */
    public void sendFromDart(String channel, Object message, BinaryReply callback) {
        BinaryMessageHandler handler = nativeHandlers.get(channel);
        if (handler != null) handler.onMessage(message, callback);
        else callback.reply(null);
    }

    /** The channels that the native side handles. */
    public java.util.Set<String> channels() {
        return nativeHandlers.keySet();
    }

    /** The Dart side listens to what the native side sends on [channel]. */
    public void setDartHandler(String channel, BinaryMessageHandler handler) {
        dartHandlers.put(channel, handler);
    }
}
