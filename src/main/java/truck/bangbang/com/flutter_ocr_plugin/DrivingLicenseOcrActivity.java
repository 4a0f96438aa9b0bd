/*
 * Runs a one-shot driving licence OCR flow for the Flutter plugin. onCreate reads the API key and
 * secret from manifest meta-data. startOcr requests an access token, and only on success opens
 * CameraActivity, which saves a photo to a private file. onActivityResult validates the capture
 * and passes the file to recIDCard. recIDCard sends it to the driving licence recognizer and maps
 * nine fixed fields into a string map. The handled outcomes report through
 * FlutterOcrPlugin.resultOut and then finish the activity. savedImageFilePath is set in the token
 * callback and read when the camera returns.
 */
package truck.bangbang.com.flutter_ocr_plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.OcrRequestParams;
import com.baidu.ocr.sdk.model.OcrResponseResult;
import com.baidu.ocr.ui.camera.CameraActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 驾驶证识别
 */

public class DrivingLicenseOcrActivity extends Activity {
    /**
     * Output path given to CameraActivity. It is assigned only once a token is obtained, and it is
     * read back in onActivityResult.
     */
    private String savedImageFilePath;
    /**
     * onActivityResult compares against this code to identify the camera result.
     */
    private static final int REQUEST_CODE_CAMERA = 103;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keys come from manifest meta-data. A null metaData bundle throws NullPointerException,
        // which is logged and reported as an error, so startOcr never runs.
        try {
            ApplicationInfo info = getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);
            Bundle bundle = info.metaData;
            // Absent keys give null here, and those nulls go to the token request unchecked.
            String ak=bundle.getString("com.baidu.ocr.apikey");
            String sk=bundle.getString("com.baidu.ocr.apisecret");
            startOcr(ak,sk);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("OCR", "Failed to load meta-data, NameNotFound: " + e.getMessage());
            FlutterOcrPlugin.resultOut.error("读取 meta-data 失败", null, null);
            finish();
        } catch (NullPointerException e) {
            Log.e("OCR", "Failed to load meta-data, NullPointer: " + e.getMessage());
            FlutterOcrPlugin.resultOut.error("读取 meta-data 失败", null, null);
            finish();
        }

    }

    /**
     * Requests an access token from the key and secret, and only a successful token opens the
     * camera.
     */
    void startOcr(String ak, String sk){
        OCR.getInstance(getApplication()).initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                // Produces driver_license<millis>.jpg in the app's files directory, since FileUtil
                // adds the .jpg extension.
                savedImageFilePath = FileUtil.getSaveFile(getApplication(), "driver_license"+String.valueOf(System.currentTimeMillis())).getAbsolutePath();
                Intent intent = new Intent(DrivingLicenseOcrActivity.this, CameraActivity.class);
                intent.putExtra("outputFilePath",savedImageFilePath);
                // The camera result must carry contentType "general" for onActivityResult to start
                // recognition.
                intent.putExtra("contentType", "general");
                startActivityForResult(intent, REQUEST_CODE_CAMERA);
            }
            @Override
            public void onError(OCRError error) {
                error.printStackTrace();
                // The activity finishes before the error is reported. The report and Toast are
                // posted back to the UI thread from a new thread, using the application context.
                finish();
                new Thread(){
                    @Override
                    public void run() {
                        DrivingLicenseOcrActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                FlutterOcrPlugin.resultOut.error("AK，SK方式获取token失败", null, null);
                                Toast.makeText(getApplicationContext(), "AK，SK方式获取token失败", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }.start();
            }
        }, getApplicationContext(), ak, sk);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("Tag","返回---1");
        // RESULT_CANCELED (0) is handled first. The -1 below is Activity.RESULT_OK.
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_CANCELED) {
            FlutterOcrPlugin.resultOut.error("用户取消", null, null);
            finish();
            return;
        }else if (requestCode == REQUEST_CODE_CAMERA && resultCode == -1){
            // A missing intent, an empty or non-"general" contentType, or a foreign request code
            // falls through to the generic error.
            if (data != null) {
                Log.i("Tag","返回---2");
                String contentType = data.getStringExtra("contentType");
                if (!TextUtils.isEmpty(contentType)) {
                    if ("general".equals(contentType)) {
                        recIDCard(savedImageFilePath);
                        return;
                    }
                }
            }
        }
        FlutterOcrPlugin.resultOut.error("回调错误!",null, null);
        finish();
    }
    /**
     * Sends the photo to the driving licence recognizer with detect_direction on, then builds the
     * result map from words_result.
     */
    private void recIDCard(final String filePath) {
        Log.i("Tag","返回---3");
        OcrRequestParams param = new OcrRequestParams();
        param.setImageFile(new File(filePath));
        param.putParam("detect_direction", true);
        OCR.getInstance(getApplication()).recognizeDrivingLicense(param, new OnResultListener<OcrResponseResult>() {
            @Override
            public void onResult(OcrResponseResult result) {
                if (result != null){
                    Log.i("Tag","扫描结束");
                    String str = result.getJsonRes();
                    Log.i("ocrResult",str);
                    try {
                        JSONObject result_obj = new JSONObject(str);
                        JSONObject subObject = result_obj.getJSONObject("words_result");
                        // resultCode and keys pair up by index with no shared keys, so for example
                        // 至 fills validityTo and 有效期限 fills validityFrom.
                        String[] resultCode = new String[]{
                               "准驾车型","有效期限","至","住址","姓名","国籍","出生日期","性别","初次领证日期"
                        };
                        String[] keys = new String[]{
                                "usage","validityFrom","validityTo","address","name","country","birthday","sex","initialAccreditationDate"
                        };
                        Map<String,String> map =new HashMap<String,String>();
                        int kn = 0;
                        // There is no has() check here. If any one of the nine labels is missing
                        // from words_result, getJSONObject throws a JSONException, the whole
                        // result becomes the 解析错误 error, and no partial map is sent.
                        for (int i=0;i<resultCode.length;i++){
                            JSONObject object = subObject.getJSONObject(resultCode[i]);
                            String code = object.getString("words");
                            map.put(keys[kn],code);
                            // kn is incremented alongside i, so keys[kn] is always keys[i].
                            kn++;
                        }

                        // filePath in the map is the absolute path of the image that was
                        // recognised.
                        param.setImageFile(new File(filePath));
                        String pathResult = param.getImageFile().getAbsolutePath();
                        map.put("filePath",pathResult);
                        FlutterOcrPlugin.resultOut.success(map);
                    } catch (JSONException e) {
                        Log.d("Error", e.toString());
                        FlutterOcrPlugin.resultOut.error("解析错误", null, null);
                    }finally {
                        // finish runs whether the map was sent or parsing failed.
                        finish();
                    }
                }else {
                    FlutterOcrPlugin.resultOut.error("ocr 返回 result 为 null", null, null);
                    finish();
                }
            }
            @Override
            public void onError(OCRError error) {
                // The OCRError is not forwarded, and the caller only sees "on error" as the
                // details.
                FlutterOcrPlugin.resultOut.error("回调错误!", "on error", null);
                finish();
            }
        });
    }
}
