/*
 * Runs a one-shot business licence OCR flow for the Flutter plugin. onCreate reads the API key and
 * secret from manifest meta-data. startOcr requests an access token, and only on success opens
 * CameraActivity to save a photo into a private file. onActivityResult checks the capture and
 * passes that file to recIDCard, which sends it to the business licence recognizer and flattens
 * the returned words into a string map. The handled outcomes report success or error through
 * FlutterOcrPlugin.resultOut and then finish the activity. savedImageFilePath is the state they
 * share, so the token callback must run before the camera returns.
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
 * 营业执照识别
 */


public class BusinessLicenseOcrActivity extends Activity {

    /**
     * Path that CameraActivity is told to write the photo to. It is set only in the token success
     * callback and later read by onActivityResult, so it exists only on this instance.
     */
    private String savedImageFilePath;
    /**
     * onActivityResult compares against this code to recognise its own camera result.
     */
    private static final int REQUEST_CODE_CAMERA = 104;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both keys come from manifest meta-data. A null metaData bundle throws
        // NullPointerException; startOcr then never runs, FlutterOcrPlugin.resultOut receives an
        // error and the activity finishes.
        try {
            ApplicationInfo info = getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);
            Bundle bundle = info.metaData;
            // getString returns null for an absent key, and ak and sk are passed on to the token
            // request without a check.
            String ak=bundle.getString("com.baidu.ocr.apikey");
            String sk=bundle.getString("com.baidu.ocr.apisecret");
            startOcr(ak,sk);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("OCR", "Failed to load meta-data, NameNotFound: " + e.getMessage());
            FlutterOcrPlugin.resultOut.error("获取 meta-data 失败", e.getMessage(), null);
            finish();
        } catch (NullPointerException e) {
            Log.e("OCR", "Failed to load meta-data, NullPointer: " + e.getMessage());
            FlutterOcrPlugin.resultOut.error("获取 meta-data 失败", e.getMessage(), null);
            finish();
        }

    }
    /**
     * Requests an access token from the key and secret. The camera is launched only from the
     * success callback, so a token failure never opens it.
     */
    void startOcr(String ak, String sk){
        OCR.getInstance(getApplication()).initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                // The name is "business_license" followed by the current milliseconds, and
                // FileUtil appends .jpg, giving business_license<millis>.jpg in the app's files
                // directory, so each capture gets a fresh name.
                savedImageFilePath = FileUtil.getSaveFile(getApplication(), "business_license"+String.valueOf(System.currentTimeMillis())).getAbsolutePath();
                Intent intent = new Intent(BusinessLicenseOcrActivity.this, CameraActivity.class);
                intent.putExtra("outputFilePath",savedImageFilePath);
                // onActivityResult continues to recognition only when the returned contentType
                // equals "general", the value requested here.
                intent.putExtra("contentType", "general");
                startActivityForResult(intent, REQUEST_CODE_CAMERA);
            }
            @Override
            public void onError(OCRError error) {
                // The activity finishes first. The error report and Toast are then posted to the
                // UI thread from a new thread, and they use the application context, which
                // outlives the activity.
                error.printStackTrace();
                finish();
                new Thread(){
                    @Override
                    public void run() {
                        BusinessLicenseOcrActivity.this.runOnUiThread(new Runnable() {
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
        // Cancellation is checked first. RESULT_CANCELED is 0, and the -1 tested next is
        // Activity.RESULT_OK.
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_CANCELED) {
            FlutterOcrPlugin.resultOut.error("用户取消", null, null);
            finish();
            return;
        }else if (requestCode == REQUEST_CODE_CAMERA && resultCode == -1){
            // A null intent, an empty or non-"general" contentType, or another request code falls
            // through to the generic error below.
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
        // This line is reached by every case except cancellation and a successful "general"
        // capture.
        FlutterOcrPlugin.resultOut.error("回调错误!",null, null);
        finish();
    }
    /**
     * Sends the file to the business licence recognizer with detect_direction on. The callback
     * turns words_result into a map keyed by plugin field names, plus filePath.
     */
    private void recIDCard(final String filePath) {
        Log.i("Tag","返回---3");
        OcrRequestParams param = new OcrRequestParams();
        param.setImageFile(new File(filePath));
        param.putParam("detect_direction", true);
        OCR.getInstance(getApplication()).recognizeBusinessLicense(param, new OnResultListener<OcrResponseResult>() {
            @Override
            public void onResult(OcrResponseResult result) {
                if (result != null){
                    Log.i("Tag","扫描结束");
                    String str = result.getJsonRes();
                    Log.i("ocrResult",str);
                    try {
                        JSONObject result_obj = new JSONObject(str);
                        JSONObject subObject = result_obj.getJSONObject("words_result");
                        // resultCode and keys are parallel arrays. A label found in words_result
                        // has its words stored under the key at the same index, and absent labels
                        // are skipped. Several labels share one key, so a later one overwrites an
                        // earlier one: if both 住址 and 地址 are present, companyAddress ends up with
                        // 地址's words.
                        String[] resultCode = new String[]{
                                "证件编号","注册号",//1*2
                                "注册资本",//3
                                "社会信用代码",//4
                                "单位名称",//5
                                "住址","住所","地址",//6*3
                                "法定代表人","法人",//9*2
                                "有效日期至","有效期",//11*2
                                "成立日期",//13
                                "类型",//14
                        };
                        String[] keys = new String[]{
                                "registorNo","registorNo",//1*2
                                "registorMoney",//3
                                "creditNo",//4
                                "companyName",//5
                                "companyAddress","companyAddress","companyAddress",//6*3
                                "legalPerson","legalPerson",//9*2
                                "companyTo","companyTo",//11*2
                                "companyFrom",//13
                                "companyType",//14
                        };
                        Map<String,String> map =new HashMap<String,String>();
                        // kn always equals i, because it is incremented on every pass whether or
                        // not the label was found.
                        int kn = 0;
                        for (int i=0;i<resultCode.length;i++){
                            if (subObject.has(resultCode[i])){
                                // If a label is present but is not an object, or has no words
                                // entry, a JSONException is thrown. It is reported as 解析错误, and no
                                // partial map is sent.
                                JSONObject object = subObject.getJSONObject(resultCode[i]);
                                String code = object.getString("words");
                                map.put(keys[kn],code);
                            }
                            kn++;
                        }

                        // The map's filePath entry is the absolute path of the captured image that
                        // was recognised.
                        param.setImageFile(new File(filePath));
                        String pathResult = param.getImageFile().getAbsolutePath();
                        map.put("filePath",pathResult);
                        FlutterOcrPlugin.resultOut.success(map);
                    } catch (JSONException e) {
                        Log.d("Error", e.toString());
                        FlutterOcrPlugin.resultOut.error("解析错误", null, null);
                    }finally {
                        // finish runs after success and after a parse error alike.
                        finish();
                    }
                }else {
                    FlutterOcrPlugin.resultOut.error("ocr 返回 result 为 null", null, null);
                    finish();
                }
            }
            @Override
            public void onError(OCRError error) {
                // A recognition failure reports a fixed error with "on error" as details, and the
                // OCRError itself is not passed on.
                FlutterOcrPlugin.resultOut.error("回调错误!", "on error", null);
                finish();
            }
        });
    }
}
