/*
 * A form for publishing a freight listing, editing one passed in by arguments, or deleting it.
 * Text inputs, address pickers and car and validity choices are mirrored into string fields, and
 * publishGoods sends only those fields, packed into an indexed Object array for
 * PublishGoodsController. A commit copies the views into the fields and validates them. It then
 * runs UploadPictureTask, whose onPostExecute calls publishGoods with the joined picture paths.
 * One callback class serves every request and uses mCurOperate and requestType to decide what the
 * returned string means.
 */
package com.drarilin.help.fragment.goods;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarilin.help.R;
import com.drarilin.help.activity.login.LoginActivity;
import com.drarilin.help.controller.PublishGoodsController;
import com.drarilin.help.dao.local.LocalLoginDao;
import com.drarilin.help.fragment.ReleaseFragment;
import com.drarilin.help.model.PictureModel;
import com.drarilin.help.utils.DateTimePickDialogUtil;
import com.drarilin.help.utils.LogisticsContants;
import com.drarilin.help.utils.LogisticsContants.ResultCode;
import com.drarilin.help.utils.PictureItem;
import com.drarilin.help.utils.ViewHelper;
import com.drarilin.help.view.LoadingView;
import com.drarilin.help.view.MyGridView;
import com.jalmetec.framework.controller.BaseController;
import com.jalmetec.framework.exception.IException;
import com.jalmetec.framework.imgload.AsyncImageLoader;
import com.jalmetec.framework.model.MapEntity;
import com.jalmetec.framework.util.ConfigProperties;
import com.jalmetec.framework.util.Loger;
import com.jalmetec.framework.util.ToastHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 发布物流
 *
 */
public class ReleaseGoodsFragment extends ReleaseFragment {
    /**
     * Departure place parts. They come from either picker result or from the goods entity, and
     * isHasNoEmptyInfo requires province and city but not county.
     */
    private String start_province;
    private String start_city;
    private String start_county;

    /**
     * Destination place parts, filled and checked the same way as the departure parts.
     */
    private String end_province;
    private String end_city;
    private String end_county;

    /**
     * Coordinates are written only by the map picker result (code 257), as String.valueOf of a
     * double, and are sent in slots 22 to 25.
     */
    private String goods_departure_longitude;
    private String goods_departure_latitude;
    private String goods_reached_longitude;
    private String goods_reached_latitude;

    /**
     * btn_commit refreshes these copies from their views before validation, and publishGoods reads
     * the copies rather than the views.
     */
    private String edtxt_goods_name_str;
    private String edtxt_goods_weight_str;
    private String edtxt_goods_volume_str;
    private String edtxt_goods_price_str;
    private String edtxt_remark_str;
    private String txt_start_address_str;
    private String txt_end_address_str;
    private String edtxt_goods_length_str;
    protected String txt_release_time_str;

    /**
     * Input views found by initView, which must run before setListener, onViewStateRestored or
     * init touch them.
     */
    private EditText edtxt_goods_name;
    private EditText edtxt_goods_weight;
    private EditText edtxt_goods_volume;
    private EditText edtxt_goods_price;

    private EditText edtxt_remark;

    private Button btn_commit;

    /**
     * Created lazily by publishGoods or deleteGoods and then reused, so its per-operation cancel
     * calls can drop an earlier request of the same kind; onDestroy cancels all its tasks.
     */
    private PublishGoodsController mPublishGoodsController;
    /**
     * Replaced on each commit after the previous task is cancelled, so only the newest upload goes
     * on to publish.
     */
    private UploadPictureTask mUploadPictureTask;

    private TextView txt_start_address;
    private TextView txt_end_address;
    protected TextView txt_release_time;

    private EditText edtxt_goods_length;
    /**
     * Listing taken from the "goods_map_entity" argument; when it is present and not empty, init
     * fills the form from its numbered slots.
     */
    private MapEntity goodsMapEntity;

    /**
     * Id of the listing being edited, read from entity slot 13. The modify path puts it in slot 28
     * and delete sends it, and both are skipped when it is empty.
     */
    private String sourceGoodsId;
    /**
     * Read from "goods_release_type" and defaults to 0 when the key is absent. Types 0 and 1 use
     * the city list picker, type 2 uses the map picker, and it is sent as id + 1.
     */
    private int goods_type_id;
    private ImageView img_goods_length;

