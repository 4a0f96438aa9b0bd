/*
 * Shared base activity for the app's screens. On each resume it checks runtime permissions and
 * reports the page to MobclickAgent; it also wires the title bar, routes by login status, shows a
 * filter popup list and runs a two-step dialog keypad. Permission requests go from onResume
 * through findDeniedPermissions to the system. A denial opens a dialog that either finishes the
 * screen or opens the app settings, and it turns off further checks for this instance. The keypad
 * first offers a grid of region buttons; a tap seeds mCurPlatNoStrBuf with one character and swaps
 * to a letter-and-digit dialog, whose keys append until seven characters are reached and the
 * result lands in platNoStr and txt_car_platNo. Subclasses plug in through empty hooks (setData,
 * requestData, btn_publish, the image-loader callbacks) and share state through protected fields
 * such as mDataByType, imgPathStrs and the filter strings.
 */
package com.drarilin.help.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.jpush.android.api.InstrumentedActivity;

import com.drarilin.help.R;
import com.drarilin.help.activity.login.LoginActivity;
import com.drarilin.help.activity.login.RegistrateSelectRoleActivity;
import com.drarilin.help.dao.local.LocalLoginDao;
import com.drarilin.help.utils.LogisticsContants;
import com.drarilin.help.view.LoadingView;
import com.jalmetec.framework.imgload.AsyncImageLoader;
import com.jalmetec.framework.imgload.ImageInfo;
import com.jalmetec.framework.util.ActivityHelper;
import com.jalmetec.framework.util.ConfigProperties;
import com.jalmetec.framework.util.Loger;
import com.jalmetec.framework.util.ToastHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The activity is itself the image-load callback, the click listener for the title-bar buttons and
 * the receiver of permission results, so subclasses inherit all three without registering anything
 * else.
 */
