// Stand-in for Flutter's PluginRegistry listener types (io.flutter.embedding, not served).
package io.flutter.plugin.common;

import android.content.Intent;

public interface PluginRegistry {
    interface NewIntentListener {
        boolean onNewIntent(Intent intent);
    }
}
