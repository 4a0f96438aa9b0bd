// Stand-in for Flutter's PluginRegistry (io.flutter.plugin.common): the Registrar a plugin gets from the engine.
package io.flutter.plugin.common;

import android.app.Activity;

public interface PluginRegistry {
    interface Registrar {
        Activity activity();

        BinaryMessenger messenger();
    }
}
