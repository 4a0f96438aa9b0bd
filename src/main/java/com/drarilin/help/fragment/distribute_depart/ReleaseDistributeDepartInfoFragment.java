/*
 * Lets the user fill in and submit a distribution-department listing. The form is either
 * pre-filled from an entity in the arguments, for editing, or left blank for a new post.
 * onCreateView reads the arguments, builds the widgets, copies the entity into them and wires the
 * selectors and submit button. Submitting validates the form, then UploadPictureTask uploads or
 * shortens each picture in the background and passes the joined picture string to
 * publishDistributeDepart. That method builds a positional parameter array and asks the broker
 * controller to update or add, and BrokerInfoView handles the reply. Picker results return through
 * onActivityResult, and the form survives recreation through onSaveInstanceState and
 * onViewStateRestored.
 */
package com.drarilin.help.fragment.distribute_depart;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.drarilin.help.R;
import com.drarilin.help.activity.login.LoginActivity;
import com.drarilin.help.controller.BrokerController;
import com.drarilin.help.dao.local.LocalLoginDao;
import com.drarilin.help.fragment.ReleaseFragment;
import com.drarilin.help.model.PictureModel;
import com.drarilin.help.utils.LogisticsContants;
import com.drarilin.help.utils.LogisticsContants.ResultCode;
import com.drarilin.help.utils.PictureItem;
import com.drarilin.help.utils.ViewHelper;
import com.drarilin.help.view.LoadingView;
import com.drarilin.help.view.MyGridView;
import com.jalmetec.framework.controller.BaseController;
import com.jalmetec.framework.exception.IException;
import com.jalmetec.framework.imgload.AsyncImageLoader;
import com.jalmetec.framework.imgload.ImageInfo;
import com.jalmetec.framework.model.MapEntity;
import com.jalmetec.framework.util.ConfigProperties;
import com.jalmetec.framework.util.Loger;
import com.jalmetec.framework.util.ToastHelper;

import java.util.ArrayList;

/**
 * Uses fields and helpers inherited from ReleaseFragment, such as start_province, m_lstPictures,
 * mPhotoUploadThumbnailAdapter, initSelectType and uploadBrokerPicStr, and adds the
 * distribution-department fields and the submit flow.
 */
