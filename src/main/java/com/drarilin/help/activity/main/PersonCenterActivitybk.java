/*
 * Shows the user's personal page. A header button's text, background and portrait depend on the
 * account status, and a set of menu rows either open other screens or show a not-yet-available
 * toast. The status comes from static fields in LogisticsContants, which are reloaded from
 * LocalLoginDao whenever the user id is -1 or the status is empty. getStatus turns it into -1 (not
 * signed in), -2 (under review), -3 (review failed), 1 (to complete) or 2 (complete).
 * setBtn_login_or_register redraws the header from that status: at creation, on each login
 * broadcast, and after every activity started for a result returns. gotoPerfectOrLogout uses the
 * same status to choose between login, a logout confirmation and a prompt to complete the profile.
 */
package com.drarilin.help.activity.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarilin.help.R;
import com.drarilin.help.activity.BaseActivity;
import com.drarilin.help.activity.login.GetPasswordActivity;
import com.drarilin.help.activity.login.LoginActivity;
import com.drarilin.help.activity.login.RegistrateSelectRoleActivity;
import com.drarilin.help.activity.main.person.SystemSettingActivity;
import com.drarilin.help.dao.local.LocalLoginDao;
import com.drarilin.help.utils.LogisticsContants;
import com.drarilin.help.utils.ViewHelper;
import com.drarilin.help.view.RoundImageView;
import com.jalmetec.framework.exception.DBException;
import com.jalmetec.framework.imgload.AsyncImageLoader;
import com.jalmetec.framework.imgload.ImageInfo;
import com.jalmetec.framework.util.Loger;
import com.jalmetec.framework.util.ToastHelper;
import com.jalmetec.framework.view.ViewInject;
import com.jalmetec.framework.view.ViewUtils;
import com.jalmetec.framework.view.event.OnClick;

/**
 * 个人中心
 *
 */
