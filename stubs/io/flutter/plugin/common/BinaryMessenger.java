// Stand-in for Flutter's BinaryMessenger (io.flutter.plugin.common): the engine's side of the channels; here it takes each channel's handler by name (no binary codec).
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Registers (or, with null, removes) the handler that answers calls on the named channel. */
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);
}