public class ReleaseDistributeDepartInfoFragment extends ReleaseFragment {
    /**
     * Entity being edited, taken from the distribute_depart_info argument; when it is null or
     * empty, initValue leaves the form blank.
     */
    private MapEntity mDistributeDepartEntity;
    private TextView txt_start_address, txt_start_area, txt_end_area;
    private EditText edtxt_resource, edtxt_superiority, edtxt_remark, edtxt_msg_title;
    private Button btn_commit;
    /**
     * Cached strings that publishDistributeDepart and validation read instead of the widgets. They
     * must be refreshed whenever a selection changes: resultAddress and setStartAddress do this
     * for the selectors, and isHasNoEmptyInfo does it for the title.
     */
    private String txt_start_address_str, txt_start_area_str, txt_end_area_str, edtxt_msg_title_str;
    private BrokerController mBrokerController;
    /**
     * Chooses the branch in BrokerInfoView.onPostExecute. publishDistributeDepart sets it to 2
     * before an update and to 3 before an add.
     */
    private int mOperateType = 3;
    /**
     * Read from the arguments before initView runs. Values 1 and 2 choose different title labels,
     * hints and empty-title toasts, and the value is also sent as parms[19].
     */
    private int distribute_depart_info_release_type;
    /**
     * Id of the entry being edited. The update path needs it, and when it is empty the activity
     * finishes without sending anything.
     */
    private String mInfoId;
    // 0 = update an existing entry, 1 = add a new entry
    private int mRequestType = 1;
    /**
     * At most one upload task is kept: btn_commit cancels any earlier one before starting a new
     * one, and onDestroy cancels it.
     */
    private UploadPictureTask mUploadPictureTask;
    /**
     * Set only when the info_type argument is present and non-empty; otherwise it stays 0.
     */
    private int mInfoType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_release_distribute_depart_layout, container, false);
        // The arguments must be read before initView, because initView picks the title label from
        // distribute_depart_info_release_type.
        Bundle arg = getArguments();
        if (arg != null) {
            distribute_depart_info_release_type = arg.getInt("distribute_depart_info_release_type");
            mDistributeDepartEntity = arg.getParcelable("distribute_depart_info");
            // When request_type is absent this defaults to 1, which takes the add path in
            // publishDistributeDepart.
            mRequestType = arg.getInt("request_type", 1);
            if (arg.containsKey("info_type")) {
                String strInfoType = arg.getString("info_type");
                if (!LogisticsContants.isEmpty(strInfoType)) {
                    // Integer.parseInt throws NumberFormatException if the string is not a plain
                    // integer, so a value such as "x" would make view creation fail.
                    mInfoType = Integer.parseInt(strInfoType);
                    Loger.e("mInfoType is " + mInfoType);
                }
            }
        }
        // initView creates the widgets and adapter that initValue fills, and setClickListener
        // needs the selector views, so the three calls must run in this order.
        initView(view);
        initValue();
        setClickListener();
        return view;
    }

    /**
     * Fields are read from the entity by numeric key. A text view is set only when its value is
     * non-empty, so its hint stays visible otherwise.
     */
    private void initValue() {
        Loger.e("mDistributeDepartEntity is " + mDistributeDepartEntity);
        if (mDistributeDepartEntity != null && !mDistributeDepartEntity.isEmpty()) {
            start_province = mDistributeDepartEntity.getString(20);
            start_city = mDistributeDepartEntity.getString(18);
            String info_remark = mDistributeDepartEntity.getString(8);
            String info_key_resource = mDistributeDepartEntity.getString(21);
            txt_start_area_str = mDistributeDepartEntity.getString(24);
            String img_url_str = mDistributeDepartEntity.getString(11);
            edtxt_msg_title_str = mDistributeDepartEntity.getString(12);
            edtxt_msg_title.setText(edtxt_msg_title_str);
            // Joins province, city and start_county through LogisticsContants.getAddress. The
            // displayed address is set only when that join is non-empty.
            txt_start_address_str = LogisticsContants.getAddress(start_province, start_city, start_county);
            if (!LogisticsContants.isEmpty(txt_start_address_str)) {
                txt_start_address.setText(txt_start_address_str);
            }
            if (!LogisticsContants.isEmpty(info_remark)) {
                edtxt_remark.setText(info_remark);
            }
            if (!LogisticsContants.isEmpty(info_key_resource)) {
                edtxt_resource.setText(info_key_resource);
            }
            if (!LogisticsContants.isEmpty(txt_start_area_str)) {
                txt_start_area.setText(txt_start_area_str);
            }
            mInfoId = mDistributeDepartEntity.getString(9);
            // parsePicUrlList splits the stored picture string into URLs, and each URL becomes a
            // PictureItem. Items for which newPictureItem returns null are skipped. The list is
            // created on first use, so if no item is usable, m_lstPictures keeps its previous
            // value.
            ArrayList<String> imgUrlList = parsePicUrlList(img_url_str);
            for (int i = 0; i < imgUrlList.size(); i++) {
                String imgPath = imgUrlList.get(i);
                Loger.e("imgPath is " + imgPath);
                PictureItem item = newPictureItem(imgPath);
                if (item != null) {
                    if (m_lstPictures == null) {
                        m_lstPictures = new ArrayList<PictureItem>();
                    }
                    m_lstPictures.add(item);
                }
            }
            // The adapter normally already exists from initView. setData passes it the rebuilt
            // list, and notifyDataSetChanged redraws the thumbnails.
            if (mPhotoUploadThumbnailAdapter == null) {
                mPhotoUploadThumbnailAdapter = new PhotoUploadThumbnailAdapter(getActivity());
            }
            if (mPhotoUploadThumbnailAdapter != null) {
                mPhotoUploadThumbnailAdapter.setData(m_lstPictures);
                mPhotoUploadThumbnailAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Saves the form so onViewStateRestored can refill it after recreation. The picture list goes
     * in as a Serializable, so PictureItem must be serializable when the bundle is written.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("list_picture_items", m_lstPictures);
        outState.putString("edtxt_resource", edtxt_resource.getText().toString());
        outState.putString("edtxt_superiority", edtxt_superiority.getText().toString());
        outState.putString("edtxt_remark", edtxt_remark.getText().toString());
        outState.putString("edtxt_msg_title", edtxt_msg_title.getText().toString());
        outState.putString("start_province", start_province);
        outState.putString("start_city", start_city);
        outState.putString("start_county", start_county);
        outState.putString("start_address", txt_start_address_str);
        outState.putString("txt_start_area_str", txt_start_area_str);
        outState.putInt("distribute_depart_info_release_type", distribute_depart_info_release_type);
        outState.putString("info_id", mInfoId);
    }

    /**
     * Runs after onCreateView, so restored values overwrite what initValue filled in from the
     * arguments. The keys must match those written in onSaveInstanceState; a missing key gives
     * null text, or 0 for the release type.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            String resource = savedInstanceState.getString("edtxt_resource");
            edtxt_resource.setText(resource);
            String superiority = savedInstanceState.getString("edtxt_superiority");
            edtxt_superiority.setText(superiority);
            String remark = savedInstanceState.getString("edtxt_remark");
            edtxt_remark.setText(remark);
            String msg_title = savedInstanceState.getString("edtxt_msg_title");
            edtxt_msg_title.setText(msg_title);
            start_province = savedInstanceState.getString("start_province");
            start_city = savedInstanceState.getString("start_city");
            start_county = savedInstanceState.getString("start_county");
            txt_start_address_str = savedInstanceState.getString("start_address");
            txt_start_address.setText(txt_start_address_str);
            txt_start_area_str = savedInstanceState.getString("txt_start_area_str");
            txt_start_area.setText(txt_start_area_str);
            // The cast is unchecked. The list is taken exactly as stored, possibly null, and
            // passed to the adapter below.
            m_lstPictures = (ArrayList<PictureItem>) savedInstanceState.getSerializable("list_picture_items");
            distribute_depart_info_release_type = savedInstanceState.getInt("distribute_depart_info_release_type");
            mInfoId = savedInstanceState.getString("info_id");
            if (mPhotoUploadThumbnailAdapter == null) {
                mPhotoUploadThumbnailAdapter = new PhotoUploadThumbnailAdapter(getActivity());
            }
            if (mPhotoUploadThumbnailAdapter != null) {
                mPhotoUploadThumbnailAdapter.setData(m_lstPictures);
                mPhotoUploadThumbnailAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Builds the three selector rows and the title row through the inherited initSelectType and
     * initEditType helpers. It then binds the plain edit fields, the loading view, the image
     * loader and the photo grid.
     */
    private void initView(View view) {
        txt_start_address = initSelectType(view, getString(R.string.txt_release_start_address),
                R.id.include_start_address, getString(R.string.txt_select_start_address), true);
        txt_start_area = initSelectType(view, getString(R.string.txt_dispatch_advantage_str),
                R.id.include_start_area, getString(R.string.txt_select_dispatch_advantage), true);
        txt_end_area = initSelectType(view, getString(R.string.txt_end_area), R.id.include_end_area,
                getString(R.string.txt_select_end_area), false);
        // The defaults match case 1, so any release type other than 2 shows the department label
        // and hint.
        String msg_title = getString(R.string.txt_info_department);
        String msg_title_hint = getString(R.string.txt_input_info_department_str);
        switch (distribute_depart_info_release_type) {
            case 1:
                msg_title = getString(R.string.txt_info_department);
                msg_title_hint = getString(R.string.txt_input_info_department_str);
                break;
            case 2:
                msg_title = getString(R.string.txt_info_title);
                msg_title_hint = getString(R.string.txt_input_info_title_str);
                break;
            default:
                break;
        }
        edtxt_msg_title = initEditType(view, msg_title, R.id.include_msg_title, msg_title_hint, true);
        edtxt_superiority = (EditText) view.findViewById(R.id.edtxt_superiority);
        edtxt_resource = (EditText) view.findViewById(R.id.edtxt_resource);
        edtxt_remark = (EditText) view.findViewById(R.id.edtxt_remark);
        btn_commit = (Button) view.findViewById(R.id.btn_commit);
        common_id_ll_loading = (LoadingView) view.findViewById(R.id.common_id_ll_loading);
        mAsyncImageLoader = new AsyncImageLoader(this, 1, 3);
        gv_photo = (MyGridView) view.findViewById(R.id.gv_photo);
        // A fresh adapter is attached on every view creation, so initValue and onViewStateRestored
        // find it non-null.
        mPhotoUploadThumbnailAdapter = new PhotoUploadThumbnailAdapter(getActivity());
        gv_photo.setAdapter(mPhotoUploadThumbnailAdapter);
        setGvOnItemClickTakePhoto();
    }

    /**
     * A tap on any grid cell starts picture capture for that position. The file name is made
     * unique with the current time in milliseconds.
     */
    private void setGvOnItemClickTakePhoto() {
        gv_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String fileName = "avatar_" + System.currentTimeMillis() + ".png";
                takePicture(position, fileName);
            }
        });
    }

    /**
     * The two area selectors pass the lists kept from earlier picks. Their results come back
     * through resultAddress, case 4 for start areas and case 5 for end areas.
     */
    private void setClickListener() {
        txt_start_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSelectAddressActivity();
            }
        });
        txt_start_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSelectAreaActivity(mStartAreaList);
            }
        });
        txt_end_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endSelectAreaActivity(mEndAreaList);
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
     * Checks the form in a fixed order and toasts only the first problem: start province and city,
     * then the dispatch-advantage area, then the title. It also copies the title widget into
     * edtxt_msg_title_str, which publishDistributeDepart sends, so it must run before publishing.
     * Example: with province set and city empty, it shows the start-address toast and returns
     * false.
     */
    private boolean isHasNoEmptyInfo() {
        if (edtxt_msg_title != null && edtxt_msg_title.getText() != null) {
            edtxt_msg_title_str = edtxt_msg_title.getText().toString();
        }
        if (!LogisticsContants.isEmpty(start_province) && !LogisticsContants
                .isEmpty(start_city)) {
            if (LogisticsContants.isEmpty(txt_start_area_str)) {
                ToastHelper.getInstance().showShortMsg(getString(R.string
                        .txt_dispatch_advantage_str));
            } else if (LogisticsContants.isEmpty(edtxt_msg_title_str)) {
                // For release types other than 1 and 2, an empty title still returns false but
                // shows no toast.
                switch (distribute_depart_info_release_type) {
                    case 1:
                        ToastHelper.getInstance().showShortMsg(getString(R.string
                                .txt_msg_title_empty));
                        break;
                    case 2:
                        ToastHelper.getInstance().showShortMsg(getString(R.string
                                .txt_msg_title_1_empty));
                        break;
                    default:
                        break;
                }
            } else {
                return true;
            }
        } else {
            ToastHelper.getInstance().showShortMsg(getString(R.string.txt_start_address_empty));
        }
        return false;
    }

    /**
     * Does nothing unless validation passes. A previous upload task is cancelled, which keeps its
     * onPostExecute from publishing, and replaced, so repeated taps leave only one task running.
     */
    public void btn_commit() {
        if (isHasNoEmptyInfo()) {
            if (mUploadPictureTask != null) {
                mUploadPictureTask.cancel(true);
                mUploadPictureTask = null;
            }
            mUploadPictureTask = new UploadPictureTask();
            mUploadPictureTask.execute();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mUploadPictureTask != null) {
            mUploadPictureTask.cancel(true);
            mUploadPictureTask = null;
        }
    }

    /**
     * Shows the loading view, builds the picture string off the UI thread, then publishes on the
     * UI thread unless an upload error was recorded.
     */
    private class UploadPictureTask extends AsyncTask<Void, Void, Void> {
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask runs these in that order.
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
            // Builds the picture field as "@"-separated short URLs. Example: SERVICE_URL +
            // "img/a.png" followed by a local file gives "img/a.png@" plus the value
            // uploadBrokerPicStr returns. A separator is added only between appended entries.
            mUploadException = null;
            uploadStrBuf = new StringBuffer();
            // A null list counts as zero pictures, so the task publishes an empty picture string.
            int size = m_lstPictures == null ? 0 : m_lstPictures.size();
            Loger.e("size is " + size);
            for (int i = 0; i < size; i++) {
                PictureItem item = m_lstPictures.get(i);
                PictureModel model = new PictureModel();
                String imgFile = item.mPictureFileName;
                Loger.e("imgFile is " + imgFile);
                // Items with no file name are skipped and add no separator.
                if (!LogisticsContants.isEmpty(imgFile)) {
                    String shortUrl = null;
                    // already uploaded pictures are only shortened, local files get uploaded
                    if (imgFile.startsWith(ConfigProperties.SERVICE_URL) || imgFile.startsWith
                            (LogisticsContants.PHOTO_URL)) {
                        // replace removes SERVICE_URL wherever it occurs. An address that starts
                        // with PHOTO_URL but does not contain SERVICE_URL is kept whole.
                        shortUrl = imgFile.replace(ConfigProperties.SERVICE_URL, "");
                    } else {
                        // Whatever uploadBrokerPicStr returns is appended. Errors are judged later
                        // through mUploadException in onPostExecute, not here.
                        shortUrl = uploadBrokerPicStr(model, item.mPictureFileName);
                    }
                    Loger.e("short url is " + shortUrl);
                    if (uploadStrBuf.length() > 0) {
                        uploadStrBuf.append("@");
                    }
                    uploadStrBuf.append(shortUrl);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Skips all UI work when the host activity is gone or finishing.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            // On an upload error, the loading view is hidden and nothing is published. On success
            // it stays visible until BrokerInfoView hides it after the request.
            if (mUploadException != null) {
                if (common_id_ll_loading != null) {
                    common_id_ll_loading.hideLoading();
                }
                new ViewHelper(getActivity()).showErrorDialog(mUploadException);
                return;
            }
            String uploadurl = uploadStrBuf == null ? "" : uploadStrBuf.toString();
            Loger.e("uploadurl is " + uploadurl);
            publishDistributeDepart(uploadurl);
        }
    }

    /**
     * When the cached user id or token is unset, the stored account is reloaded through
     * LocalLoginDao before the array reads the static login fields.
     */
    private void publishDistributeDepart(String img) {
        if (LogisticsContants.sUserId <= -1 || LogisticsContants.isEmpty(LogisticsContants
                .sUserToken)) {
            LocalLoginDao.getInstance().setAccountInfo();
        }
        // request parameters are passed by position
        Object[] parms = new Object[21];
        // Slots not assigned stay null. Slot 0 is filled only for an add, and slot 18 only for an
        // update.
        parms[1] = txt_end_area_str;
        parms[3] = start_province;
        parms[4] = start_city;
        parms[5] = start_county;
        parms[6] = LogisticsContants.sUserName;
        parms[7] = LogisticsContants.sRealName;

        parms[8] = LogisticsContants.sMobile;
        parms[9] = LogisticsContants.sTelephone;
        parms[10] = LogisticsContants.sAddress;
        parms[11] = LogisticsContants.sAddress;

        parms[12] = img;
        parms[13] = txt_start_area_str;
        parms[14] = edtxt_resource.getText().toString();
        parms[15] = edtxt_remark.getText().toString();
        parms[19] = distribute_depart_info_release_type;
        parms[20] = edtxt_msg_title_str;
        parms[17] = LogisticsContants.sUserToken;
        // A request type of 0 sends an update and 1 sends an add. Any other value sends nothing.
        switch (mRequestType) {
            case 0:
                if (mBrokerController == null) {
                    mBrokerController = new BrokerController();
                } else {
                    // A reused controller first cancels its earlier update, so repeated commits do
                    // not leave two updates running.
                    mBrokerController.cancel_update_broker_info();
                }
                // Set before the request so BrokerInfoView reports the outcome as a modification.
                mOperateType = 2;
                if (LogisticsContants.isEmpty(mInfoId)) {
                    getActivity().finish();
                    return;
                }
                parms[18] = mInfoId;
                mBrokerController.update_broker_info(new BrokerInfoView(), parms);
                break;
            case 1:
                if (mBrokerController == null) {
                    mBrokerController = new BrokerController();
                } else {
                    mBrokerController.cancel_add_broker_info();
                }
                // Set before the request so BrokerInfoView reports the outcome as a new post.
                mOperateType = 3;
                parms[0] = LogisticsContants.sUserId;
                mBrokerController.add_broker_info(new BrokerInfoView(), parms);
                break;
            default:
                break;
        }
    }

    /**
     * Cancels every controller request before the views are torn down.
     */
    @Override
    public void onDestroyView() {
        if (mBrokerController != null) {
            mBrokerController.cancelAllTasks();
        }
        super.onDestroyView();
    }

    @Override
    public void success(ImageInfo imageInfo) {
        super.success(imageInfo);
        Loger.e("load pic success ...");
        if (mPhotoUploadThumbnailAdapter != null) {
            mPhotoUploadThumbnailAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        Loger.e("requestCode is " + requestCode + " result Code is " + resultCode);
        // Branches only on resultCode; requestCode is not checked. RESULT_ADDRESS applies a
        // selection, and 4101 finishes the activity with result 5. 4097 starts LoginActivity with
        // login_from_type 1 and finishes the current activity.
        if (resultCode == ResultCode.RESULT_ADDRESS) {
            resultAddress(resultData);
        } else if (resultCode == 4101) {
            getActivity().setResult(5);
            getActivity().finish();
        } else if (resultCode == 4097) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            intent.putExtra("login_from_type", 1);
            startActivityForResult(intent, 0);
            getActivity().finish();
        }
    }

    /**
     * Rebuilds the cached address from its three parts, shows it, and turns the text black.
     */
    private void setStartAddress() {
        txt_start_address_str = LogisticsContants.getAddress(start_province, start_city,
                start_county);
        txt_start_address.setText(txt_start_address_str);
        txt_start_address.setTextColor(getResources().getColor(R.color.black));
    }

    /**
     * Acts only when the result carries request_type. Value 1 updates the start address parts, 4
     * the start areas and 5 the end areas; other values change nothing.
     */
    private void resultAddress(Intent data) {
        if (data != null && data.hasExtra("request_type")) {
            int request_type = data.getIntExtra("request_type", -1);
            int size = 0;
            StringBuffer strBuf = null;
            switch (request_type) {
                case 1:
                    // Each part is replaced only when its extra is present, so a result carrying
                    // only a province keeps the old city and county.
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
                case 4:
                    Bundle bundle = data.getExtras();
                    // Without extras, the earlier list is kept. With extras but no area_info, the
                    // list becomes null and the string empty, which then fails validation.
                    if (bundle != null) {
                        mStartAreaList = bundle.getParcelableArrayList("area_info");
                    }
                    // Joins the area names with commas and adds no trailing comma: names A, B and
                    // C give "A,B,C", and a single name gives just that name.
                    size = mStartAreaList == null ? 0 : mStartAreaList.size();
                    strBuf = new StringBuffer();
                    for (int i = 0; i < size; i++) {
                        MapEntity entity = mStartAreaList.get(i);
                        String strName = entity.getString(2);
                        strBuf.append(strName);
                        if (i != size - 1) {
                            strBuf.append(",");
                        }
                    }
                    txt_start_area_str = strBuf.toString();
                    txt_start_area.setText(txt_start_area_str);
                    break;
                case 5:
                    Bundle bundle1 = data.getExtras();
                    if (bundle1 != null) {
                        mEndAreaList = bundle1.getParcelableArrayList("area_info");
                    }
                    // Uses the same join as case 4. End areas are not checked by isHasNoEmptyInfo,
                    // so an empty result is allowed.
                    int size1 = mEndAreaList == null ? 0 : mEndAreaList.size();
                    StringBuffer strBuf1 = new StringBuffer();
                    for (int i = 0; i < size1; i++) {
                        MapEntity entity = mEndAreaList.get(i);
                        String strName = entity.getString(2);
                        strBuf1.append(strName);
                        if (i != size1 - 1) {
                            strBuf1.append(",");
                        }
                    }
                    txt_end_area_str = strBuf1.toString();
                    txt_end_area.setText(txt_end_area_str);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Receives one broker request's lifecycle callbacks and drives the loading view and the
     * outcome shown to the user.
     */
    private class BrokerInfoView implements BaseController
            .UpdateViewAsyncCallback<String> {
        @Override
        public void onPreExecute() {
            if (common_id_ll_loading != null) {
                common_id_ll_loading.showLoading();
            }
        }

        @Override
        public void onPostExecute(String result) {
            // Callbacks can arrive after the activity is finishing, so each one returns early
            // rather than touching its UI.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            if (common_id_ll_loading != null) {
                common_id_ll_loading.hideLoading();
            }
            // Only a reply of exactly "1" counts as success. Any other reply, null included, shows
            // a failure toast and leaves the screen open for another try.
            switch (mOperateType) {
                case 0:
                    if (TextUtils.equals("1", result)) {
                        ToastHelper.getInstance().showShortMsg("删除成功!");
                        getActivity().setResult(ResultCode.RESULT_DELETE_DISTRIBUTE_DEPART_CODE);
                        getActivity().finish();
                    } else {
                        ToastHelper.getInstance().showShortMsg("删除失败,请重新删除!");
                    }
                    break;
                case 2:
                    if (TextUtils.equals("1", result)) {
                        ToastHelper.getInstance().showShortMsg("修改成功!");
                        // A successful update finishes with RESULT_MODIFY_DISTRIBUTE_DEPART_CODE.
                        // A successful add, in case 3, finishes without setting a result.
                        getActivity().setResult(ResultCode.RESULT_MODIFY_DISTRIBUTE_DEPART_CODE);
                        getActivity().finish();
                    } else {
                        ToastHelper.getInstance().showShortMsg("修改失败,请重新修改!");
                    }
                    break;
                case 3:
                    if (TextUtils.equals("1", result)) {
                        ToastHelper.getInstance().showShortMsg("发布成功!");
                        getActivity().finish();
                    } else {
                        ToastHelper.getInstance().showShortMsg("发布失败,请重新发布!");
                    }
                    break;
                default:
                    break;
            }

        }

        @Override
        public void onCancelled() {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            if (common_id_ll_loading != null) {
                common_id_ll_loading.hideLoading();
            }
        }

        @Override
        public void onException(IException e) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            if (common_id_ll_loading != null) {
                common_id_ll_loading.hideLoading();
            }
            ViewHelper viewHelper = new ViewHelper(getActivity());
            viewHelper.showErrorDialog(e);
        }
    }
}
