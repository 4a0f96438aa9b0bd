package truck.bangbang.com.flutter_ocr_plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.dorvetra.ez_monitor_player.EzMonitorPlayerPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

/**
 * Example: does the Flutter engine's part for the two plugins. It registers them with a Registrar
 * over a real Activity, queues a photo and a recognition answer in the camera and OCR stand-ins,
 * sends each OCR method and prints what comes back to the call's Result, then sends an unknown
 * method. Run: mvn -B test -Dtest=FlutterPluginsExample
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterPluginsExample {

    /** The engine: a Registrar over one Activity whose messenger keeps each channel's handler by name. */
    static class Engine implements PluginRegistry.Registrar, BinaryMessenger {
        final Activity activity;
        final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<String, MethodChannel.MethodCallHandler>();

        Engine(Activity activity) {
            this.activity = activity;
        }

        @Override
        public Activity activity() {
            return activity;
        }

        @Override
        public BinaryMessenger messenger() {
            return this;
        }

        @Override
        public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
            if (handler == null) {
                handlers.remove(channel);
            } else {
                handlers.put(channel, handler);
            }
        }

        /** Sends a call on a channel, then plays Android's part until no screen is left to open. */
        void send(String channel, String method, MethodChannel.Result result) throws Exception {
            handlers.get(channel).onMethodCall(new MethodCall(method, null), result);
            runStartedActivities();
        }

        /**
         * What Android does and Robolectric leaves to the run: opens each activity the last one
         * started and hands a for-result screen's answer back to the one that asked for it.
         */
        void runStartedActivities() throws Exception {
            Activity current = activity;
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                ShadowActivity shadow = shadowOf(current);
                Intent started = shadow.getNextStartedActivity();
                if (started == null) {
                    return;
                }
                // Robolectric logs every start in both lists; the request code tells a for-result one.
                int requestCode = shadow.getNextStartedActivityForResult().requestCode;
                Activity opened = open(started);
                if (requestCode >= 0) {
                    ShadowActivity answered = shadowOf(opened);
                    shadow.receiveResult(started, answered.getResultCode(), answered.getResultIntent());
                } else {
                    current = opened;
                }
            }
        }

        private static Activity open(Intent intent) throws ClassNotFoundException {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        }
    }

    /** Prints what a call gets back. */
    static class PrintingResult implements MethodChannel.Result {
        private final String method;

        PrintingResult(String method) {
            this.method = method;
        }

        @Override
        public void success(Object result) {
            System.out.println(method + " -> success " + result);
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            System.out.println(method + " -> error " + errorCode + " / " + errorMessage + " / " + errorDetails);
        }

        @Override
        public void notImplemented() {
            System.out.println(method + " -> notImplemented");
        }
    }

    /** A small photo, as the camera would have saved it. */
    static File photo(Activity activity) throws IOException {
        File file = new File(activity.getCacheDir(), "photo.jpg");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(32, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    /** An OCR answer: each label with its words, under words_result. */
    static String answer(String... labelsAndWords) {
        StringBuilder json = new StringBuilder("{\"words_result\":{");
        for (int i = 0; i < labelsAndWords.length; i += 2) {
            json.append(i == 0 ? "" : ",").append('"').append(labelsAndWords[i]).append("\":{\"words\":\"")
                    .append(labelsAndWords[i + 1]).append("\"}");
        }
        return json.append("}}").toString();
    }

    @Test
    public void run() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Engine engine = new Engine(host);
        FlutterOcrPlugin.registerWith(engine);
        EzMonitorPlayerPlugin.registerWith(engine);
        System.out.println("channels: " + engine.handlers.keySet());
        File photo = photo(host);

        String[][] calls = {
                {"showOcrIDCard", answer("姓名", "张三", "性别", "男", "公民身份号码", "110101199001011234", "出生", "19900101")},
                {"showOcrDrivingLicense", answer("准驾车型", "C1", "有效期限", "20180101", "至", "20240101", "住址", "北京市东城区",
                        "姓名", "张三", "国籍", "中国", "出生日期", "19900101", "性别", "男", "初次领证日期", "20120101")},
                {"showOcrVehicleFrontLicenseOcr", answer("品牌型号", "解放牌CA1040", "发证日期", "20190301", "使用性质", "货运",
                        "发动机号码", "E12345", "所有人", "张三", "住址", "北京市东城区", "注册日期", "20190301",
                        "车辆识别代号", "LFV123456789", "车辆类型", "重型厢式货车", "号牌号码", "京A12345")},
                {"showOcrVehicleBackLicenseOcr", answer("核定载人数", "3人", "总质量", "18000kg", "外廓尺寸", "9000x2500x3500mm", "号牌号码", "京A12345")},
                {"showOcrBussinessLicense", answer("单位名称", "某某物流有限公司", "法人", "张三", "社会信用代码", "91110000123456789X",
                        "地址", "北京市东城区", "成立日期", "20100101", "有效期", "长期", "类型", "有限责任公司", "注册资本", "100万元")},
        };
        for (String[] call : calls) {
            CameraActivity.queuePhoto(photo);
            OCR.queueResult(call[1]);
            engine.send("flutter_ocr_plugin", call[0], new PrintingResult(call[0]));
        }
        engine.send("flutter_ocr_plugin", "getPlatformVersion", new PrintingResult("getPlatformVersion"));
    }
}