public class BaseActivity extends InstrumentedActivity implements AsyncImageLoader.IImageLoadCallback,
        View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Request code that onRequestPermissionsResult checks, so that only results of the request
     * made in checkPermissions open the missing-permission dialog.
     */
    private static final int PERMISSON_REQUESTCODE = 0;
    // 提示标题
    protected TextView txt_title;

    /**
     * Target view for a finished seven-character entry, written in setPlatNoStrBuf. Nothing in
     * this class assigns it, so it has to be set before the seventh key press arrives.
     */
    protected TextView txt_car_platNo;

    /**
     * Live preview inside the letter-and-digit dialog. showNumberDialog rebinds it every time that
     * dialog is rebuilt, and the key and delete handlers update it.
     */
    protected TextView txt_cur_platno;

    /**
     * Released in asyncImageLoaderRecle when the activity is destroyed: pending work is cleared
     * and threads are stopped before the reference is dropped.
     */
    protected AsyncImageLoader mAsyncImageLoader;

    /**
     * Output list of parsePicUrl, which clears it and refills it on each call, so callers read the
     * result from here instead of from a return value.
     */
    public ArrayList<String> imgPathStrs = new ArrayList<String>();

    protected LoadingView common_id_ll_loading;

    /**
     * Filter values passed to requestData when a popup item is picked. They start at the defaults
     * shown and change only if a subclass updates them, for example in setData.
     */
    protected String mCarType = "不限制";
    protected String mCarLength = "不限制";
    // 运输范围半径
    protected String mCarRangeRadius = "全城";

    /**
     * Rows for the popup list. Each map's "title" entry is shown in R.id.txt_title, and
     * createPopupWindow reads this field every time the popup is rebuilt, so it must be filled
     * before showPopWindows runs.
     */
    protected List<HashMap<String, String>> mDataByType;
    protected PopupWindow mPopupWindow;
    /**
     * Cached popup width in pixels. Zero means it has not been computed yet.
     */
    protected int mPopupWidth;
    /**
     * Copy of the width the popup window reports after construction, kept for subclasses to
     * position or size against.
     */
    protected int mPopupWindowWidth;
    protected RelativeLayout title_bar_layout;

    protected Button btn_back;
    protected ImageView img_line;
    protected Button btn_publish;
    protected LinearLayout include_empty_layout;
    /**
     * Passed as the first argument of requestData after a popup selection. It starts at 0 and
     * changes only if a subclass updates it.
     */
    protected int mCurType = 0;
    /**
     * Saved and restored with the instance state under "cur_img_take", so its value survives
     * activity recreation.
     */
    protected int mCurImageTake = 0;

    /**
     * Permissions checked on every resume while isNeedCheck is true. Only those not yet granted,
     * or those the platform wants a rationale for, are actually requested.
     */
    protected String[] needPermissions = {Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    /**
     * Turned off after a denied request. Without this, every later onResume (including the one
     * after the permission dialog or the settings screen closes) would request the same
     * permissions again.
     */
    private boolean isNeedCheck = true;

    @Override
    protected void onResume() {
        super.onResume();
        // Runs before the analytics calls, so the permission prompt appears whenever the screen
        // comes back to the foreground until a denial disables it.
        if (isNeedCheck) {
            checkPermissions(needPermissions);
        }
        // 统计Activity
        MobclickAgent.onPageStart(this.getClass().getCanonicalName());
        MobclickAgent.onResume(this);
    }

    /**
     * Requests only what findDeniedPermissions reports. If every permission is already granted, no
     * system dialog appears and onRequestPermissionsResult is not triggered.
     */
    private void checkPermissions(String... permissions) {
        List<String> needRequestPermissonList = findDeniedPermissions(permissions);
        // Skips the request when the list is empty; a request with an empty array would still
        // produce a callback.
        if (null != needRequestPermissonList && needRequestPermissonList.size() > 0) {

            ActivityCompat.requestPermissions(this,
                needRequestPermissonList.toArray(new String[needRequestPermissonList.size()]), PERMISSON_REQUESTCODE);
        }
    }

    /**
     * 获取权限集中需要申请权限的列表
     */
    private List<String> findDeniedPermissions(String[] permissions) {
        // Builds a fresh list on each call. Input order is kept, so the system dialog asks in the
        // same order as needPermissions.
        List<String> needRequestPermissonList = new ArrayList<String>();
        for (String perm : permissions) {
            // A permission is added if it is not granted, or if the platform says a rationale
            // should be shown, which it does for permissions the user has already refused once.
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.shouldShowRequestPermissionRationale(this, perm)) {
                needRequestPermissonList.add(perm);
            }
        }
        return needRequestPermissonList;
    }

    /**
     * 检测是否所有的权限都已经授权
     */
    private boolean verifyPermissions(int[] grantResults) {
        // Any single non-granted entry fails the whole set. An empty array counts as all granted,
        // so an interrupted request does not open the missing-permission dialog.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes are ignored here, so subclasses that request their own
        // permissions with different codes are not affected.
        if (requestCode == PERMISSON_REQUESTCODE) {
            if (!verifyPermissions(grantResults)) {
                showMissingPermissionDialog();
                // Set after the dialog is shown, so the resume that follows this callback does not
                // ask again while the dialog is open or the user is in the settings screen.
                isNeedCheck = false;
            }
        }
    }

    /**
     * 显示提示信息
     */
    private void showMissingPermissionDialog() {
        // Dialog with two exits: Cancel finishes this activity, and Settings opens the system page
        // for this app so the user can grant permissions there.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.notifyTitle);
        builder.setMessage(R.string.notifyMsg);

        // 拒绝, 退出应用
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        builder.setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                startAppSettings();
            }
        });

        // The dialog cannot be dismissed with back or an outside tap, so the user must choose one
        // of the two buttons.
        builder.setCancelable(false);

        builder.show();
    }

    /**
     * 启动应用的设置
     */
    private void startAppSettings() {
        // Opens this app's detail page by building a package URI from getPackageName().
        // Permissions granted there are not re-checked on return, because isNeedCheck is already
        // false.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key always finishes this activity and consumes the event. Other keys fall
        // through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Convenience overload that keeps the default title-bar colours.
     */
    protected void setBaseTitle(String titleStr) {
        setBaseTitle(titleStr, false);
    }

    /**
     * @param titleStr 设置标题
     * 
     * @param isMainGrid 是主页的文字设置成白色
     */
    protected void setBaseTitle(String titleStr, boolean isMainGrid) {
        // The layout must contain a view with id R.id.title_bar. Back and publish buttons are
        // optional, and when present they are routed through onClick to the btn_back and
        // btn_publish hooks.
        title_bar_layout = (RelativeLayout) findViewById(R.id.title_bar);
        btn_back = (Button) title_bar_layout.findViewById(R.id.btn_back);
        if (btn_back != null) {
            // Registers the activity itself, so a click ends up in onClick further below.
            btn_back.setOnClickListener(this);
        }
        img_line = (ImageView) title_bar_layout.findViewById(R.id.img_line);
        btn_publish = (Button) title_bar_layout.findViewById(R.id.btn_publish);
        if (btn_publish != null) {
            btn_publish.setOnClickListener(this);
        }
        txt_title = (TextView) title_bar_layout.findViewById(R.id.txt_title);
        Loger.e("title_bar_layout is " + title_bar_layout + " -- btn_back -- " + btn_back + " -- btn_publish -- "
            + btn_publish + " -- txt_title -- " + txt_title);
        if (isMainGrid) {
            title_bar_layout.setBackgroundColor(getResources().getColor(R.color.red_color_d82a29));
            txt_title.setTextColor(getResources().getColor(R.color.white));
        }
        // 设置标题
        if (txt_title != null) {
            // The title text is applied last, after any colour change, so the main-grid styling
            // and the text come from a single call.
            txt_title.setText(titleStr);
        }
    }

    @Override
    protected void onDestroy() {
        // Image-loader threads are stopped after the framework teardown, so callbacks cannot keep
        // running for a destroyed screen.
        super.onDestroy();
        asyncImageLoaderRecle();
    }

    public void asyncImageLoaderRecle() {
        // A second call only reassigns null, because the loader is already null after the first
        // call.
        if (mAsyncImageLoader != null) {
            mAsyncImageLoader.clearWorks();
            mAsyncImageLoader.stopThreads();
        }
        mAsyncImageLoader = null;
    }

    /**
     * Returns true when the caller should stop, because the screen is finishing and redirecting.
     * It returns false only when LogisticsContants.sUserStatus equals "2". Example: status "-3"
     * shows a toast, opens the role selection screen and returns true.
     */
    protected boolean loginUser() {
        boolean result = true;
        // A false result from setAccountInfo means no stored account, so the login screen is
        // opened and this screen is closed.
        if (!LocalLoginDao.getInstance().setAccountInfo()) {
            // 说明没有登录
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("login_from_type", 1);
            // This screen finishes right after starting the login screen, so it does not receive
            // the result for request code 0.
            startActivityForResult(intent, 0);
            finish();
        }
        // 正在审核中
        else if (TextUtils.equals(LogisticsContants.sUserStatus, "-2")) {
            ToastHelper.getInstance().showShortMsg("信息正在审核中,请联系我们!");
            finish();
        }
        // 已通过审核,正常登录
        else if (TextUtils.equals(LogisticsContants.sUserStatus, "2")) {
            // The only branch that lets the caller continue with its own work.
            result = false;
        } else {
            Intent intent = null;
            // 审核失败,重新填写
            if (TextUtils.equals(LogisticsContants.sUserStatus, "-3")) {
                ToastHelper.getInstance().showShortMsg("信息审核失败,请重新完善信息!");
            }
            // Every status other than "-2" and "2", including "-3" and unknown values, leads to
            // the role selection screen. Only "-3" shows a toast first.
            intent = new Intent(this, RegistrateSelectRoleActivity.class);
            startActivityForResult(intent, 0);
            finish();
        }
        return result;
    }

    // 弹出框
    protected void showPopWindows(View view) {
        // The popup is always dropped and rebuilt, so the list reflects the current mDataByType on
        // every opening.
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
        if (mPopupWindow == null) {
            createPopupWindow();
        }
        // Anchors the popup below the given view, at the width computed in createPopupWindow.
        mPopupWindow.showAsDropDown(view);
    }

    /**
     * A pick closes the popup, lets setData react to the position, and then issues a request with
     * the current filter fields.
     */
    private AdapterView.OnItemClickListener popItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            }
            // Runs before requestData, so a subclass that updates mCurType or the filter strings
            // in setData has those values used in the same request.
            setData(position);
            requestData(mCurType, mCarLength, mCarType, mCarRangeRadius);
        }
    };

    /**
     * Hook called with the zero-based position of the popup row that was picked. The default does
     * nothing.
     */
    protected void setData(int position) {
    }

    /**
     * Hook that receives the current filter values after a popup selection. The default does
     * nothing.
     */
    protected void requestData(int type, String carLength, String carType, String rangeRadius) {

    }

    private void createPopupWindow() {
        // Inflates the popup content, binds mDataByType to its list and attaches
        // popItemClickListener, so picks go through the shared selection flow.
        View popupWindow = LayoutInflater.from(this).inflate(R.layout.query_detail_popwindows_layout, null);
        ListView list_view = (ListView) popupWindow.findViewById(R.id.list_view);
        // Only the "title" key of each row map is shown. Other keys in the maps are ignored by
        // this adapter.
        SimpleAdapter adapter = new SimpleAdapter(this, mDataByType, R.layout.query_detail_popwindows_list_item,
            new String[] {"title"}, new int[] {R.id.txt_title});
        list_view.setAdapter(adapter);
        list_view.setOnItemClickListener(popItemClickListener);
        // mPopupWidth holds one third of the screen width, not the full width, and it is computed
        // only once. For example, 1080 px gives 360 px, which becomes the popup width.
        if (mPopupWidth == 0) {
            mPopupWidth = ActivityHelper.getScreenWidth(this) / 3;
        }
        // The height wraps the list content, so a long mDataByType gives a tall popup.
        mPopupWindow = new PopupWindow(popupWindow, mPopupWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        // Giving the window a background, together with focusable and outside-touchable, lets a
        // tap outside or the back key close the popup.
        mPopupWindow.setBackgroundDrawable(new PaintDrawable());
        // This is the width passed to the constructor, which is the cached mPopupWidth.
        mPopupWindowWidth = mPopupWindow.getWidth();
    }

    @Override
    protected void onPause() {
        // Pairs with the onPageStart and onResume calls, using the same canonical class name as
        // the page key.
        super.onPause();
        // 统计Activity
        MobclickAgent.onPageEnd(this.getClass().getCanonicalName());
        MobclickAgent.onPause(this);
    }

    protected void locationOk() {}

    protected void locationError() {}

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys written here must match those read in onRestoreInstanceState.
        outState.putInt("cur_img_take", mCurImageTake);
        outState.putInt("type", mCurRequestType);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        String photoUriStr = savedInstanceState.getString("mPhotoUri");
        if (!LogisticsContants.isEmpty(photoUriStr)) {
        }
        // getInt returns 0 when the key is missing, so a bundle without these entries resets both
        // fields to 0.
        mCurImageTake = savedInstanceState.getInt("cur_img_take");
        mCurRequestType = savedInstanceState.getInt("type");
    }

    protected ArrayList<String> parsePicUrlList(String picStrs) {
        ArrayList<String> img_path = new ArrayList<String>();
        if (!LogisticsContants.isEmpty(picStrs)) {
            // A string without "@" is treated as a single path and prefixed as a whole.
            if (picStrs.contains("@")) {
                // String.split drops trailing empty segments. A leading or doubled "@" produces
                // empty segments, which the isEmpty check below skips; "@a.jpg" yields one URL.
                String[] picStrSplits = picStrs.split("@");
                int size = picStrSplits.length;
                Loger.e("picStrs is " + picStrs +" --" + size);
                for (int i = 0; i < size; i++) {
                    String urlPath = picStrSplits[i];
                    Loger.e("picStrs is --" + ConfigProperties.SERVICE_URL + picStrSplits[i]);
                    // Empty segments are skipped, so the result can have fewer entries than the
                    // split array.
                    if (!LogisticsContants.isEmpty(urlPath)) {
                        String nPicUrl = ConfigProperties.SERVICE_URL + urlPath;
                        if (img_path == null) {
                            img_path = new ArrayList<String>();
                        }
                        img_path.add(nPicUrl);
                    }
                }
            } else {
                // Single-path case. The input is known to be non-empty here, so exactly one entry
                // is added.
                String nPicUrl = ConfigProperties.SERVICE_URL + picStrs;
                img_path.add(nPicUrl);
            }
        }
        return img_path;
    }

    protected void parsePicUrl(String picStrs) {
        parsePicUrl(picStrs, false);
    }

    protected void parsePicUrl(String picStrs, boolean hasUrl) {
        // Same splitting rules as parsePicUrlList, but the result replaces the contents of
        // imgPathStrs. When hasUrl is true, segments are taken as complete URLs and are not
        // prefixed.
        if (imgPathStrs == null) {
            imgPathStrs = new ArrayList<String>();
        } else {
            imgPathStrs.clear();
        }
        if (!LogisticsContants.isEmpty(picStrs)) {
            if (picStrs.contains("@")) {
                String[] picStrSplits = picStrs.split("@");
                int size = picStrSplits.length;
                Loger.e("picStrs is " + picStrs +" --" + size);
                for (int i = 0; i < size; i++) {
                    String urlPath = picStrSplits[i];
                    Loger.e("picStrs is --" + ConfigProperties.SERVICE_URL + picStrSplits[i]);
                    if (!LogisticsContants.isEmpty(urlPath)) {
                        String nPicUrl;
                        if (hasUrl) {
                            nPicUrl = urlPath;
                        } else {
                            nPicUrl = ConfigProperties.SERVICE_URL + urlPath;
                        }
                        imgPathStrs.add(nPicUrl);
                    }
                }
            } else {
                // A single entry without "@" follows the same hasUrl rule as the split entries.
                String s;
                if (hasUrl) {
                    s = picStrs;
                } else {
                    s = ConfigProperties.SERVICE_URL + picStrs;
                }
                imgPathStrs.add(s);
            }
        }
    }

    @Override
    public void fail(ImageInfo imageInfo) {

    }

    @Override
    public void success(ImageInfo imageInfo) {

    }

    /**
     * Hook for the title-bar publish button, reached through onClick. The default does nothing.
     */
    protected void btn_publish() {

    }

    /**
     * The default title-bar back action just closes the screen, the same as the hardware back key.
     */
    protected void btn_back() {
        finish();
    }

    /**
     * The included view must be a RelativeLayout holding R.id.txt_type_item_title and
     * R.id.txt_type_item; any other type throws a ClassCastException. The returned value view is
     * the one callers fill in later.
     */
    protected TextView initSelectType(String txt_type_item_title_str, int includeId, String hintStr,
        boolean isVisible) {
        RelativeLayout include_Layout = (RelativeLayout) findViewById(includeId);
        TextView txt_type_item_title = (TextView) include_Layout.findViewById(R.id.txt_type_item_title);
        txt_type_item_title.setText(txt_type_item_title_str);
        TextView txt_type_item = (TextView) include_Layout.findViewById(R.id.txt_type_item);
        txt_type_item.setHint(hintStr);
        if (isVisible) {
            include_Layout.setVisibility(View.VISIBLE);
        } else {
            include_Layout.setVisibility(View.GONE);
        }
        return txt_type_item;
    }

    /**
     * The included view must be a LinearLayout with R.id.txt_name and R.id.txt_content. Only the
     * label is set here; the returned content view is left for the caller to fill.
     */
    protected TextView initTextType(String txt_name_str, int includeId, boolean isVisible) {
        LinearLayout include_Layout = (LinearLayout) findViewById(includeId);
        TextView txt_name = (TextView) include_Layout.findViewById(R.id.txt_name);
        txt_name.setText(txt_name_str);
        TextView txtView = (TextView) include_Layout.findViewById(R.id.txt_content);
        if (isVisible) {
            include_Layout.setVisibility(View.VISIBLE);
        } else {
            include_Layout.setVisibility(View.GONE);
        }
        return txtView;
    }

    /**
     * Same contract as initTextType, except the content view is an EditText with id
     * R.id.edtxt_content that receives the hint.
     */
    protected EditText initEditType(String txt_name_str, int includeId, String edtxtHintStr, boolean isVisible) {
        LinearLayout include_Layout = (LinearLayout) findViewById(includeId);
        TextView txt_name = (TextView) include_Layout.findViewById(R.id.txt_name);
        txt_name.setText(txt_name_str);
        EditText edtxt_type_item = (EditText) include_Layout.findViewById(R.id.edtxt_content);
        edtxt_type_item.setHint(edtxtHintStr);
        if (isVisible) {
            include_Layout.setVisibility(View.VISIBLE);
        } else {
            include_Layout.setVisibility(View.GONE);
        }
        return edtxt_type_item;
    }

    /**
     * Characters typed so far: one region character followed by letters and digits. Deleting the
     * last remaining character sets it to null, and initPlatNoStrBuf recreates it when a region is
     * picked again.
     */
    protected StringBuffer mCurPlatNoStrBuf = new StringBuffer();

    /**
     * Holds the finished entry, assigned only once the buffer reaches seven characters.
     */
    protected String platNoStr;

    /**
     * One field is shared by both keypad dialogs. gotoNext and goToFirst dismiss whichever dialog
     * is current before showing the other, so at most one of them is referenced here.
     */
    protected Dialog dialog;

    /**
     * Builds a new letter-and-digit dialog each time, preloads the preview from the buffer, and
     * registers every key with mOnClickListener.
     */
    protected void showNumberDialog() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_number_layout);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        // Alpha 0.7 makes the whole dialog window 70 percent opaque, so the screen behind it stays
        // partly visible.
        lp.alpha = 0.7f;
        dialogWindow.setAttributes(lp);
        txt_cur_platno = (TextView) dialog.findViewById(R.id.txt_cur_platno);
        // Shows the current buffer, normally just the region character set by gotoNext, so typing
        // continues after it.
        if (mCurPlatNoStrBuf != null) {
            txt_cur_platno.setText(mCurPlatNoStrBuf.toString());
        }
        // The five init calls together cover the 26 letter keys, the ten digit keys, delete and
        // exit. All of them share mOnClickListener.
        initNumber1(dialog);
        initNumber2(dialog);
        initNumber3(dialog);
        initNumber4(dialog);
        initNumber5(dialog);
        dialog.show();
    }

    /**
     * The last keypad row: digits 6 to 9 plus the delete and exit keys, whose handling is in the
     * btn_del and btn_out cases of mOnClickListener.
     */
    private void initNumber5(Dialog dialog) {
        Button btn_number_6 = (Button) dialog.findViewById(R.id.btn_number_6);
        btn_number_6.setOnClickListener(mOnClickListener);
        Button btn_number_7 = (Button) dialog.findViewById(R.id.btn_number_7);
        btn_number_7.setOnClickListener(mOnClickListener);
        Button btn_number_8 = (Button) dialog.findViewById(R.id.btn_number_8);
        btn_number_8.setOnClickListener(mOnClickListener);
        Button btn_number_9 = (Button) dialog.findViewById(R.id.btn_number_9);
        btn_number_9.setOnClickListener(mOnClickListener);

        Button btn_del = (Button) dialog.findViewById(R.id.btn_del);
        btn_del.setOnClickListener(mOnClickListener);
        Button btn_out = (Button) dialog.findViewById(R.id.btn_out);
        btn_out.setOnClickListener(mOnClickListener);
    }

    private void initNumber4(Dialog dialog) {
        Button btn_number_y = (Button) dialog.findViewById(R.id.btn_number_y);
        btn_number_y.setOnClickListener(mOnClickListener);
        Button btn_number_z = (Button) dialog.findViewById(R.id.btn_number_z);
        btn_number_z.setOnClickListener(mOnClickListener);
        Button btn_number_0 = (Button) dialog.findViewById(R.id.btn_number_0);
        btn_number_0.setOnClickListener(mOnClickListener);
        Button btn_number_1 = (Button) dialog.findViewById(R.id.btn_number_1);
        btn_number_1.setOnClickListener(mOnClickListener);
        Button btn_number_2 = (Button) dialog.findViewById(R.id.btn_number_2);
        btn_number_2.setOnClickListener(mOnClickListener);
        Button btn_number_3 = (Button) dialog.findViewById(R.id.btn_number_3);
        btn_number_3.setOnClickListener(mOnClickListener);
        Button btn_number_4 = (Button) dialog.findViewById(R.id.btn_number_4);
        btn_number_4.setOnClickListener(mOnClickListener);
        Button btn_number_5 = (Button) dialog.findViewById(R.id.btn_number_5);
        btn_number_5.setOnClickListener(mOnClickListener);
    }

    private void initNumber3(Dialog dialog) {
        Button btn_number_q = (Button) dialog.findViewById(R.id.btn_number_q);
        btn_number_q.setOnClickListener(mOnClickListener);
        Button btn_number_r = (Button) dialog.findViewById(R.id.btn_number_r);
        btn_number_r.setOnClickListener(mOnClickListener);
        Button btn_number_s = (Button) dialog.findViewById(R.id.btn_number_s);
        btn_number_s.setOnClickListener(mOnClickListener);
        Button btn_number_t = (Button) dialog.findViewById(R.id.btn_number_t);
        btn_number_t.setOnClickListener(mOnClickListener);
        Button btn_number_u = (Button) dialog.findViewById(R.id.btn_number_u);
        btn_number_u.setOnClickListener(mOnClickListener);
        Button btn_number_v = (Button) dialog.findViewById(R.id.btn_number_v);
        btn_number_v.setOnClickListener(mOnClickListener);
        Button btn_number_w = (Button) dialog.findViewById(R.id.btn_number_w);
        btn_number_w.setOnClickListener(mOnClickListener);
        Button btn_number_x = (Button) dialog.findViewById(R.id.btn_number_x);
        btn_number_x.setOnClickListener(mOnClickListener);
    }

    private void initNumber2(Dialog dialog) {
        Button btn_number_i = (Button) dialog.findViewById(R.id.btn_number_i);
        btn_number_i.setOnClickListener(mOnClickListener);
        Button btn_number_j = (Button) dialog.findViewById(R.id.btn_number_j);
        btn_number_j.setOnClickListener(mOnClickListener);
        Button btn_number_k = (Button) dialog.findViewById(R.id.btn_number_k);
        btn_number_k.setOnClickListener(mOnClickListener);
        Button btn_number_l = (Button) dialog.findViewById(R.id.btn_number_l);
        btn_number_l.setOnClickListener(mOnClickListener);
        Button btn_number_m = (Button) dialog.findViewById(R.id.btn_number_m);
        btn_number_m.setOnClickListener(mOnClickListener);
        Button btn_number_n = (Button) dialog.findViewById(R.id.btn_number_n);
        btn_number_n.setOnClickListener(mOnClickListener);
        Button btn_number_o = (Button) dialog.findViewById(R.id.btn_number_o);
        btn_number_o.setOnClickListener(mOnClickListener);
        Button btn_number_p = (Button) dialog.findViewById(R.id.btn_number_p);
        btn_number_p.setOnClickListener(mOnClickListener);
    }

    private void initNumber1(Dialog dialog) {
        Button btn_number_a = (Button) dialog.findViewById(R.id.btn_number_a);
        btn_number_a.setOnClickListener(mOnClickListener);
        Button btn_number_b = (Button) dialog.findViewById(R.id.btn_number_b);
        btn_number_b.setOnClickListener(mOnClickListener);
        Button btn_number_c = (Button) dialog.findViewById(R.id.btn_number_c);
        btn_number_c.setOnClickListener(mOnClickListener);
        Button btn_number_d = (Button) dialog.findViewById(R.id.btn_number_d);
        btn_number_d.setOnClickListener(mOnClickListener);
        Button btn_number_e = (Button) dialog.findViewById(R.id.btn_number_e);
        btn_number_e.setOnClickListener(mOnClickListener);
        Button btn_number_f = (Button) dialog.findViewById(R.id.btn_number_f);
        btn_number_f.setOnClickListener(mOnClickListener);
        Button btn_number_g = (Button) dialog.findViewById(R.id.btn_number_g);
        btn_number_g.setOnClickListener(mOnClickListener);
        Button btn_number_h = (Button) dialog.findViewById(R.id.btn_number_h);
        btn_number_h.setOnClickListener(mOnClickListener);
    }

    /**
     * First step of the entry: a bottom-left, semi-transparent dialog of region buttons. A tap on
     * one of them moves on to the letter-and-digit dialog through gotoNext.
     */
    protected void showPlatNoDialog() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_platno_layout);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        lp.alpha = 0.7f;
        dialogWindow.setAttributes(lp);
        init1(dialog);
        init2(dialog);
        init3(dialog);
        init4(dialog);
        init5(dialog);
        dialog.show();
    }

    private void init5(Dialog dialog) {
        Button btn_platno_guangxi = (Button) dialog.findViewById(R.id.btn_platno_guangxi);
        btn_platno_guangxi.setOnClickListener(mOnClickListener);
        Button btn_platno_guangdong = (Button) dialog.findViewById(R.id.btn_platno_guangdong);
        btn_platno_guangdong.setOnClickListener(mOnClickListener);
        Button btn_platno_hainan = (Button) dialog.findViewById(R.id.btn_platno_hainan);
        btn_platno_hainan.setOnClickListener(mOnClickListener);
        Button btn_platno_xianggang = (Button) dialog.findViewById(R.id.btn_platno_xianggang);
        btn_platno_xianggang.setOnClickListener(mOnClickListener);
        Button btn_platno_aomen = (Button) dialog.findViewById(R.id.btn_platno_aomen);
        btn_platno_aomen.setOnClickListener(mOnClickListener);
        Button btn_platno_taiwan = (Button) dialog.findViewById(R.id.btn_platno_taiwan);
        btn_platno_taiwan.setOnClickListener(mOnClickListener);
    }

    private void init4(Dialog dialog) {
        Button btn_platno_hunan = (Button) dialog.findViewById(R.id.btn_platno_hunan);
        btn_platno_hunan.setOnClickListener(mOnClickListener);
        Button btn_platno_chongqin = (Button) dialog.findViewById(R.id.btn_platno_chongqin);
        btn_platno_chongqin.setOnClickListener(mOnClickListener);
        Button btn_platno_guizhou = (Button) dialog.findViewById(R.id.btn_platno_guizhou);
        btn_platno_guizhou.setOnClickListener(mOnClickListener);
        Button btn_platno_sichuan = (Button) dialog.findViewById(R.id.btn_platno_sichuan);
        btn_platno_sichuan.setOnClickListener(mOnClickListener);
        Button btn_platno_xizang = (Button) dialog.findViewById(R.id.btn_platno_xizang);
        btn_platno_xizang.setOnClickListener(mOnClickListener);
        Button btn_platno_qinghai = (Button) dialog.findViewById(R.id.btn_platno_qinghai);
        btn_platno_qinghai.setOnClickListener(mOnClickListener);
        Button btn_platno_yunnan = (Button) dialog.findViewById(R.id.btn_platno_yunnan);
        btn_platno_yunnan.setOnClickListener(mOnClickListener);
    }

    private void init3(Dialog dialog) {
        Button btn_platno_ningxia = (Button) dialog.findViewById(R.id.btn_platno_ningxia);
        btn_platno_ningxia.setOnClickListener(mOnClickListener);
        Button btn_platno_henan = (Button) dialog.findViewById(R.id.btn_platno_henan);
        btn_platno_henan.setOnClickListener(mOnClickListener);
        Button btn_platno_shanxi = (Button) dialog.findViewById(R.id.btn_platno_shanxi);
        btn_platno_shanxi.setOnClickListener(mOnClickListener);
        Button btn_platno_shanxi1 = (Button) dialog.findViewById(R.id.btn_platno_shanxi1);
        btn_platno_shanxi1.setOnClickListener(mOnClickListener);
        Button btn_platno_gansu = (Button) dialog.findViewById(R.id.btn_platno_gansu);
        btn_platno_gansu.setOnClickListener(mOnClickListener);
        Button btn_platno_hubei = (Button) dialog.findViewById(R.id.btn_platno_hubei);
        btn_platno_hubei.setOnClickListener(mOnClickListener);
        Button btn_platno_xinjiang = (Button) dialog.findViewById(R.id.btn_platno_xinjiang);
        btn_platno_xinjiang.setOnClickListener(mOnClickListener);
    }

    private void init2(Dialog dialog) {
        Button btn_platno_jiangsu = (Button) dialog.findViewById(R.id.btn_platno_jiangsu);
        btn_platno_jiangsu.setOnClickListener(mOnClickListener);
        Button btn_platno_zhejiang = (Button) dialog.findViewById(R.id.btn_platno_zhejiang);
        btn_platno_zhejiang.setOnClickListener(mOnClickListener);
        Button btn_platno_shanghai = (Button) dialog.findViewById(R.id.btn_platno_shanghai);
        btn_platno_shanghai.setOnClickListener(mOnClickListener);
        Button btn_platno_anhui = (Button) dialog.findViewById(R.id.btn_platno_anhui);
        btn_platno_anhui.setOnClickListener(mOnClickListener);
        Button btn_platno_jiangxi = (Button) dialog.findViewById(R.id.btn_platno_jiangxi);
        btn_platno_jiangxi.setOnClickListener(mOnClickListener);
        Button btn_platno_shandong = (Button) dialog.findViewById(R.id.btn_platno_shandong);
        btn_platno_shandong.setOnClickListener(mOnClickListener);
        Button btn_platno_fujian = (Button) dialog.findViewById(R.id.btn_platno_fujian);
        btn_platno_fujian.setOnClickListener(mOnClickListener);
    }

    /**
     * Each region button is routed to mOnClickListener, where its id is mapped to a single
     * character passed to gotoNext.
     */
    private void init1(Dialog dialog) {
        Button btn_platno_beijing = (Button) dialog.findViewById(R.id.btn_platno_beijing);
        btn_platno_beijing.setOnClickListener(mOnClickListener);
        Button btn_platno_tianjin = (Button) dialog.findViewById(R.id.btn_platno_tianjin);
        btn_platno_tianjin.setOnClickListener(mOnClickListener);
        Button btn_platno_heilongjiang = (Button) dialog.findViewById(R.id.btn_platno_heilongjiang);
        btn_platno_heilongjiang.setOnClickListener(mOnClickListener);
        Button btn_platno_liaoning = (Button) dialog.findViewById(R.id.btn_platno_liaoning);
        btn_platno_liaoning.setOnClickListener(mOnClickListener);
        Button btn_platno_hebei = (Button) dialog.findViewById(R.id.btn_platno_hebei);
        btn_platno_hebei.setOnClickListener(mOnClickListener);
        Button btn_platno_jilin = (Button) dialog.findViewById(R.id.btn_platno_jilin);
        btn_platno_jilin.setOnClickListener(mOnClickListener);
        Button btn_platno_neimenggu = (Button) dialog.findViewById(R.id.btn_platno_neimenggu);
        btn_platno_neimenggu.setOnClickListener(mOnClickListener);
    }

    /**
     * Switches from the region dialog to the letter-and-digit dialog. The buffer is reset to the
     * chosen character before the new dialog reads it for its preview.
     */
    protected void gotoNext(String platNo) {
        if (this != null && !this.isFinishing()) {
            if (dialog != null) {
                dialog.dismiss();
            }
            initPlatNoStrBuf(platNo);
            showNumberDialog();
        }
    }

    /**
     * Goes back to the region dialog, closing the current keypad first, as long as the activity is
     * not finishing.
     */
    protected void goToFirst() {
        if (this != null && !this.isFinishing()) {
            if (dialog != null) {
                dialog.dismiss();
            }
            showPlatNoDialog();
        }
    }

    /**
     * Recreates the buffer if an earlier delete set it to null, then empties it, so the entry
     * always starts with exactly the given character.
     */
    protected void initPlatNoStrBuf(String curPlatno) {
        if (mCurPlatNoStrBuf == null) {
            mCurPlatNoStrBuf = new StringBuffer();
        }
        mCurPlatNoStrBuf.setLength(0);
        mCurPlatNoStrBuf.append(curPlatno);
    }

    /**
     * Appends one key and refreshes the preview. When the length reaches 7, for example the region
     * character plus six keys, the dialog closes and the text is copied to platNoStr and
     * txt_car_platNo.
     */
    protected void setPlatNoStrBuf(String number) {
        if (this != null && !this.isFinishing()) {
            mCurPlatNoStrBuf.append(number);
            txt_cur_platno.setText(mCurPlatNoStrBuf.toString());
            // The check uses >= rather than ==, so a buffer that already holds seven or more
            // characters completes on the next key as well.
            if (mCurPlatNoStrBuf.length() >= 7) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                platNoStr = mCurPlatNoStrBuf.toString();
                txt_car_platNo.setText(platNoStr);
            }
        }
    }

    /**
     * Saved and restored under the "type" key. It starts at 1 but is read back as 0 from a bundle
     * that lacks the key.
     */
    protected int mCurRequestType = 1;

    /**
     * One listener serves both keypad dialogs: letter and digit ids append a character, region ids
     * start the second step, and delete and exit manage the buffer and the dialog.
     */
    protected View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // An id that no case handles falls through without any effect.
            switch (view.getId()) {
            // 字母
            case R.id.btn_number_a:
                setPlatNoStrBuf("A");
                break;
            case R.id.btn_number_b:
                setPlatNoStrBuf("B");
                break;
            case R.id.btn_number_c:
                setPlatNoStrBuf("C");
                break;
            case R.id.btn_number_d:
                setPlatNoStrBuf("D");
                break;
            case R.id.btn_number_e:
                setPlatNoStrBuf("E");
                break;
            case R.id.btn_number_f:
                setPlatNoStrBuf("F");
                break;
            case R.id.btn_number_g:
                setPlatNoStrBuf("G");
                break;
            case R.id.btn_number_h:
                setPlatNoStrBuf("H");
                break;
            case R.id.btn_number_i:
                setPlatNoStrBuf("I");
                break;
            case R.id.btn_number_j:
                setPlatNoStrBuf("J");
                break;
            case R.id.btn_number_k:
                setPlatNoStrBuf("K");
                break;
            case R.id.btn_number_l:
                setPlatNoStrBuf("L");
                break;
            case R.id.btn_number_m:
                setPlatNoStrBuf("M");
                break;
            case R.id.btn_number_n:
                setPlatNoStrBuf("N");
                break;
            case R.id.btn_number_o:
                setPlatNoStrBuf("O");
                break;
            case R.id.btn_number_p:
                setPlatNoStrBuf("P");
                break;
            case R.id.btn_number_q:
                setPlatNoStrBuf("Q");
                break;
            case R.id.btn_number_r:
                setPlatNoStrBuf("R");
                break;
            case R.id.btn_number_s:
                setPlatNoStrBuf("S");
                break;
            case R.id.btn_number_t:
                setPlatNoStrBuf("T");
                break;
            case R.id.btn_number_u:
                setPlatNoStrBuf("U");
                break;
            case R.id.btn_number_v:
                setPlatNoStrBuf("V");
                break;
            case R.id.btn_number_w:
                setPlatNoStrBuf("W");
                break;
            case R.id.btn_number_x:
                setPlatNoStrBuf("X");
                break;
            case R.id.btn_number_y:
                setPlatNoStrBuf("Y");
                break;
            case R.id.btn_number_z:
                setPlatNoStrBuf("Z");
                break;

            // 数字
            case R.id.btn_number_0:
                setPlatNoStrBuf("0");
                break;
            case R.id.btn_number_1:
                setPlatNoStrBuf("1");
                break;
            case R.id.btn_number_2:
                setPlatNoStrBuf("2");
                break;
            case R.id.btn_number_3:
                setPlatNoStrBuf("3");
                break;
            case R.id.btn_number_4:
                setPlatNoStrBuf("4");
                break;
            case R.id.btn_number_5:
                setPlatNoStrBuf("5");
                break;
            case R.id.btn_number_6:
                setPlatNoStrBuf("6");
                break;
            case R.id.btn_number_7:
                setPlatNoStrBuf("7");
                break;
            case R.id.btn_number_8:
                setPlatNoStrBuf("8");
                break;
            case R.id.btn_number_9:
                setPlatNoStrBuf("9");
                break;
            // 删除
            case R.id.btn_del:
                // Delete removes the last character while more than one remains. Example: "京A1"
                // becomes "京A". With a single character left, the user is sent back to the region
                // dialog instead.
                if (mCurPlatNoStrBuf != null) {
                    if (mCurPlatNoStrBuf.length() > 1) {
                        mCurPlatNoStrBuf.deleteCharAt(mCurPlatNoStrBuf.length() - 1);
                        txt_cur_platno.setText(mCurPlatNoStrBuf.toString());
                    } else if (mCurPlatNoStrBuf.length() == 1) {
                        // goToFirst runs before the buffer is set to null, and the new region
                        // dialog does not read the buffer, so the null only matters until gotoNext
                        // recreates it.
                        goToFirst();
                        mCurPlatNoStrBuf = null;
                    }
                }
                break;
            // 退出
            case R.id.btn_out:
                // Exit closes the dialog without touching the buffer or platNoStr, so a partial
                // entry is not copied to txt_car_platNo.
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;

            // Each region case passes its one-character prefix to gotoNext, which becomes the
            // first character of the seven.
            case R.id.btn_platno_beijing:
                gotoNext("京");
                break;
            case R.id.btn_platno_tianjin:
                gotoNext("津");
                break;
            case R.id.btn_platno_hebei:
                gotoNext("冀");
                break;
            case R.id.btn_platno_liaoning:
                gotoNext("辽");
                break;
            case R.id.btn_platno_heilongjiang:
                gotoNext("黑");
                break;
            case R.id.btn_platno_jilin:
                gotoNext("吉");
                break;
            case R.id.btn_platno_neimenggu:
                gotoNext("蒙");
                break;
            case R.id.btn_platno_shanghai:
                gotoNext("沪");
                break;
            case R.id.btn_platno_jiangsu:
                gotoNext("苏");
                break;
            case R.id.btn_platno_zhejiang:
                gotoNext("浙");
                break;
            case R.id.btn_platno_fujian:
                gotoNext("闽");
                break;
            case R.id.btn_platno_anhui:
                gotoNext("皖");
                break;
            case R.id.btn_platno_jiangxi:
                gotoNext("赣");
                break;
            case R.id.btn_platno_shandong:
                gotoNext("鲁");
                break;
            case R.id.btn_platno_shanxi:
                gotoNext("陕");
                break;
            case R.id.btn_platno_shanxi1:
                gotoNext("晋");
                break;
            case R.id.btn_platno_gansu:
                gotoNext("甘");
                break;
            case R.id.btn_platno_ningxia:
                gotoNext("宁");
                break;
            case R.id.btn_platno_henan:
                gotoNext("豫");
                break;
            case R.id.btn_platno_xinjiang:
                gotoNext("新");
                break;
            case R.id.btn_platno_hubei:
                gotoNext("鄂");
                break;
            case R.id.btn_platno_hunan:
                gotoNext("湘");
                break;
            case R.id.btn_platno_chongqin:
                gotoNext("渝");
                break;
            case R.id.btn_platno_yunnan:
                gotoNext("云");
                break;
            case R.id.btn_platno_guizhou:
                gotoNext("贵");
                break;
            case R.id.btn_platno_xizang:
                gotoNext("藏");
                break;
            case R.id.btn_platno_sichuan:
                gotoNext("川");
                break;
            case R.id.btn_platno_qinghai:
                gotoNext("青");
                break;
            case R.id.btn_platno_guangxi:
                gotoNext("桂");
                break;
            case R.id.btn_platno_guangdong:
                gotoNext("粤");
                break;
            case R.id.btn_platno_hainan:
                gotoNext("琼");
                break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        // Routes the title-bar buttons registered in setBaseTitle to their overridable hooks.
        // Other ids are ignored, so subclasses that reuse this listener need their own handling.
        switch (view.getId()) {
        case R.id.btn_back:
            btn_back();
            break;
        case R.id.btn_publish:
            btn_publish();
            break;
        }
    }
}
