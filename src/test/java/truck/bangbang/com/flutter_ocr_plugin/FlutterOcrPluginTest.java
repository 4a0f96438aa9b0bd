/*
 * Tests FlutterOcrPlugin through the FlutterPluginsExample.Engine registrar. Each test registers
 * the plugin on a fresh host activity. The ID card tests queue a photo and a JSON recognition
 * answer, then send a call on the "flutter_ocr_plugin" channel. Engine.send keeps opening started
 * screens and returns results to the screens that asked for them, so RecordedResult is already
 * filled in when send returns.
 */
package truck.bangbang.com.flutter_ocr_plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.ui.camera.CameraActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Map;

import io.flutter.plugin.common.MethodChannel;

@RunWith(RobolectricTestRunner.class)
public class FlutterOcrPluginTest {

    /**
     * Keeps only the last value of each callback, and for error only its code. A null error
     * therefore means error was never called.
     */
    static class RecordedResult implements MethodChannel.Result {
        Object success;
        String error;
        boolean notImplemented;

        @Override
        public void success(Object result) {
            success = result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            error = errorCode;
        }

        @Override
        public void notImplemented() {
            notImplemented = true;
        }
    }

    private Activity host;
    private FlutterPluginsExample.Engine engine;

    /**
     * A new host activity and engine for each test keep one test's registered handler from leaking
     * into another.
     */
    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        engine = new FlutterPluginsExample.Engine(host);
        FlutterOcrPlugin.registerWith(engine);
    }

    @Test
    public void idCardScanAnswersTheCallWithNameNumberAndPhoto() throws Exception {
        RecordedResult result = scanIdCardBornOn("19900101");

        assertNull(result.error);
        Map<?, ?> map = (Map<?, ?>) result.success;
        assertEquals("张三", map.get("name"));
        assertEquals("110101199001011234", map.get("idNumber"));
        // The returned filePath must name a file that actually exists on disk.
        assertTrue(new File((String) map.get("filePath")).isFile());
    }

    @Test
    public void idCardScanWithAShortBirthdayStillAnswersTheCall() throws Exception {
        // The birth date here is only four characters long instead of eight, yet the call must
        // still succeed and return the name.
        RecordedResult result = scanIdCardBornOn("1990");

        assertNull(result.error);
        assertEquals("张三", ((Map<?, ?>) result.success).get("name"));
    }

    /** Sends showOcrIDCard with a photo queued and 张三's card, born on birth, as the recognition answer. */
    private RecordedResult scanIdCardBornOn(String birth) throws Exception {
        // Both queues are filled before send, because the camera and recognition steps run inside
        // send and read from them.
        CameraActivity.queuePhoto(FlutterPluginsExample.photo(host));
        OCR.queueResult(FlutterPluginsExample.answer("姓名", "张三", "性别", "男",
                "公民身份号码", "110101199001011234", "出生", birth));
        RecordedResult result = new RecordedResult();

        engine.send("flutter_ocr_plugin", "showOcrIDCard", result);
        return result;
    }

    @Test
    public void unknownMethodIsNotImplemented() throws Exception {
        RecordedResult result = new RecordedResult();

        // The plugin gives no answer for this method name, so the call must end in notImplemented.
        engine.send("flutter_ocr_plugin", "getPlatformVersion", result);

        assertTrue(result.notImplemented);
    }
}
