/*
 * Wires a Flutter method channel named "ez_monitor_player" through the Registrar-based plugin API,
 * so Dart calls on that channel arrive at onMethodCall.
 */
package com.dorvetra.ez_monitor_player;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class EzMonitorPlayerPlugin implements MethodChannel.MethodCallHandler {

  /**
   * Shared by every instance; each call to registerWith overwrites it and the channel field.
   */
  private static PluginRegistry.Registrar registrar;
  private static MethodChannel channel;

  /**
   * A new plugin instance handles calls, but the registrar and channel are kept in static fields.
   */
  public static void registerWith(PluginRegistry.Registrar registrar) {
    MethodChannel channel = new MethodChannel(registrar.messenger(), "ez_monitor_player");
    channel.setMethodCallHandler(new EzMonitorPlayerPlugin());
    EzMonitorPlayerPlugin.registrar = registrar;
    EzMonitorPlayerPlugin.channel = channel;
  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {

  }

}