public class PersonCenterActivitybk extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.txt_msg)
    private TextView txt_msg;

    @OnClick(R.id.txt_msg)
    public void txt_msg(View view) {
        Intent intent = new Intent(this, MessageListActivity.class);
        startActivityForResult(intent, 1);
    }

    @ViewInject(R.id.txt_balance)
    private TextView txt_balance;

    /**
     * Header button: in the signed-out state it shows the login/register label, otherwise the
     * user's name, role and a status line.
     */
    @ViewInject(R.id.btn_login_or_register)
    private Button btn_login_or_register;

    /**
     * Row around the header; its clicks run the same status branch as clicks on the header button.
     */
    private LinearLayout ll_login_or_register;

    /**
     * Portrait beside the header text; it is hidden while signed out and shown for each of the
     * four signed-in statuses.
     */
    private RoundImageView img_round;

    private LinearLayout layout_person_account_recharge;
    private LinearLayout layout_person_my_release;
    private LinearLayout layout_person_my_attention;
    private LinearLayout layout_person_real_name_authentication;
    private LinearLayout layout_person_my_order;
    private LinearLayout layout_person_my_collection;
    private LinearLayout layout_person_password_modify;
    private LinearLayout layout_person_system_setting;
    private LinearLayout layout_person_perfect_data;

    /**
     * Redraws the header whenever a broadcast matching the filter registered in initView arrives;
     * it stays registered until onDestroy.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setBtn_login_or_register();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_center_layout);
        // Injection must follow setContentView so the annotated views and click handlers are found
        // in the inflated layout; btn_publish, hidden next, is a field of the base class.
        ViewUtils.inject(this);
        setBaseTitle(getString(R.string.txt_person));
        btn_publish.setVisibility(View.GONE);
        // initView must run before the header is drawn, because setBtn_login_or_register uses
        // img_round and mAsyncImageLoader, which initView sets up.
        initView();
        setBtn_login_or_register();
    }

    private void initView() {
        ll_login_or_register = (LinearLayout) findViewById(R.id.ll_login_or_register);
        ll_login_or_register.setOnClickListener(this);
        img_round = (RoundImageView) findViewById(R.id.img_round);
        // Placeholder portrait, kept until a cached portrait replaces it.
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.img_order_default);
        img_round.setImageBitmap(bmp);
        // Loader stored in the base-class field; the header reads portraits from its cache or asks
        // it to load them by URL.
        mAsyncImageLoader = new AsyncImageLoader(this, 1, 2);

        // Each menu row routes its clicks to onClick below, which switches on the view id.
        layout_person_account_recharge = (LinearLayout) findViewById(R.id.layout_person_account_recharge);
        layout_person_account_recharge.setOnClickListener(this);
        layout_person_my_release = (LinearLayout) findViewById(R.id.layout_person_my_release);
        layout_person_my_release.setOnClickListener(this);
        layout_person_my_attention = (LinearLayout) findViewById(R.id.layout_person_my_attention);
        layout_person_my_attention.setOnClickListener(this);
        layout_person_real_name_authentication = (LinearLayout) findViewById(R.id.layout_person_real_name_authentication);
        layout_person_real_name_authentication.setOnClickListener(this);
        layout_person_my_order = (LinearLayout) findViewById(R.id.layout_person_my_order);
        layout_person_my_order.setOnClickListener(this);
        layout_person_my_collection = (LinearLayout) findViewById(R.id.layout_person_my_collection);
        layout_person_my_collection.setOnClickListener(this);
        layout_person_password_modify = (LinearLayout) findViewById(R.id.layout_person_password_modify);
        layout_person_password_modify.setOnClickListener(this);
        layout_person_system_setting = (LinearLayout) findViewById(R.id.layout_person_system_setting);
        layout_person_system_setting.setOnClickListener(this);
        layout_person_perfect_data = (LinearLayout) findViewById(R.id.layout_person_perfect_data);
        layout_person_perfect_data.setOnClickListener(this);


        // Registered here and unregistered in onDestroy, so these two calls must stay paired.
        IntentFilter intentFilter = new IntentFilter("com.drarilin.help.LoginIntent");
        registerReceiver(receiver, intentFilter);
    }

    /**
     * 获取用户状态
     *
     * @return int 用户状态，未登录时为-1
     */
    private int getStatus() {
        // An empty status maps to -1, the signed-out value. Any other text must parse as an int or
        // Integer.parseInt throws NumberFormatException; for example, a stored status of "2"
        // yields 2.
        return !LogisticsContants.isEmpty(LogisticsContants.sUserStatus) ? Integer.parseInt(LogisticsContants.sUserStatus) : -1;
    }

    @OnClick(R.id.btn_login_or_register)
    public void btn_login_or_register(View view) {
        gotoPerfectOrLogout();
    }

    /**
     * Redraws the header from the current status. Account data is reloaded first when the id is -1
     * or the status is empty, so the stored account is shown rather than the signed-out state. The
     * four signed-in cases left-align the text on a transparent background and show the portrait.
     */
    private void setBtn_login_or_register() {
        if (LogisticsContants.sUserId == -1 || LogisticsContants.isEmpty(LogisticsContants.sUserStatus)) {
            LocalLoginDao.getInstance().setAccountInfo();
        }
        Loger.e("user status is " + LogisticsContants.sUserStatus + " --user id-- " + LogisticsContants.sUserId);
        switch (getStatus()) {
            // Default catches -1 and any code without its own case. Centering and the login icon
            // background undo what a signed-in case may have set on an earlier redraw.
            default: // 未登录
                btn_login_or_register.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                btn_login_or_register.setBackgroundResource(R.drawable.icon_person_login);
                btn_login_or_register.setText(getString(R.string.txt_login_or_register));
                img_round.setVisibility(View.GONE);
                break;
            case -2: // 待核
            {
                // Html.fromHtml renders the <br/> breaks and the red font. The role label comes
                // from sUserType parsed as an int, which throws if it is not numeric.
                String userInfo = LogisticsContants.sUserName + "<br/>" + LogisticsContants.getUserType(PersonCenterActivitybk.this, Integer.parseInt(LogisticsContants.sUserType)) + "<br/><font color=\"#8F1212\">信息审核中";
                btn_login_or_register.setText(Html.fromHtml(userInfo));
                btn_login_or_register.setBackgroundColor(getResources().getColor(R.color.transparent));
                btn_login_or_register.setGravity(Gravity.LEFT);
                img_round.setVisibility(View.VISIBLE);
                // A cached portrait is shown at once; otherwise a load is requested by URL and the
                // current image stays in place.
                Bitmap bitmap = mAsyncImageLoader.getBitmapFromCache(LogisticsContants.sPortrait);
                if (bitmap != null) {
                    img_round.setImageBitmap(bitmap);
                } else {
                    ImageInfo imgInfo = new ImageInfo(LogisticsContants.sPortrait);
                    mAsyncImageLoader.loadImage(imgInfo);
                }
            }
            break;
            case -3: // 审核失败
            {
                // Same layout as the under-review case, but the red line carries the review result
                // text from sVerfiyResult instead of a fixed message.
                String userInfo = LogisticsContants.sUserName + "<br/>" + LogisticsContants.getUserType(PersonCenterActivitybk.this, Integer.parseInt(LogisticsContants.sUserType)) + "<br/><font color=\"#8F1212\">"+ LogisticsContants.sVerfiyResult ;
                btn_login_or_register.setText(Html.fromHtml(userInfo));
                btn_login_or_register.setBackgroundColor(getResources().getColor(R.color.transparent));
                btn_login_or_register.setGravity(Gravity.LEFT);
                img_round.setVisibility(View.VISIBLE);
                Bitmap bitmap = mAsyncImageLoader.getBitmapFromCache(LogisticsContants.sPortrait);
                if (bitmap != null) {
                    img_round.setImageBitmap(bitmap);
                } else {
                    ImageInfo imgInfo = new ImageInfo(LogisticsContants.sPortrait);
                    mAsyncImageLoader.loadImage(imgInfo);
                }
            }
            break;
            case 1: // 待完善
            {
                // The red line invites the user to complete the profile; a header click in this
                // state offers RegistrateSelectRoleActivity.
                String userInfo = LogisticsContants.sUserName + "<br/>" + LogisticsContants.getUserType(PersonCenterActivitybk.this, Integer.parseInt(LogisticsContants.sUserType)) + "<br/><font color=\"#8F1212\">立即完善信息";
                btn_login_or_register.setText(Html.fromHtml(userInfo));
                btn_login_or_register.setBackgroundColor(getResources().getColor(R.color.transparent));
                btn_login_or_register.setGravity(Gravity.LEFT);
                img_round.setVisibility(View.VISIBLE);
                Bitmap bitmap = mAsyncImageLoader.getBitmapFromCache(LogisticsContants.sPortrait);
                if (bitmap != null) {
                    img_round.setImageBitmap(bitmap);
                } else {
                    ImageInfo imgInfo = new ImageInfo(LogisticsContants.sPortrait);
                    mAsyncImageLoader.loadImage(imgInfo);
                }
            }
            break;
            case 2: // 完善
            {
                // Completed profile: plain text joined by a newline instead of HTML, so no red
                // status line appears.
                String userInfo = LogisticsContants.sUserName + "\n" + LogisticsContants.getUserType(PersonCenterActivitybk.this, Integer.parseInt(LogisticsContants.sUserType));
                btn_login_or_register.setText(userInfo);
                btn_login_or_register.setBackgroundColor(getResources().getColor(R.color.transparent));
                btn_login_or_register.setGravity(Gravity.LEFT);
                img_round.setVisibility(View.VISIBLE);
                Bitmap bitmap = mAsyncImageLoader.getBitmapFromCache(LogisticsContants.sPortrait);
                if (bitmap != null) {
                    img_round.setImageBitmap(bitmap);
                } else {
                    ImageInfo imgInfo = new ImageInfo(LogisticsContants.sPortrait);
                    mAsyncImageLoader.loadImage(imgInfo);
                }
            }
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for every request code and result, including cancel, so returning from login,
        // messages, settings, release, attention or profile editing always redraws the header.
        super.onActivityResult(requestCode, resultCode, data);
        Loger.e("-----onActivityResult-----");
        setBtn_login_or_register();
    }

    /**
     * Acts on a header click by status: -1 and unknown codes open LoginActivity with request code
     * 1, -2 and 2 ask to confirm logout, and -3 and 1 offer to complete the profile. The same
     * reload as in setBtn_login_or_register runs first, so the choice uses stored account data.
     */
    private void gotoPerfectOrLogout() {
        if (LogisticsContants.sUserId == -1 || LogisticsContants.isEmpty(LogisticsContants.sUserStatus)) {
            LocalLoginDao.getInstance().setAccountInfo();
        }
        switch (getStatus()) {
            case -1: // 未登录
                Intent intent = new Intent(PersonCenterActivitybk.this, LoginActivity.class);
                startActivityForResult(intent, 1);
                break;
            case -2: // 待核
            {
                // On confirm, logs out through LocalLoginDao and ignores a DBException, so the
                // header is redrawn and the dialog dismissed either way; the second button gets no
                // listener.
                DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            LocalLoginDao.getInstance().logout();
                        } catch (DBException e) {

                        }
                        setBtn_login_or_register();
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                };
                ViewHelper helper = new ViewHelper(PersonCenterActivitybk.this);
                helper.showBTN2Dialog(getString(R.string.txt_title_reminder), getString(R.string.txt_message_logout),
                        getString(R.string.comm_ok), getString(R.string.comm_back),
                        positiveListener, null, null);
            }
            break;
            case -3: // 审核失败
            {
                // On confirm, opens RegistrateSelectRoleActivity with the user id and type under
                // request code 2, so onActivityResult redraws the header when it returns.
                DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(PersonCenterActivitybk.this, RegistrateSelectRoleActivity.class);
                        intent.putExtra("user_id", LogisticsContants.sUserId);
                        intent.putExtra("user_type", LogisticsContants.sUserType);
                        startActivityForResult(intent, 2);
                    }
                };
                ViewHelper helper = new ViewHelper(PersonCenterActivitybk.this);
                helper.showBTN2Dialog(getString(R.string.txt_title_reminder), getString(R.string.txt_goto_perfect_info),
                        getString(R.string.comm_ok), getString(R.string.comm_back),
                        positiveListener, null, null);
            }
            break;
            case 1: // 待完善
            {
                // Same prompt and action as the review-failed case.
                DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(PersonCenterActivitybk.this, RegistrateSelectRoleActivity.class);
                        intent.putExtra("user_id", LogisticsContants.sUserId);
                        intent.putExtra("user_type", LogisticsContants.sUserType);
                        startActivityForResult(intent, 2);
                    }
                };
                ViewHelper helper = new ViewHelper(PersonCenterActivitybk.this);
                helper.showBTN2Dialog(getString(R.string.txt_title_reminder), getString(R.string.txt_goto_perfect_info),
                        getString(R.string.comm_ok), getString(R.string.comm_back),
                        positiveListener, null, null);
            }
            break;
            case 2: // 完善
            {
                // Same logout confirmation flow as the under-review case.
                DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            LocalLoginDao.getInstance().logout();
                        } catch (DBException e) {

                        }
                        setBtn_login_or_register();
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                };
                ViewHelper helper = new ViewHelper(PersonCenterActivitybk.this);
                helper.showBTN2Dialog(getString(R.string.txt_title_reminder), getString(R.string.txt_message_logout),
                        getString(R.string.comm_ok), getString(R.string.comm_back),
                        positiveListener, null, null);
            }
            break;
            // Status codes outside the five handled values are treated like signed out.
            default:
                Intent intent_login = new Intent(PersonCenterActivitybk.this, LoginActivity.class);
                startActivityForResult(intent_login, 1);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in initView so the receiver does not outlive the activity.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; the switch below then routes by view id.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_login_or_register:
                gotoPerfectOrLogout();
                break;
            case R.id.layout_person_account_recharge:
                // The recharge, collection and real-name rows only show the txt_delay_str toast.
                ToastHelper.getInstance().showShortMsg(getString(R.string.txt_delay_str));
                break;
            case R.id.layout_person_my_release:
                // Reloads account data when the user type is empty, then opens the release list
                // with request_type 1.
                if (LogisticsContants.isEmpty(LogisticsContants.sUserType)) {
                    LocalLoginDao.getInstance().setAccountInfo();
                }
                Intent intent_my_release = new Intent(this, ReleaseInformationActivity.class);
                intent_my_release.putExtra("request_type", 1);
                startActivityForResult(intent_my_release, 1);
                break;
            case R.id.layout_person_my_attention:
                Intent intent_my_attention = new Intent(this, MyAttentionListActivity.class);
                startActivityForResult(intent_my_attention, 1);
                break;
            case R.id.layout_person_perfect_data: //完善信息
                // Unlike a header click, any of the four signed-in statuses opens
                // RegistrateSelectRoleActivity directly, without a dialog; status codes outside
                // these five cases do nothing.
                if (LogisticsContants.sUserId == -1 || LogisticsContants.isEmpty(LogisticsContants.sUserStatus)) {
                    LocalLoginDao.getInstance().setAccountInfo();
                }
                switch (getStatus()) {
                    case -1: // 未登录
                        Intent intent_login = new Intent(PersonCenterActivitybk.this, LoginActivity.class);
                        startActivityForResult(intent_login, 1);
                        break;
                    case -2: // 待核
                    case -3: // 审核失败
                    case 1: // 待完善
                    case 2: // 完善
                        Intent intent = new Intent(PersonCenterActivitybk.this, RegistrateSelectRoleActivity.class);
                        intent.putExtra("user_id", LogisticsContants.sUserId);
                        intent.putExtra("user_type", LogisticsContants.sUserType);
                        startActivityForResult(intent, 2);
                        break;
                }
                break;
            case R.id.layout_person_my_order:
                Intent intent_my_order = new Intent(this, OrderListActivity.class);
                // Started without a result, so returning from the order list does not redraw the
                // header.
                startActivity(intent_my_order);
                break;
            case R.id.layout_person_my_collection:
                ToastHelper.getInstance().showShortMsg(getString(R.string.txt_delay_str));
                break;
            case R.id.layout_person_real_name_authentication:
                ToastHelper.getInstance().showShortMsg(getString(R.string.txt_delay_str));
                break;
            case R.id.layout_person_password_modify:
                Intent intent_password_modify = new Intent(this, GetPasswordActivity.class);
                startActivityForResult(intent_password_modify, 1);
                break;
            case R.id.layout_person_system_setting:
                Intent intent_system_setting = new Intent(this, SystemSettingActivity.class);
                startActivityForResult(intent_system_setting, 1);
                break;
        }
    }

}
