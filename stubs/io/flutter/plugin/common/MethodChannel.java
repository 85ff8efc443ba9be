// Stand-in for Flutter's MethodChannel (io.flutter.embedding, not served). A reply is an envelope
// as in Flutter's codec: [value] for success, [code, message, details] for an error, null for
// notImplemented.
package io.flutter.plugin.common;

import java.util.Arrays;
import java.util.Collections;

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

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) ->
            handler.onMethodCall((MethodCall) message, new Result() {
                public void success(Object result) {
                    reply.reply(Collections.singletonList(result));
                }

                public void error(String errorCode, String errorMessage, Object errorDetails) {
                    reply.reply(Arrays.asList(errorCode, errorMessage, errorDetails));
                }

                public void notImplemented() {
                    reply.reply(null);
                }
            }));
    }
}