    /**
     * 1 selects the publish request and 0 the modify request, both in publishGoods and when the
     * callback interprets the result; it starts at 1.
     */
    private int requestType = 1;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_release_goods_layout,
                container, false);

        // initView runs first because setListener attaches to the views it finds.
        initView(view);
        setListener();

        return view;
    }

    /**
     * 0 marks the last request as a delete and 1 as a publish or modify. It is set just before
     * each request so the shared callback reads the right result codes.
     */
    private int mCurOperate = 0;

    /**
     * Shows the loading view before a controller request and hides it when the request ends in any
     * way. Results arrive as strings such as "1", "0", "-1" or "error".
     */
    private class GoodsPublishUpdateViewAsyncCallback implements BaseController.UpdateViewAsyncCallback<String> {

        @Override
        public void onPreExecute() {
            if (common_id_ll_loading != null) {
                common_id_ll_loading.showLoading();
            }
        }

        @Override
        public void onPostExecute(String result) {

            // The fragment can outlive its activity, so UI work and setResult are skipped once the
            // activity is gone or finishing.
            if (getActivity() != null && !getActivity().isFinishing()) {
                if (common_id_ll_loading != null) {
                    common_id_ll_loading.hideLoading();
                }

                // Delete result: "1" returns result code 4104 and closes the screen, "0" shows the
                // delete failure, and any other string only hides the loading view.
                if (mCurOperate == 0) {
                    if (TextUtils.equals("1", result)) {
                        ToastHelper.getInstance().showShortMsg(getString(R.string.txt_operate_success));
                        getActivity().setResult(4104);
                        getActivity().finish();
                    } else if (TextUtils.equals("0", result)) {
                        ToastHelper.getInstance().showShortMsg(getString(R.string.txt_delete_fail));
                    }
                } else {
                    Loger.e("result is " + result);
                    // Publish or modify result: "1" returns 4100 and closes the screen. For a
                    // publish, "-1" means the user is not logged in, and "0" or "error" report
                    // failure.
                    switch (requestType) {
                        case 0:
                            if (TextUtils.equals("1", result)) {
                                ToastHelper.getInstance().showShortMsg(getString(R.string.txt_operate_success));
                                getActivity().setResult(4100);
                                getActivity().finish();
                            } else if (TextUtils.equals("0", result) || TextUtils.equals("error", result)) {
                                ToastHelper.getInstance().showShortMsg(getString(R.string.txt_modify_fail));
                            }
                            break;
                        case 1:
                            if (TextUtils.equals("1", result)) {
                                ToastHelper.getInstance().showShortMsg(getString(R.string.txt_publish_success));
                                getActivity().setResult(4100);
                                getActivity().finish();
                            } else if (TextUtils.equals("-1", result)) {
                                ToastHelper.getInstance().showShortMsg(getString(R.string.txt_publish_fail_no_login));
                            } else if (TextUtils.equals("0", result) || TextUtils.equals("error", result)) {
                                ToastHelper.getInstance().showShortMsg(getString(R.string.txt_publish_fail_data_error));
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        @Override
        public void onCancelled() {
            if (getActivity() != null && !getActivity().isFinishing()) {
                if (common_id_ll_loading != null) {
                    common_id_ll_loading.hideLoading();
                }
            }

        }

        @Override
        public void onException(IException ie) {
            // Both the loading view and an error dialog built by ViewHelper depend on a live
            // activity, so the exception is only logged otherwise.
            Loger.e("ie is " + ie);
            if (getActivity() != null && !getActivity().isFinishing()) {
                if (common_id_ll_loading != null) {
                    common_id_ll_loading.hideLoading();
                }
                ViewHelper viewHelper = new ViewHelper(getActivity());
                viewHelper.showErrorDialog(ie);
            }
        }
        
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Asks the controller and the upload task to stop so no request started here carries on
        // after the fragment is destroyed; cancel(true) may also interrupt the upload loop.
        if (mPublishGoodsController != null) {
            mPublishGoodsController.cancelAllTasks();
        }

        if (mUploadPictureTask != null) {
            mUploadPictureTask.cancel(true);
            mUploadPictureTask = null;
        }

    }

    /**
     * 发布物流
     * @param url 上传图片服务器返回url
     */
    private void publishGoods( String url) {

        // Reloads account data from local storage when the token is empty or the user id is
        // negative, since both are read into the array below.
        if (LogisticsContants.isEmpty(LogisticsContants.sUserToken) || LogisticsContants.sUserId < 0) {
            LocalLoginDao.getInstance().setAccountInfo();
        }

        // Each value has a fixed index. Slots 26 and 27 are never set here, 18 stays null when url
        // is empty, 20 is set only for a publish, and 28 only for a modify.
        Object objs[] = new Object[30];
        //货物名称
        objs[0] = edtxt_goods_name_str;
        objs[1] = start_province;
        objs[2] = start_city;
        objs[3] = start_county;
        objs[4] = txt_start_address_str;

        objs[5] = end_province;
        objs[6] = end_city;
        objs[7] = end_county;
        objs[8] = txt_end_address_str;
        Loger.e("txt_start_address_str is " + txt_start_address_str + " --- txt_end_address_str --- " + txt_end_address_str);
        objs[9] = edtxt_goods_weight_str;
        objs[10] = edtxt_goods_volume_str;
        // Car type and length come from selections held outside this class and are sent without
        // checking.
        objs[11] = car_type_id;
        objs[12] = car_length_str;

        objs[13] = LogisticsContants.sAddress;
        objs[14] = edtxt_remark_str;
        // Sent one higher than the local type, so goods type 0 goes out as 1 and type 2 as 3.
        objs[15] = goods_type_id + 1;
        objs[16] = edtxt_goods_price_str;
        // Validity defaults to "1" when nothing was chosen. Otherwise the hour unit is stripped,
        // so "24小时" becomes "24".
        String nInTime = "1";

        if (!LogisticsContants.isEmpty(in_time_str)) {
            nInTime = in_time_str.replace("小时", "");
        }

        objs[17] = nInTime;
        // An empty joined path leaves slot 18 null instead of sending an empty string.
        if (!LogisticsContants.isEmpty(url)) {
            objs[18] = url;
        }

        Loger.e("txt_release_time_str is " + txt_release_time_str);
        objs[19] = txt_release_time_str;
        objs[21] = edtxt_goods_length_str;

        objs[22] = goods_departure_longitude;
        objs[23] = goods_departure_latitude;
        objs[24] = goods_reached_longitude;
        objs[25] = goods_reached_latitude;
        objs[29] = LogisticsContants.sUserToken;
        // Set before dispatch so the callback treats the result as a publish or modify, not a
        // delete.
        mCurOperate = 1;
        switch (requestType) {
            case 0:
                // A modify without a listing id closes the screen without sending anything.
                if (LogisticsContants.isEmpty(sourceGoodsId)) {
                    getActivity().finish();
                } else {
                    objs[28] = sourceGoodsId;
                    if (mPublishGoodsController == null) {
                        mPublishGoodsController = new PublishGoodsController();
                    } else {
                        // An earlier modify request still pending is cancelled before the new one
                        // starts on the same controller.
                        mPublishGoodsController.cancelModifyPublishGoods();
                    }

                    mPublishGoodsController.goodsModifyPublishFromRemote(new GoodsPublishUpdateViewAsyncCallback(),objs);
                }
                break;
            case 1:
                // The user id is sent only with a new publish, not with a modify.
                objs[20] = LogisticsContants.sUserId;
                if (mPublishGoodsController == null) {
                    mPublishGoodsController = new PublishGoodsController();
                } else {
                    mPublishGoodsController.cancelPublishGoods();
                }

                mPublishGoodsController.goodsPublishFromRemote(new GoodsPublishUpdateViewAsyncCallback(),objs);
                break;
            default:
                break;
        }
    }

    /**
     * 先将图片上传
     *
     *
     */
    private class UploadPictureTask extends AsyncTask<Void, Void, Void> {

        /**
         * Holds the "@"-joined picture paths; it is null until doInBackground runs.
         */
        StringBuffer uploadStrBuf;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (common_id_ll_loading != null) {
                common_id_ll_loading.showLoading();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Cleared at the start so an error from an earlier commit cannot block this one;
            // onPostExecute checks it after the loop.
            mUploadException = null;
            uploadStrBuf = new StringBuffer();

            // A null picture list counts as no pictures, which yields an empty joined string.
            int size = m_lstPictures == null ? 0 : m_lstPictures.size();
            for (int i = 0; i < size; i++) {
                PictureItem pictureItem = m_lstPictures.get(i);
                PictureModel pictureModel = new PictureModel();

                String imgFile = pictureItem.mPictureFileName;
                // Entries with no file name are skipped without adding a separator.
                if (LogisticsContants.isEmpty(imgFile)) {
                    continue;
                }

                String shortUrl;
                // A path that already starts with SERVICE_URL is sent without that prefix, so
                // SERVICE_URL + "img/a.png" becomes "img/a.png". A path that starts only with
                // PHOTO_URL passes through replace, which removes only SERVICE_URL text. Other
                // files go through uploadCourceGoodsStr, and its return value is used as the path.
                if (imgFile.startsWith(ConfigProperties.SERVICE_URL) || imgFile.startsWith(LogisticsContants.PHOTO_URL)) {
                    shortUrl = imgFile.replace(ConfigProperties.SERVICE_URL, "");
                } else {
                    shortUrl = uploadCourceGoodsStr(pictureModel,pictureItem.mPictureFileName);
                }
                Loger.e("short url is " + shortUrl);

                // The separator goes before every path but the first, so three pictures a, b and c give "a@b@c".
                if (uploadStrBuf.length() > 0) {
                    uploadStrBuf.append("@");
                }
                uploadStrBuf.append(shortUrl);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (getActivity() != null && !getActivity().isFinishing()) {
                // On an upload error the loading view is hidden, the error is shown, and nothing
                // is published; otherwise the loading view stays up until the controller callback
                // hides it.
                if (mUploadException != null) {
                    if (common_id_ll_loading != null) {
                        common_id_ll_loading.hideLoading();
                    }
                    new ViewHelper(getActivity()).showErrorDialog(mUploadException);
                    return;
                }
                String uploadUrl;
                // Guards a null buffer so publishGoods always receives a non-null string.
                if (uploadStrBuf == null) {
                    uploadUrl = "";
                } else {
                    uploadUrl = uploadStrBuf.toString();
                }
                Loger.e("uploadurl is " + uploadUrl);
                publishGoods(uploadUrl);
            }
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // Reads back the keys written by onSaveInstanceState, so both methods must use the same
        // key names. It then pushes the values into the views, which initView has already created
        // by this point.
        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState != null) {
            txt_end_address_str = savedInstanceState.getString("txt_end_address_str");
            txt_start_address_str = savedInstanceState.getString("txt_start_address_str");
            edtxt_goods_name_str = savedInstanceState.getString("edtxt_goods_name_str");
            edtxt_goods_weight_str = savedInstanceState.getString("edtxt_goods_weight_str");
            edtxt_goods_volume_str = savedInstanceState.getString("edtxt_goods_volume_str");
            edtxt_goods_price_str = savedInstanceState.getString("edtxt_goods_price_str");
            edtxt_remark_str = savedInstanceState.getString("edtxt_remark_str");
            edtxt_goods_length_str = savedInstanceState.getString("edtxt_goods_length_str");

            goods_departure_longitude = savedInstanceState.getString("goods_departure_longitude");
            goods_departure_latitude = savedInstanceState.getString("goods_departure_latitude");
            goods_reached_longitude = savedInstanceState.getString("goods_reached_longitude");
            goods_reached_latitude = savedInstanceState.getString("goods_reached_latitude");

            txt_release_time_str = savedInstanceState.getString("txt_release_time_str");
            
            start_province = savedInstanceState.getString("start_province");
            start_city = savedInstanceState.getString("start_city");
            start_county = savedInstanceState.getString("start_county");

            end_province = savedInstanceState.getString("end_province");
            end_city = savedInstanceState.getString("end_city");
            end_county = savedInstanceState.getString("end_county");

            sourceGoodsId = savedInstanceState.getString("source_goods_id");

            in_time_str = savedInstanceState.getString("txt_in_time_str");
            // Bundle.getInt returns 0 for a missing key, so the validity and car type ids fall
            // back to 0.
            in_time_id =  savedInstanceState.getInt("in_time_id");


            car_type_str = savedInstanceState.getString("car_type_str");
            car_type_id = savedInstanceState.getInt("car_type_id");

            car_length_str = savedInstanceState.getString("car_length_str");

            
            Loger.e("txt_start_address_str is " + txt_start_address_str
                + " txt_end_address_str is " + txt_end_address_str
                + " edtxt_goods_name_str is " + edtxt_goods_name_str
                + " edtxt_goods_weight_str is " + edtxt_goods_weight_str);
            // Address views show the saved display strings, while province, city and county
            // restore only the fields that validation and publishing read.
            txt_start_address.setText(txt_start_address_str);
            txt_end_address.setText(txt_end_address_str);
            edtxt_goods_name.setText(edtxt_goods_name_str);
            edtxt_goods_weight.setText(edtxt_goods_weight_str);
            edtxt_goods_volume.setText(edtxt_goods_volume_str);
            edtxt_goods_price.setText(edtxt_goods_price_str);
            edtxt_remark.setText(edtxt_remark_str);
            edtxt_goods_length.setText(edtxt_goods_length_str);
            
            txt_release_time.setText(txt_release_time_str);
            txt_in_time.setText(in_time_str);
            txt_car_length.setText(car_length_str);
            txt_car_type.setText(car_type_str);
        }
    }

    

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The edit texts are saved from the views, not from the fields, because the fields change
        // only on commit. Address, coordinate and picker values exist only in fields and are saved
        // from there.
        super.onSaveInstanceState(outState);
        outState.putString("txt_end_address_str", txt_end_address_str);
        outState.putString("txt_start_address_str",txt_start_address_str);

        outState.putString("edtxt_goods_name_str",edtxt_goods_name.getText().toString());
        outState.putString("edtxt_goods_weight_str",edtxt_goods_weight.getText().toString());
        outState.putString("edtxt_goods_volume_str",edtxt_goods_volume.getText().toString());
        outState.putString("edtxt_goods_price_str",edtxt_goods_price.getText().toString());
        outState.putString("edtxt_remark_str",edtxt_remark.getText().toString());
        outState.putString("edtxt_goods_length_str", edtxt_goods_length.getText().toString());

        outState.putString("goods_departure_longitude",goods_departure_longitude);
        outState.putString("goods_departure_latitude",goods_departure_latitude);
        outState.putString("goods_reached_longitude",goods_reached_longitude);
        outState.putString("goods_reached_latitude",goods_reached_latitude);

        // The release time is saved from the view, because the date dialog writes to the view and
        // not to the field.
        outState.putString("txt_release_time_str",txt_release_time.getText().toString());
        
        outState.putString("txt_in_time_str",in_time_str);
        outState.putInt("in_time_id",in_time_id);

        outState.putString("start_province",start_province);
        outState.putString("start_city",start_city);
        outState.putString("start_county",start_county);

        outState.putString("end_province",end_province);
        outState.putString("end_city",end_city);
        outState.putString("end_county",end_county);

        outState.putString("car_type_str",car_type_str);
        outState.putInt("car_type_id",car_type_id);

        outState.putString("car_length_str",car_length_str);

        outState.putString("source_goods_id",sourceGoodsId);

    }

    /**
     * Checks, in order, the name, start province and city, end province and city, and weight, and
     * shows a toast only for the first one missing. Volume, price, length and counties are not
     * checked. The result is true only when the user id was already set on entry. When it is -1
     * the account is reloaded, and if that still gives no user the login screen opens and this
     * screen closes; this path returns false.
     */
    private boolean isHasNoEmptyInfo() {
        boolean isHasInfo = false;
        if (LogisticsContants.isEmpty(edtxt_goods_name_str)) {
            ToastHelper.getInstance().showShortMsg(getString(R.string.txt_goods_name_empty));
        } else if (LogisticsContants.isEmpty(start_province) || LogisticsContants.isEmpty(start_city)) {
            //出发地
            ToastHelper.getInstance().showShortMsg(getString(R.string.txt_start_address_empty));
        } else if (LogisticsContants.isEmpty(end_province) || LogisticsContants.isEmpty(end_city)) {
            //目的地
            ToastHelper.getInstance().showShortMsg(getString(R.string.txt_desti_address_empty));
        } else if (LogisticsContants.isEmpty(edtxt_goods_weight_str)) {
            ToastHelper.getInstance().showShortMsg(getString(R.string.txt_goods_weight_empty));
        } else {
            if (LogisticsContants.sUserId == -1) {
                boolean isAccountExist = LocalLoginDao.getInstance().setAccountInfo();
                if (!isAccountExist || LogisticsContants.sUserId == -1) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    // The extra tells the login screen it was opened from publishing; the same
                    // value is used in onActivityResult for code 4097.
                    intent.putExtra("login_from_type", 1);
                    startActivityForResult(intent, 0);
                    //跳转到登录界面，关闭发布界面
                    getActivity().finish();
                }
            } else {
                isHasInfo = true;
            }
        }

        return isHasInfo;
    }

    /**
     * Entry point for the commit button, also public. Publishing does not happen here but in
     * UploadPictureTask.onPostExecute, so pictures are always resolved before the request is
     * built.
     */
    public void btn_commit(){
        edtxt_goods_name_str = edtxt_goods_name.getText().toString();
        edtxt_goods_weight_str = edtxt_goods_weight.getText().toString();
        edtxt_goods_volume_str = edtxt_goods_volume.getText().toString();
        edtxt_goods_price_str = edtxt_goods_price.getText().toString();
        edtxt_remark_str = edtxt_remark.getText().toString();

        // Taken from the view, because the date dialog updates only txt_release_time.
        txt_release_time_str = txt_release_time.getText().toString();

        edtxt_goods_length_str = edtxt_goods_length.getText().toString();

        if (!isHasNoEmptyInfo()) {
            return;
        }
        //上传图片
        if (mUploadPictureTask != null) {
            // Cancelling the earlier task keeps a double tap from producing two publish requests.
            mUploadPictureTask.cancel(true);
            mUploadPictureTask = null;
        }
        mUploadPictureTask = new UploadPictureTask();
        mUploadPictureTask.execute();
    }

    /**
     * Cancels an earlier delete and sends a new one only when a listing id exists. With no id the
     * controller may be created, but nothing is sent and mCurOperate keeps its value.
     */
    protected void deleteGoods() {

        if (mPublishGoodsController == null) {
            mPublishGoodsController = new PublishGoodsController();
        } else {
            mPublishGoodsController.cancelDeletePublishGoods();
        }

        if (!LogisticsContants.isEmpty(sourceGoodsId)) {
            mCurOperate = 0;
            mPublishGoodsController.goodsDeletePublishFromRemote(new GoodsPublishUpdateViewAsyncCallback(), sourceGoodsId);
        }
        
    }

    private void initView(View view) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            //货源类型
            goods_type_id = bundle.getInt("goods_release_type");
            if (bundle.containsKey("goods_map_entity")) {
                goodsMapEntity = bundle.getParcelable("goods_map_entity");
                if (goodsMapEntity != null && !goodsMapEntity.isEmpty()){
                    sourceGoodsId = goodsMapEntity.getString(13);
                }
            }
        }

        txt_start_address = initSelectType(view, getString(R.string.txt_release_start_address), R.id.include_start_address, getString(R.string.txt_select_start_address), true);
        txt_end_address =  initSelectType(view, getString(R.string.txt_release_end_address), R.id.include_end_address, getString(R.string.txt_select_end_address), true);

        edtxt_goods_name = initEditType(view, getString(R.string.txt_release_goods_name), R.id.include_goods_name, getString(R.string.txt_input_goods_name), true);

        edtxt_goods_weight = initEditType(view, getString(R.string.txt_release_goods_weight), R.id.include_goods_weight, getString(R.string.txt_input_goods_weight), true);
        // Weight, volume, length and price all take decimal numbers, limited to 10 characters by
        // both maxEms and a LengthFilter.
        edtxt_goods_weight.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        edtxt_goods_weight.setMaxEms(10);
        edtxt_goods_weight.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        
        edtxt_goods_volume = initEditType(view, getString(R.string.txt_release_goods_volume), R.id.include_goods_volume, getString(R.string.txt_input_goods_volume), true);
        edtxt_goods_volume.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        edtxt_goods_volume.setMaxEms(10);
        edtxt_goods_volume.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        
        // Types 0 and 2 pass false as the last argument for the length row and hide
        // img_goods_length; type 1 passes true and keeps the image.
        switch (goods_type_id) {
            case 0:
            case 2:
                edtxt_goods_length = initEditType(view, getString(R.string.txt_release_goods_length), R.id.include_goods_length, getString(R.string.txt_input_goods_length), false);
                img_goods_length = (ImageView) view.findViewById(R.id.img_goods_length);
                img_goods_length.setVisibility(View.GONE);
                break;
            case 1:
                edtxt_goods_length = initEditType(view, getString(R.string.txt_release_goods_length), R.id.include_goods_length, getString(R.string.txt_input_goods_length), true);
                break;
            default:
                break;
        }
        edtxt_goods_length.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        edtxt_goods_length.setMaxEms(10);
        edtxt_goods_length.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});

        txt_car_length = initSelectType(view, getString(R.string.txt_release_goods_car_length), R.id.include_goods_car_length, getString(R.string.txt_select_goods_car_length), true);

        txt_car_type = initSelectType(view, getString(R.string.txt_release_goods_car_type), R.id.include_goods_car_type, getString(R.string.txt_select_goods_car_type), true);

        edtxt_goods_price = initEditType(view, getString(R.string.txt_release_goods_price), R.id.include_goods_price, getString(R.string.txt_input_goods_price), true);
        edtxt_goods_price.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        edtxt_goods_price.setMaxEms(10);
        edtxt_goods_price.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});

        //发布时间 效期
        txt_release_time = initSelectType(view, getString(R.string.txt_start_time), R.id.include_start_time, getString(R.string.txt_select_start_time), true);

        txt_in_time = initSelectType(view, getString(R.string.txt_effective_time), R.id.include_effective_time, getString(R.string.txt_select_effective_time), true);

        // Loading and empty views are found here because the callbacks and the upload task show
        // and hide common_id_ll_loading.
        common_id_ll_loading = (LoadingView) view.findViewById(R.id.common_id_ll_loading);
        include_empty_layout = (LinearLayout) view.findViewById(R.id.include_empty_layout);

        edtxt_remark = (EditText) view.findViewById(R.id.edtxt_remark);

        btn_commit = (Button) view.findViewById(R.id.btn_commit);

        mAsyncImageLoader = new AsyncImageLoader(this,1,3);
        gv_photo = (MyGridView) view.findViewById(R.id.gv_photo);
        // The thumbnail adapter starts empty; init sets its data only when the entity supplies
        // pictures.
        mPhotoUploadThumbnailAdapter = new PhotoUploadThumbnailAdapter(getActivity());
        gv_photo.setAdapter(mPhotoUploadThumbnailAdapter);
        setGvOnItemClickTakePhoto();

        // resetGoodsType runs before init(), so the address strings init() builds are kept.
        resetGoodsType();

        init();
    }

    /**
     * Prefills the form from entity slots: 6 name, 4 and 3 start province and city, 8 and 7 end
     * province and city, 14 car length, 15 car type, 11 weight, 2 remark, 10 volume, 13 id, 1
     * start time and 17 pictures. Counties are not read, so getAddress receives whatever the
     * county fields hold.
     */
    private void init() {
        if (goodsMapEntity != null && !goodsMapEntity.isEmpty()) {
            edtxt_goods_name_str = goodsMapEntity.getString(6);
            edtxt_goods_name.setText(edtxt_goods_name_str);

            //start address
            start_province = goodsMapEntity.getString(4);
            start_city = goodsMapEntity.getString(3);
            // For types 0 and 1 the display string is rebuilt from the parts. Type 2 keeps the
            // empty string set by resetGoodsType, so the view shows its hint.
            switch (goods_type_id) {
                case 0:
                case 1:
                    txt_start_address_str = LogisticsContants.getAddress(start_province, start_city, start_county);
                    break;
                default:
                    //baidu map
                    break;
            }
            txt_start_address.setText(txt_start_address_str);

            //end address
            end_province = goodsMapEntity.getString(8);
            end_city = goodsMapEntity.getString(7);
            switch (goods_type_id) {
                case 0:
                case 1:
                    txt_end_address_str = LogisticsContants.getAddress(end_province, end_city, end_county);
                    break;
                default:
                    break;
            }
            txt_end_address.setText(txt_end_address_str);

            //货物的报价
            edtxt_goods_price.setText(edtxt_goods_price_str);
            //goods length
            edtxt_goods_length.setText(edtxt_goods_length_str);
            //goods car length
            String ocarLengthId = goodsMapEntity.getString(14);
            // Car length id "0" shows a fixed no-limit label. Any other id is inserted into the
            // txt_car_length pattern, so "9.6" becomes that pattern filled with 9.6.
            if (TextUtils.equals("0", ocarLengthId)) {
                car_length_str = "不限制";
            } else {
                car_length_str = String.format(getString(R.string.txt_car_length),ocarLengthId);
            }
            txt_car_length.setText(car_length_str);
            //goods car type
            car_type_id = goodsMapEntity.getInt(15);
            car_type_str = LogisticsContants.getCarType(getActivity(), car_type_id);
            txt_car_type.setText(car_type_str);
            //goods weight
            edtxt_goods_weight_str = goodsMapEntity.getString(11);
            edtxt_goods_weight.setText(edtxt_goods_weight_str);
            //remark
            edtxt_remark_str = goodsMapEntity.getString(2);
            edtxt_remark.setText(edtxt_remark_str);
            //goods volume
            edtxt_goods_volume_str = goodsMapEntity.getString(10);
            edtxt_goods_volume.setText(edtxt_goods_volume_str);

            sourceGoodsId = goodsMapEntity.getString(13);
            String start_time = goodsMapEntity.getString(1);
            if (!LogisticsContants.isEmpty(start_time)) {
                // Slot 1 holds epoch milliseconds as text, formatted as yyyy-MM-dd in the default
                // zone; "86400000" gives 1970-01-02 in UTC. Text that is not a number makes
                // Long.valueOf throw.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                Date d1 = new Date(Long.valueOf(start_time));
                String t1 = format.format(d1);
                txt_release_time.setText(t1);
            } else {
                // With no start time the view shows the prompt text in the default selection
                // colour. txt_release_time_str is not set, so a commit sends the prompt text from
                // the view.
                txt_release_time.setText(getString(R.string.txt_select_start_time));
                txt_release_time.setTextColor(getResources().getColor(R.color.txt_default_select_color));
            }

            //goods preview_pic
            String previewPic = goodsMapEntity.getString(17);
            // The paths in imgPathStrs after parsePicUrl are wrapped as picture items and appended
            // to m_lstPictures, which is created on first use.
            parsePicUrl(previewPic);
            int imgSize = imgPathStrs == null ? 0 :  imgPathStrs.size();
            for (int index = 0; index < imgSize; index++) {
                String picPath = imgPathStrs.get(index);
                Loger.e("imgSize size is " + imgSize + " path is " + imgPathStrs.get(index));
                PictureItem pictureItem = newPictureItem(picPath);
                if (m_lstPictures == null) {
                    m_lstPictures = new ArrayList<PictureItem>();
                }
                m_lstPictures.add(pictureItem);
            }
            Loger.e("m_lstPictures size is " + (m_lstPictures == null ? 0 : m_lstPictures.size()));
            //load data
            if (m_lstPictures != null && !m_lstPictures.isEmpty()) {
                mPhotoUploadThumbnailAdapter.setData(m_lstPictures);
                mPhotoUploadThumbnailAdapter.notifyDataSetChanged();
            }
        }
    }

    private void setGvOnItemClickTakePhoto() {
        gv_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The time-stamped name keeps each photo file distinct, for example
                // "avatar_12345.png", and the tapped position is passed on with it.
                String fileName = "avatar_" + System.currentTimeMillis() + ".png";
                takePicture(position,fileName);
            }

        });
    }

    /**
     * Each click opens a picker whose result returns through onActivityResult or writes straight
     * to the view. Address rows choose the city list for types 0 and 1, the map for type 2, and do
     * nothing for other types.
     */
    private void setListener() {
        txt_start_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (goods_type_id) {
                    case 0:
                    case 1:
                        startSelectAddressActivity();
                        break;
                    case 2:
                        startBaiduAddressActivity();
                        break;
                    default:
                        break;
                }
            }
        });

        txt_end_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (goods_type_id) {
                    case 0:
                    case 1:
                        endSelectAddressActivity();
                        break;
                    case 2:
                        endBaiduAddressActivity();
                        break;
                    default:
                        break;
                }
            }
        });

        //货车类型--车型要求
        txt_car_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCarTypeList();
            }
        });

        txt_car_length.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCarLengthList();
            }
        });

        txt_release_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is seeded with txt_release_time_str, which changes only on commit or
                // restore, and it writes the chosen time into txt_release_time.
                DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(getActivity(), txt_release_time_str);
                dateTimePicKDialog.dateTimePicKDialog(txt_release_time);
            }
        });

        //货源有效期
        txt_in_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInTimeList();
            }
        });

        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_commit();
            }
        });
    }

    /**
     * Clears both address strings for types 0 to 2 so the hints show. Type 2 uses the
     * detailed-address hints that suit the map picker; other types keep their strings and hints.
     */
    private void resetGoodsType() {
        switch (goods_type_id) {
            case 0:
                txt_start_address_str = "";
                txt_end_address_str = "";
                txt_start_address.setHint(getString(R.string.txt_select_start_address));
                txt_end_address.setHint(getString(R.string.txt_select_end_address));

                break;
            case 1:
                txt_start_address_str = "";
                txt_end_address_str = "";
                txt_start_address.setHint(getString(R.string.txt_select_start_address));
                txt_end_address.setHint(getString(R.string.txt_select_end_address));
                break;
            case 2:
                txt_start_address_str = "";
                txt_end_address_str = "";
                txt_start_address.setHint(getString(R.string.txt_select_start_detail_address));
                txt_end_address.setHint(getString(R.string.txt_select_end_detail_address));
                break;
            default:
                break;
        }
    }

    @Override
    protected void showNextDialog() {
        // Opens the same release time dialog as a tap on the release time row.
        DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(getActivity(), txt_release_time_str);
        dateTimePicKDialog.dateTimePicKDialog(txt_release_time);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code RESULT_ADDRESS carries "province", "city" and "county". Code 257 carries the same
        // parts with a "_params" suffix, plus an address and coordinates. In both, request_type 1
        // is the start and 2 the destination, and an absent key leaves the old value.
        if (resultCode == ResultCode.RESULT_ADDRESS) {
            //city list
            resultAddress(data);
        } else if (resultCode == 257) {
            // Without "request_type" nothing changes, and a value other than 1 or 2 is ignored.
            if (data != null && data.hasExtra("request_type")) {
                int request_type = data.getIntExtra("request_type", 1);
                Loger.e("--request_type--" + request_type);
                switch (request_type) {
                    case 1:
                        if (data.hasExtra("province_params")) {
                            start_province = data.getStringExtra("province_params");
                        }
                        if (data.hasExtra("city_params")) {
                            start_city = data.getStringExtra("city_params");
                        }
                        if (data.hasExtra("county_params")) {
                            start_county = data.getStringExtra("county_params");
                        }
                        if (data.hasExtra("address_params")) {
                            txt_start_address_str = data.getStringExtra("address_params");
                        }
                        if (data.hasExtra("longitude_params")) {
                            // Coordinates are read only when the key exists, so the default 0 is
                            // never stored.
                            double longitude = data.getDoubleExtra("longitude_params", 0);
                            goods_departure_longitude = String.valueOf(longitude);
                        }

                        if (data.hasExtra("latitude_params")) {
                            double latitude = data.getDoubleExtra("latitude_params", 0);
                            goods_departure_latitude = String.valueOf(latitude);
                        }

                        Loger.e("start province is " + start_province + " city " + start_city
                            + " county " + start_county + " address " + txt_start_address_str
                            + " longitude " + goods_departure_longitude + " latitude " + goods_departure_latitude);

                        // Shows the new address_params text, or the previous string when that key
                        // was absent.
                        txt_start_address.setText(txt_start_address_str);
                        break;
                    case 2:
                        if (data.hasExtra("province_params")) {
                            end_province = data.getStringExtra("province_params");
                        }
                        if (data.hasExtra("city_params")) {
                            end_city = data.getStringExtra("city_params");
                        }
                        if (data.hasExtra("county_params")) {
                            end_county = data.getStringExtra("county_params");
                        }
                        if (data.hasExtra("address_params")) {
                            txt_end_address_str = data.getStringExtra("address_params");
                        }

                        if (data.hasExtra("longitude_params")) {
                            double longitude = data.getDoubleExtra("longitude_params", 0);
                            goods_reached_longitude = String.valueOf(longitude);
                        }

                        if (data.hasExtra("latitude_params")) {
                            double latitude = data.getDoubleExtra("latitude_params", 0);
                            goods_reached_latitude = String.valueOf(latitude);
                        }

                        Loger.e("end province is " + end_province + " city "
                            + end_city + " county " + end_county + " address "
                            + txt_end_address_str + " longitude " + goods_reached_longitude
                            + " latitude " + goods_reached_latitude);
                        txt_end_address.setText(txt_end_address_str);
                        break;
                    default:
                        break;
                }
            }
        } else if (resultCode == 4101) {
            // Result 4101 is passed up as 4104 and the screen closes, matching the delete success
            // path.
            getActivity().setResult(4104);
            getActivity().finish();
        } else if (resultCode == 4097) {
            // Result 4097 opens the login screen and closes this one, as isHasNoEmptyInfo does.
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            intent.putExtra("login_from_type", 1);
            startActivityForResult(intent, 0);
            getActivity().finish();
        } 
    }

    private void setStartAddress() {
        // Joins the three parts for display and then opens the destination picker, so choosing a
        // start point leads straight into choosing the end point.
        txt_start_address_str = LogisticsContants.getAddress(start_province, start_city, start_county);
        txt_start_address.setText(txt_start_address_str);
        endSelectAddressActivity();
    }

    private void setEndAddress() {
        // Unlike setStartAddress, this opens no further picker.
        txt_end_address_str = LogisticsContants.getAddress(end_province, end_city, end_county);
        txt_end_address.setText(txt_end_address_str);
    }

    private void resultAddress(Intent data) {
        if (data != null && data.hasExtra("request_type")) {
            // Request type 1 updates the start parts and 2 the end parts, and missing keys keep
            // the old values before the display string is rebuilt.
            int request_type = data.getIntExtra("request_type", -1);
            switch (request_type) {
                case 1:
                    if (data.hasExtra("province")) {
                        start_province = data.getStringExtra("province");
                    }
                    if (data.hasExtra("city")) {
                        start_city = data.getStringExtra("city");
                    }
                    if (data.hasExtra("county")) {
                        start_county = data.getStringExtra("county");
                    }
                    setStartAddress();
                    break;
                case 2:
                    if (data.hasExtra("province")) {
                        end_province = data.getStringExtra("province");
                    }
                    if (data.hasExtra("city")) {
                        end_city = data.getStringExtra("city");
                    }
                    if (data.hasExtra("county")) {
                        end_county = data.getStringExtra("county");
                    }
                    setEndAddress();
                    break;
                case 4:
                    Bundle bundle = data.getExtras();
                    bundle.getParcelableArrayList("area_info");
                    break;
                default:
                    break;
            }
        }
    }
}
