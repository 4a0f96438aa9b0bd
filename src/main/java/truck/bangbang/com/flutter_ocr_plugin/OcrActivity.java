/*
 * Reads the API key and secret from the app's manifest meta-data in onCreate, obtains a token in
 * startOcr, and only then launches the camera. The camera writes to savedImageFilePath, the one
 * piece of state carried from the token callback to onActivityResult. onActivityResult sends that
 * file to ID-card recognition. The recognized name and number go back as a string map. Each
 * failure instead answers resultOut with an error string, and then the activity finishes.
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
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.ui.camera.CameraActivity;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Requests an access token, opens the camera for the ID card front, recognizes the photo, and
 * answers FlutterOcrPlugin.resultOut. If the meta-data can't be read, the activity logs,
 * answers the pending result with an error, and finishes.
 */
public class OcrActivity extends Activity {

    /**
     * Tags the camera request; replies with any other request code skip recognition and fall
     * through to the generic error in onActivityResult.
     */
    private static final int REQUEST_CODE_CAMERA = 102;

    /**
     * Assigned in the token callback just before the camera starts, and read after the camera
     * returns, so it must not be cleared between those two points.
     */
    private String savedImageFilePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        // If the application has no meta-data bundle, info.metaData is null and getString throws
        // NullPointerException, which the second catch handles; a missing key instead gives a null
        // ak or sk that is passed on to startOcr.
        try {
            // 从 meta-data 读取 AK / SK
            ApplicationInfo info = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            String ak = metaData.getString("com.baidu.ocr.apikey");
            String sk = metaData.getString("com.baidu.ocr.apisecret");

            startOcr(ak, sk);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("OCR", "Failed to load meta-data, NameNotFound: " + e.getMessage());
            FlutterOcrPlugin.resultOut.error("Failed to load meta-data", null, null);
            finish();
        } catch (NullPointerException e) {
            Log.e("OCR", "Failed to load meta-data, NullPointer: " + e.getMessage());
            FlutterOcrPlugin.resultOut.error("Failed to load meta-data", null, null);
            finish();
        }
    }

    void startOcr(String ak, String sk) {

        // Token setup is asynchronous, and the camera is opened only from its onResult, so
        // recognition is reached only after a token was obtained.
        OCR.getInstance(this.getApplication()).initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken accessToken) {
                // The millisecond timestamp appended to "id_card" gives each capture its own file,
                // so a later photo does not overwrite an earlier one.
                savedImageFilePath = FileUtil.getSaveFile(getApplication(), "id_card" + String.valueOf(System.currentTimeMillis())).getAbsolutePath();

                Intent intent = new Intent(OcrActivity.this, CameraActivity.class);
                intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH, savedImageFilePath);
                // Asks the camera for front-side framing; onActivityResult reads the content type
                // back from the returned intent to pick the card side.
                intent.putExtra(CameraActivity.KEY_CONTENT_TYPE,
                        CameraActivity.CONTENT_TYPE_ID_CARD_FRONT);
                startActivityForResult(intent, REQUEST_CODE_CAMERA); // 拍照结束回调响应 -> onActivityResult

            }

            @Override
            public void onError(OCRError ocrError) {
                ocrError.printStackTrace();
                Log.e("ocr error", ocrError.getMessage());

                // The toast uses the application context, so it still shows after this activity
                // finishes. The pending Flutter result is answered with an error on the UI thread.
                OcrActivity.this.finish();

                // The reply and toast are posted back to the UI thread, where method channel
                // results are answered, by way of a short-lived background thread.
                new Thread() {
                    @Override
                    public void run() {
                        OcrActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                FlutterOcrPlugin.resultOut.error("AK，SK方式获取token失败", null, null);
                                Toast.makeText(getApplicationContext(),
                                        "AK，SK方式获取token失败", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }.start();
            }
        }, getApplicationContext(), ak, sk);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 识别成功回调，调用身份证方面；失败则直接返回
        Log.i("Tag", "返回---1");

        // A cancelled capture answers an error and returns; without the return, the generic error
        // at the end would answer resultOut a second time.
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_CANCELED) {
            FlutterOcrPlugin.resultOut.error("用户取消", null, null);

            finish();

            return;
        }

        if (requestCode == REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK) {
            if (data != null) {

                Log.i("Tag", "返回---2");
                String contentType =

                        data.getStringExtra(CameraActivity.KEY_CONTENT_TYPE);


                // Only the front or back content type leads to recognition; null data, an empty or
                // other type, or any other result code reach the error below.
                if (!TextUtils.isEmpty(contentType)) {
                    if (CameraActivity.CONTENT_TYPE_ID_CARD_FRONT.equals(contentType)) {

                        recIDCard(IDCardParams.ID_CARD_SIDE_FRONT, savedImageFilePath);  // 识别身份证正面
                        return;
                    } else if (CameraActivity.CONTENT_TYPE_ID_CARD_BACK.equals(contentType)) {
                        recIDCard(IDCardParams.ID_CARD_SIDE_BACK, savedImageFilePath); // 识别身份证反面
                        return;
                    }
                }
            }
        }

        // 识别错误的回调处理
        FlutterOcrPlugin.resultOut.error("回调错误!", null, null);

        finish();

    }


    /**
     * Builds a request for the given side from the photo at filePath, with direction detection on
     * and quality 20 on the 0 to 100 scale, and hands it to OCROnResultListener to send.
     */
    private void recIDCard(String idCardSide, String filePath) {

        Log.i("Tag", "返回---3");
        IDCardParams param = new IDCardParams();


        Log.i("save file", filePath);

        param.setImageFile(new File(filePath));

        param.setIdCardSide(idCardSide);

        // 设置方向检测
        param.setDetectDirection(true);
        // 设置图像参数压缩质量0-100, 越大图像质量越好但是请求时间越长。
        param.setImageQuality(20);


        OCROnResultListener(param, filePath);

    }


    // 调用身份证识别流程
    private void OCROnResultListener(final IDCardParams param, String filePath) {

        // The result arrives asynchronously, and both listener callbacks answer resultOut and
        // finish the activity.
        OCR.getInstance(this.getApplication()).recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            // Returns whole years from birthDay to now: start from the year difference and
            // subtract one if this year's birthday has not arrived yet. For example, with a year
            // difference of 24, the same month, today on day 10 and the birthday on day 15, the
            // result is 23.
            int getAge(Date birthDay) {
                Calendar cal = Calendar.getInstance();

                // Checked before cal is reused, because the later lines overwrite its current time
                // with birthDay.
                if (cal.getTime().before(birthDay)) {
                    throw new IllegalArgumentException("The birthDay is before Now.It's unbelievable!");
                }

                int yearNow = cal.get(Calendar.YEAR);
                int monthNow = cal.get(Calendar.MONTH);
                int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);
                // The current year, month and day were read above, so cal can now be reset to the
                // birth date for comparison.
                cal.setTime(birthDay);

                int yearBirth = cal.get(Calendar.YEAR);
                int monthBirth = cal.get(Calendar.MONTH);
                int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);

                int age = yearNow - yearBirth;

                // An earlier month, or the same month with an earlier day, means the birthday is
                // still ahead this year; a later month keeps the plain year difference.
                if (monthNow <= monthBirth) {
                    if (monthNow == monthBirth) {
                        //monthNow==monthBirth
                        if (dayOfMonthNow < dayOfMonthBirth) {
                            age--;
                        }

                    } else {
                        //monthNow<monthBirth
                        age--;
                    }
                }

                return age;
            }


            @Override
            public void onResult(IDCardResult result) {
                if (result != null) {  // 识别成功回调，身份证识别
                    Log.i("Tag", "扫描结束");

                    Log.d("tag", result.toString());

                    String birthday;        // 生日
                    // Expects at least eight characters in yyyyMMdd form; the first eight are
                    // split 4, 2 and 2 and rejoined with dashes to match the parser pattern, and
                    // anything shorter leaves birthday empty.
                    if (result.getBirthday() != null && result.getBirthday().toString().length() >= 8
                    ) {

                        birthday = result.getBirthday().toString();

                        String year = birthday.substring(0, 4);
                        String month = birthday.substring(4, 6);
                        String day = birthday.substring(6, 8);

                        String d = year + "-" + month + "-" + day;
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        // A parse failure or the future-birthday exception from getAge is caught
                        // and printed, so a bad birthday never blocks the reply.
                        try {
                            Date birthDate = simpleDateFormat.parse(d);
                            getAge(birthDate);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        birthday = "";
                    }

                    String name;    // 姓名
                    if (result.getName() != null) {
                        name = result.getName().toString();
                    } else {
                        name = "";
                    }

                    String gender;       // 性别
                    if (result.getGender() != null) {
                        gender = result.getGender().toString();
                    } else {
                        gender = "";
                    }

                    String IDCardNumber;    // 身份证号
                    if (result.getIdNumber() != null) {
                        IDCardNumber = result.getIdNumber().toString();
                    } else {
                        IDCardNumber = "";
                    }

                    // 错误回调
                    if (name.isEmpty() || gender.isEmpty() || IDCardNumber.isEmpty()) {
                        // Name, gender and ID number are all required; if any is missing or empty,
                        // an error is sent and the activity finishes before any map is built.
                        FlutterOcrPlugin.resultOut.error("解析错误", null, null);
                        finish();
                        return;
                    }

                    // 输出log
                    Log.d("tag", "姓名:" + name + "  性别:" + gender + "  身份证号:" + IDCardNumber + "   生日:" + birthday);
                    param.setImageFile(new File(filePath));

                    // 成功回调
                    Map<String, String> ocrResultMap = new HashMap<String, String>();
                    // Only name and idNumber go into the reply; gender serves only the check above
                    // and birthday is only logged.
                    ocrResultMap.put("name", name);
                    ocrResultMap.put("idNumber", IDCardNumber);

                    // The path is added only when the captured file exists on disk, so Flutter
                    // never receives a path to a missing image.
                    boolean isExists = param.getImageFile().exists();
                    if (isExists) {
                        ocrResultMap.put("filePath", filePath);
                    }

                    Log.d("tag", "image file:" + filePath + " isExists " + isExists);
                    FlutterOcrPlugin.resultOut.success(ocrResultMap);


                } else {
                    // A null result answers an error, and control then reaches the shared finish
                    // below.
                    FlutterOcrPlugin.resultOut.error("错误回调", null, null);
                }

                // 身份证调用
                finish();
            }

            @Override
            public void onError(OCRError ocrError) {

                // 失败回调
                FlutterOcrPlugin.resultOut.error("回调错误!", null, null);
                // Recognition errors answer resultOut and close the activity, so Flutter's awaited
                // call still completes.
                finish();
            }
        });


    }

}
