/*
 * Connects the Flutter method channel "flutter_ocr_plugin" to the native capture activities. Each
 * recognized method name stores its pending Result in the static resultOut and then starts the
 * matching activity with no transition animation. The started activity later answers through that
 * stored Result. Since resultOut is one static slot, a new call made before the previous activity
 * replies replaces the earlier Result.
 */
package truck.bangbang.com.flutter_ocr_plugin;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class FlutterOcrPlugin implements MethodChannel.MethodCallHandler {
    /**
     * The activities read this to send their reply, so it always holds the Result of the latest
     * recognized call.
     */
    static MethodChannel.Result resultOut;
    private Activity activity;

    private PluginRegistry.Registrar registrar;

    private static final int REQUEST_CODE_CAMERA = 102;


    /**
     * The activity is taken from the registrar once, so every capture screen is launched from the
     * activity present at registration.
     */
    private FlutterOcrPlugin(PluginRegistry.Registrar registrar) {
        this.activity = registrar.activity();
        this.registrar = registrar;
    }

    /**
     * Plugin registration.
     */
    public static void registerWith(PluginRegistry.Registrar registrar) {
        final MethodChannel channel = new MethodChannel(registrar.messenger(), "flutter_ocr_plugin");

        final FlutterOcrPlugin flutterOcrPlugin = new FlutterOcrPlugin(registrar);

        channel.setMethodCallHandler(flutterOcrPlugin);

        Log.i("Tag", "调用ocr");

    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {

        Log.i("Tag", "开启相机");

        if (call.method.equals("showOcrIDCard")) {

            resultOut = result;

            Intent intent = new Intent(activity, OcrActivity.class);

            activity.startActivity(intent);

            // Passing 0 for both animations makes the capture screen appear without a transition.
            activity.overridePendingTransition(0, 0);


        } else if (call.method.equals("showOcrDrivingLicense")) {

            resultOut = result;

            Intent intent;

            intent = new Intent(activity, DrivingLicenseOcrActivity.class);

            activity.startActivity(intent);

            activity.overridePendingTransition(0, 0);

        } else if (call.method.equals("showOcrVehicleFrontLicenseOcr")) {

            resultOut = result;

            Intent intent = new Intent(activity, VehicleLicenseOcrActivity.class);

            activity.startActivity(intent);

            activity.overridePendingTransition(0, 0);

        } else if (call.method.equals("showOcrVehicleBackLicenseOcr")) {

            resultOut = result;

            Intent intent = new Intent(activity, VehicleLicenseOcrActivity.class);


            // The back side reuses the front's activity with isFront set to false; the front
            // branch leaves the extra unset, so the activity's default of true applies.
            intent.putExtra(VehicleLicenseOcrActivity.RETURN_ISFRONT, false);

            activity.startActivity(intent);

            activity.overridePendingTransition(0, 0);

        } else if (call.method.equals("showOcrBussinessLicense")) {

            resultOut = result;

            Intent intent;

            intent = new Intent(activity, BusinessLicenseOcrActivity.class);

            activity.startActivity(intent);

            activity.overridePendingTransition(0, 0);

        } else {

            // Unknown method names are refused here and leave resultOut pointing at the previous
            // call's Result.
            result.notImplemented();

        }
    }
}
