/*
 * Captures a vehicle license photo and returns recognized fields to Flutter through
 * FlutterOcrPlugin.resultOut. The order matches the ID-card activity: manifest meta-data gives the
 * key and secret, a successful token opens the general-purpose camera writing to
 * savedImageFilePath, and the camera result sends that file to vehicle license recognition.
 * isFront, read from the intent in onCreate, chooses the reply. For the back side the reply is
 * only the image path. For the front it holds ten named fields plus the path.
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

public class VehicleLicenseOcrActivity extends Activity {

    /**
     * Tags this activity's camera request; a reply with any other code falls through to the error
     * at the end of onActivityResult.
     */
    private static final int REQUEST_CODE_CAMERA = 104;//摄像头

    /**
     * Intent extra key; the plugin sets it to false for the back side, and when it is absent the
     * front is assumed.
     */
    public static final String RETURN_ISFRONT = "isFront"; // 正面反面

    private String savedImageFilePath;

    /**
     * Holds the side for the whole activity and is overwritten from the intent in onCreate before
     * any other use.
     */
    private boolean isFront = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 由调用方决定识别正面还是反面，默认正面
        isFront = getIntent().getBooleanExtra(RETURN_ISFRONT, true);

        // A missing meta-data bundle surfaces as NullPointerException from getString and is
        // handled like a missing package name.
        try {
            ApplicationInfo info = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            String ak = metaData.getString("com.baidu.ocr.apikey");
            String sk = metaData.getString("com.baidu.ocr.apisecret");
            startOcr(ak, sk);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("OCR", "Failed to load meta-data, NameNotFound: " + e.getMessage());
            FlutterOcrPlugin.resultOut.error("回调错误!", null, null);
            finish();
        } catch (NullPointerException e) {
            Log.e("OCR", "Failed to load meta-data, NullPointer: " + e.getMessage());
            FlutterOcrPlugin.resultOut.error("回调错误!", null, null);
            finish();
        }
    }

    void startOcr(String ak, String sk) {

        OCR.getInstance(this.getApplication()).initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken accessToken) {

                // Side and timestamp are joined with no separator, for example
                // vehicle_licensefront followed by the millisecond count, so each capture gets its
                // own file.
                savedImageFilePath = FileUtil.getSaveFile(getApplication(), "vehicle_license" + (isFront ? "front" : "back") + String.valueOf(System.currentTimeMillis())).getAbsolutePath();
                Intent intent = new Intent(VehicleLicenseOcrActivity.this, CameraActivity.class);
                intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH, savedImageFilePath);
                // Uses the general camera mode with no card framing; onActivityResult accepts only
                // this content type back.
                intent.putExtra(CameraActivity.KEY_CONTENT_TYPE, CameraActivity.CONTENT_TYPE_GENERAL);
                startActivityForResult(intent, REQUEST_CODE_CAMERA);
            }

            @Override
            public void onError(OCRError ocrError) {
                ocrError.printStackTrace();


                // The activity finishes and resultOut is answered on the UI thread when token setup fails.
                VehicleLicenseOcrActivity.this.finish();

                // The toast and the error reply are posted to the UI thread from a short-lived
                // background thread after the activity has been told to finish.
                new Thread() {
                    @Override
                    public void run() {
                        VehicleLicenseOcrActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(),
                                        "AK，SK方式获取token失败", Toast.LENGTH_LONG).show();
                                FlutterOcrPlugin.resultOut.error("回调错误!", null, null);
                            }
                        });
                    }
                }.start();
            }
        }, getApplicationContext(), ak, sk);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.i("Tag", "返回---1");
        // 对返回数据进行解析
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_CANCELED) {
            // The return keeps the generic error at the end of the method from answering resultOut
            // a second time.
            FlutterOcrPlugin.resultOut.error("用户取消", null, null);
            finish();
            return;
        }
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Log.i("Tag", "返回---2");
                String contentType; // 回调字符串 返回
                contentType = data.getStringExtra(CameraActivity.KEY_CONTENT_TYPE);

                if (!TextUtils.isEmpty(contentType)) {

                    // Only the general content type proceeds to recognition; null data, an empty
                    // or other type, or any other code reach the error below.
                    if (CameraActivity.CONTENT_TYPE_GENERAL.equals(contentType)) {
                        recIDCard(savedImageFilePath);  // 识别行驶证
                        return;
                    }
                }
            }
        }
        FlutterOcrPlugin.resultOut.error("回调错误!", null, null);
        finish();


    }

    /**
     * Builds a request from the saved photo with direction detection turned on and passes it,
     * together with the path, to the listener method that sends it.
     */
    private void recIDCard(String filePath) {

        Log.i("Tag", "返回---3");

        OcrRequestParams param = new OcrRequestParams();
        param.setImageFile(new File(filePath));

        param.putParam("detect_direction", true);
        OCROnResultListener(param, filePath);
    }

    private void OCROnResultListener(final OcrRequestParams param, String filePath) {
        // The response arrives asynchronously; each branch below answers resultOut once and
        // finishes the activity.
        OCR.getInstance(this.getApplication()).recognizeVehicleLicense(param, new OnResultListener<OcrResponseResult>() {
            @Override
            public void onResult(OcrResponseResult result) {


                if (result != null) {
                    Log.i("Tag", "扫描结束");
                    Log.i("ocrResult", result.getJsonRes()); // 返回数据


                    // For the back side the response JSON is only logged; the reply holds the
                    // absolute image path under filePath.
                    if (!isFront) {

                        // 反面：只返回图片路径
                        param.setImageFile(new File(filePath));

                        Map<String, String> ocrResultMap = new HashMap<String, String>();
                        ocrResultMap.put("filePath", param.getImageFile().getAbsolutePath());

                        FlutterOcrPlugin.resultOut.success(ocrResultMap);//返回成功结果

                        finish();
                        return;

                    } else {
                        //  成功返回
                        try {
                            // 正面，解析 jsonObject
                            JSONObject jsonObject = new JSONObject(result.getJsonRes())
                                    .getJSONObject("words_result");

                            String[] OCRBackKeys = {
                                    "核定载人数",
                                    "总质量",
                                    "外廓尺寸",
                                    "号牌号码"
                            };

                            // Labels looked up under words_result; each must be present, since
                            // getJSONObject throws JSONException for a missing label.
                            String[] OCRFrontKeys = {
                                    "品牌型号",
                                    "发证日期",
                                    "使用性质",
                                    "发动机号码",
                                    "所有人",
                                    "住址",
                                    "注册日期",
                                    "车辆识别代号",
                                    "车辆类型",
                                    "号牌号码",
                            };


                            // 判定 正面 反面
                            String[] keys = isFront ? OCRFrontKeys : OCRBackKeys;

                            String[] OCRBackKeyValues = {
                                    "passengersMaxCount",
                                    "weight",
                                    "size",
                                    "carPlatNo"
                            };


                            String[] OCRFrontKeyValues = {
                                    "brand",
                                    "publishDate",
                                    "usage",
                                    "engineID",
                                    "owner",
                                    "address",
                                    "registerDate",
                                    "carID",
                                    "carType",
                                    "carPlatNo"
                            };

                            // Output names are matched to labels by position: the i-th label's
                            // words value is stored under the i-th name, so both arrays must keep
                            // the same order and length.
                            String[] OCRKeyValues = isFront ? OCRFrontKeyValues : OCRBackKeyValues;

                            Map<String, String> ocrResultMap = new HashMap<String, String>();

                            // 循环 返回 序列化的行驶证数据
                            int index = 0;
                            // A missing label or words field throws JSONException partway through,
                            // and the partly filled map is discarded in favor of an error reply.
                            for (String key : keys
                            ) {
                                JSONObject jsonObjOCR = jsonObject.getJSONObject(key);
                                String value = jsonObjOCR.getString("words");
                                ocrResultMap.put(OCRKeyValues[index], value);
                                index++;
                            }

                            param.setImageFile(new File(filePath));
                            // The absolute image path is stored under filePath alongside the
                            // recognized fields.
                            ocrResultMap.put("filePath", param.getImageFile().getAbsolutePath());
                            FlutterOcrPlugin.resultOut.success(ocrResultMap);
                        } catch (JSONException e) {
                            Log.d("Error", e.toString());
                            // Malformed or incomplete JSON turns into an error reply instead of a
                            // partial map.
                            FlutterOcrPlugin.resultOut.error("错误回调", null, null);
                            finish();
                        } finally {

                            // Runs after either the success reply or the error reply, so the
                            // activity closes on both paths.
                            finish();
                        }


                    }

                } else {
                    // 扫描失败错误
                    FlutterOcrPlugin.resultOut.error("错误回调", null, null);
                    // A null response answers an error and closes the activity.
                    finish();
                }
            }

            @Override
            public void onError(OCRError ocrError) {
                // 扫描解析错误
                FlutterOcrPlugin.resultOut.error("回调错误!", null, null);
                // Recognition errors from the SDK answer resultOut with an error and close the
                // activity.
                finish();
            }
        });
    }

}
