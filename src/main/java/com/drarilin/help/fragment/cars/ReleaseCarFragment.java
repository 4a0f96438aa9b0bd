package com.drarilin.help.fragment.cars;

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
import android.widget.ImageView;
import android.widget.TextView;

import com.drarilin.help.R;
import com.drarilin.help.activity.login.LoginActivity;
import com.drarilin.help.activity.main.manager_driver.DriverManagerListActivity;
import com.drarilin.help.controller.PublishCarController;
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
 * 释放车源的fragment
 */
public class ReleaseCarFragment extends ReleaseFragment {


    /**
     * Clickable labels for the start and end address; in mode 0 a tap opens the
     * province/city/county picker, in mode 1 the map picker, and init, resultAddress and
     * onActivityResult write their text.
     */
    private TextView txt_start_address;
    private TextView txt_end_address;

    /**
     * Run-line widgets: txt_start_area is the picker label used in mode 0 and edtxt_start_area_1
     * the typed field used in mode 1; both receive the same txt_start_area_str on prefill and
     * restore, so whichever the mode uses is current.
     */
    private TextView txt_start_area;
    private EditText edtxt_start_area_1;
    private TextView txt_end_area;
    /**
     * Shows the plate of the chosen vehicle; a tap opens DriverManagerListActivity, and its result
     * code 4100 fills this label.
     */
    private TextView txt_manager_driver;

    private Button btn_commit;
    private EditText edtxt_remark;

    /**
     * Vehicle picked from the driver list; when set, publishCar takes car length, type, load and
     * plate from its indices 1, 3, 2 and 5 instead of the values loaded by init.
     */
    private MapEntity mDriverInfoEntity;
    /**
     * Created lazily by publishCar or deletePublicCar and then reused, so the cancel calls in
     * publishCar and onDestroyView reach its pending requests.
     */
    private PublishCarController mPublishCarController;

    private String carPlatNoStr;             //车牌号
    private String carLoadStr;             //载重
    private String carCurAddressStr;             //车辆当前地址
    /**
     * Form values kept as strings so they survive recreation through the bundle and feed
     * publishCar; txt_end_area_str and, in mode 0, txt_start_area_str hold comma-joined area names
     * from the area picker.
     */
    private String txt_manager_driver_str;
    private String txt_start_address_str;
    private String txt_end_address_str;
    private String txt_start_area_str;          //手动输入
    private String txt_end_area_str;
    private String edtxt_remark_str;
    /**
     * Map coordinates stored as decimal strings by the result code 257 branch of onActivityResult;
     * publishCar sends them only in mode 1.
     */
    private String txt_departure_longitude;
    private String txt_departure_latitude;
    private String txt_reached_longitude;
    private String txt_reached_latitude;

    /**
     * Read from the arguments in onCreateView and kept across recreation; only 0 and 1 have
     * branches anywhere in this class.
     */
    private int is_short_split = 0;    //0为省市区地址，1为百度地址
    /**
     * Bundle.getInt returns 0 when request_type is missing from non-null arguments, so such a
     * fragment takes the modify path; the default 1 applies only when there are no arguments at
     * all.
     */
    private int requestType = 1;      //0为修改已发布车源，1为新发布
    /**
     * Only the newest upload task is referenced: commit cancels the previous one before starting
     * another, and onDestroy cancels it, and a cancelled AsyncTask skips onPostExecute, so it
     * never reaches publishCar.
     */
    private UploadPictureTask mUploadPictureTask;

    /**
     * Existing car passed as the car_info argument; when non-empty, init prefills the form from
     * it.
     */
    private MapEntity carMapEntity;

    /**
     * Id of the published car, taken from index 37 of carMapEntity; modify requests send it in
     * slot 18 and deletePublicCar needs it.
     */
    private String sourceCarId;

    /**
     * Runs after onCreateView, so the widgets exist and the saved values overwrite whatever init
     * prefilled from the arguments.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Keys must match those written in onSaveInstanceState; txt_manager_driver_str is read
        // under two keys and the later read wins, both holding the same saved value.
        if (savedInstanceState != null) {
            carPlatNoStr = savedInstanceState.getString("car_plat_no_str");

            start_province = savedInstanceState.getString("start_province");
            start_city = savedInstanceState.getString("start_city");
            start_county = savedInstanceState.getString("start_county");

            end_province = savedInstanceState.getString("end_province");
            end_city = savedInstanceState.getString("end_city");
            end_county = savedInstanceState.getString("end_county");

            car_length_str = savedInstanceState.getString("car_length_str");
            carCurAddressStr = savedInstanceState.getString("car_cur_address_str");
            txt_manager_driver_str = savedInstanceState.getString("txt_manager_diver_str");

            txt_start_address_str = savedInstanceState.getString("txt_start_address_str");
            txt_end_address_str = savedInstanceState.getString("txt_end_address_str");
            txt_start_area_str = savedInstanceState.getString("txt_start_area_str");
            txt_end_area_str = savedInstanceState.getString("txt_end_area_str");
            txt_manager_driver_str = savedInstanceState.getString("txt_manager_driver_str");

            edtxt_remark_str = savedInstanceState.getString("edtxt_remark_str");
            txt_end_address_str = savedInstanceState.getString("txt_end_address_str");

            txt_departure_longitude = savedInstanceState.getString("txt_departure_longitude");
            txt_departure_latitude = savedInstanceState.getString("txt_departure_latitude");

            txt_reached_longitude = savedInstanceState.getString("txt_reached_longitude");
            txt_reached_latitude = savedInstanceState.getString("txt_reached_latitude");
            sourceCarId = savedInstanceState.getString("sourceCarId");

            // The restored list replaces any pictures init added from the arguments, so the grid
            // shows exactly the saved selection.
            m_lstPictures = (ArrayList<PictureItem>) savedInstanceState.getSerializable("list_picture_items");
            is_short_split = savedInstanceState.getInt("is_short_split");

            // initView normally creates the adapter already; this only covers a restore that finds
            // none.
            if (mPhotoUploadThumbnailAdapter == null) {
                mPhotoUploadThumbnailAdapter = new PhotoUploadThumbnailAdapter(getActivity());
            }
            if (mPhotoUploadThumbnailAdapter != null) {
                mPhotoUploadThumbnailAdapter.setData(m_lstPictures);
                mPhotoUploadThumbnailAdapter.notifyDataSetChanged();
            }


            // Both run-line widgets get the same restored text, so the one shown in the current
            // mode displays it.
            txt_start_address.setText(txt_start_address_str);
            txt_end_address.setText(txt_end_address_str);

            txt_start_area.setText(txt_start_area_str);
            edtxt_start_area_1.setText(txt_start_area_str);
            txt_end_area.setText(txt_end_area_str);
            txt_manager_driver.setText(txt_manager_driver_str);
            edtxt_remark.setText(edtxt_remark_str);

        }
    }

    /**
     * The remark is read from the EditText itself because edtxt_remark_str is only refreshed by
     * init, restore and publishCar; the other values come from fields the result handlers keep
     * current.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putString("car_plat_no_str", carPlatNoStr);

            outState.putString("start_province", start_province);
            outState.putString("start_city", start_city);
            outState.putString("start_county", start_county);

            outState.putString("end_province", end_province);
            outState.putString("end_city", end_city);
            outState.putString("end_county", end_county);

            outState.putString("car_length_str", car_length_str);
            outState.putString("car_cur_address_str", carCurAddressStr);
            outState.putString("txt_manager_diver_str", txt_manager_driver_str);

            outState.putString("txt_start_address_str", txt_start_address_str);
            outState.putString("txt_end_address_str", txt_end_address_str);
            outState.putString("txt_start_area_str", txt_start_area_str);
            outState.putString("txt_end_area_str", txt_end_area_str);
            outState.putString("txt_manager_driver_str", txt_manager_driver_str);

            outState.putString("edtxt_remark_str", edtxt_remark.getText().toString());
            outState.putString("txt_departure_longitude", txt_departure_longitude);
            outState.putString("txt_departure_latitude", txt_departure_latitude);
            outState.putString("txt_reached_longitude", txt_reached_longitude);
            outState.putString("txt_reached_latitude", txt_reached_latitude);
            outState.putInt("is_short_split", is_short_split);
            outState.putString("sourceCarId", sourceCarId);


            // Read back with a cast to ArrayList<PictureItem> in onViewStateRestored.
            outState.putSerializable("list_picture_items", m_lstPictures);

        }
    }

    /**
     * Arguments are read before initView because initView branches on is_short_split and prefills
     * from carMapEntity; setClickListener must follow initView since it attaches to the views
     * initView creates, which exist only when is_short_split is 0 or 1.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_release_car_layout, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            is_short_split = bundle.getInt("is_short_split");
            carMapEntity = (MapEntity) bundle.getParcelable("car_info");
            requestType = bundle.getInt("request_type");
        }

        Loger.e("is_short_split is " + is_short_split
                + " carMapEntity is " + carMapEntity
                + " requestType is " + requestType);
        initView(view);
        setClickListener();
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Cancelling here stops a pending upload from calling publishCar after the fragment is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mUploadPictureTask != null) {
            mUploadPictureTask.cancel(true);
            mUploadPictureTask = null;
        }
    }

    /**
     * Mode 0 passes true as the last argument for the address and run-line pickers and shows the
     * two arrow images; mode 1 passes true only for the typed run line and hides the images. The
     * end-area and driver rows are built the same way in both modes, and init runs last because it
     * writes into all these widgets.
     */
    private void initView(View view) {

        ImageView img_start_area = (ImageView) view.findViewById(R.id.img_start_area);
        ImageView img_start_address = (ImageView) view.findViewById(R.id.img_start_address);

        switch (is_short_split) {
            case 0:
                txt_start_address = initSelectType(view, getString(R.string.txt_release_start_address),
                        R.id.include_start_address, getString(R.string.txt_select_start_address), true);
                txt_end_address = initSelectType(view, getString(R.string.txt_release_end_address),
                        R.id.include_end_address, getString(R.string.txt_select_end_address), true);

                txt_start_area = initSelectType(view, getString(R.string.txt_run_line_str),
                        R.id.include_start_area, getString(R.string.txt_select_run_line), true);
                edtxt_start_area_1 = initEditType(view, getString(R.string.txt_run_line_str),
                        R.id.include_start_area_1, getString(R.string.txt_input_run_line), false);
                img_start_area.setVisibility(View.VISIBLE);
                img_start_address.setVisibility(View.VISIBLE);
                break;
            case 1:
                edtxt_start_area_1 = initEditType(view, getString(R.string.txt_run_line_str),
                        R.id.include_start_area_1, getString(R.string.txt_input_run_line), true);
                txt_start_area = initSelectType(view, getString(R.string.txt_run_line_str),
                        R.id.include_start_area, getString(R.string.txt_select_run_line), false);
                txt_start_address = initSelectType(view, getString(R.string.txt_release_start_address),
                        R.id.include_start_address, getString(R.string.txt_select_start_address), false);
                txt_end_address = initSelectType(view, getString(R.string.txt_release_end_address),
                        R.id.include_end_address, getString(R.string.txt_select_end_address), false);
                img_start_area.setVisibility(View.GONE);
                img_start_address.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        txt_end_area = initSelectType(view, getString(R.string.txt_end_area),
                R.id.include_end_area, getString(R.string.txt_select_end_area), false);
        txt_manager_driver = initSelectType(view, getString(R.string.txt_driver_manager),
                R.id.include_driver_manager, getString(R.string.txt_select_driver_manager), true);
        mAsyncImageLoader = new AsyncImageLoader(ReleaseCarFragment.this, 1, 3);

        gv_photo = (MyGridView) view.findViewById(R.id.gv_photo);
        mPhotoUploadThumbnailAdapter = new PhotoUploadThumbnailAdapter(getActivity());
        gv_photo.setAdapter(mPhotoUploadThumbnailAdapter);
        setGvOnItemClickTakePhoto();
        edtxt_remark = (EditText) view.findViewById(R.id.edtxt_remark);
        edtxt_remark.setHint(R.string.txt_remark);
        edtxt_remark.setText(edtxt_remark_str);
        btn_commit = (Button) view.findViewById(R.id.btn_commit);
        common_id_ll_loading = (LoadingView) view.findViewById(R.id.common_id_ll_loading);

        /** 初始化数据 **/
        if (carMapEntity != null && !carMapEntity.isEmpty()) {
            init();
        }
    }

    //向GridView的每一个Item添加一个OnItemClickListener
    private void setGvOnItemClickTakePhoto() {

        gv_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Each tap gets a name from the current time, for example a time of 123 gives
                // "avatar_123.png", so photos taken in sequence get separate file names.
                String fileName = "avatar_" + System.currentTimeMillis()
                        + ".png";
                takePicture(position, fileName);
            }
        });

    }

    /**
     * Attaches handlers to views built by initView; a null view here means initView met an
     * is_short_split value other than 0 or 1.
     */
    private void setClickListener() {
        txt_start_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values other than 0 and 1 match no case, so the tap does nothing.
                switch (is_short_split) {
                    case 0:        //城市，区
                        startSelectAddressActivity();
                        break;
                    case 1:        // 百度
                        startBaiduAddressActivity();
                        break;
                }
            }
        });
        txt_end_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (is_short_split) {
                    case 0:
                        endSelectAddressActivity();
                        break;
                    case 1:
                        endBaiduAddressActivity();
                        break;
                }
            }
        });
        // Passes the list last stored by resultAddress case 4; the end-area row does the same with
        // case 5.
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

        txt_manager_driver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The vehicle choice returns with result code 4100; request code 1 is not checked
                // later because onActivityResult dispatches on result codes only.
                Intent intent = new Intent(getActivity(), DriverManagerListActivity.class);
                intent.putExtra("manager_driver_status", 1);
                startActivityForResult(intent, 1);
            }
        });

        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation gates the upload; a failed check has already shown its toast or
                // opened the login screen.
                if (isHasNoEmptyInfo()) {
                    if (mUploadPictureTask != null) {
                        mUploadPictureTask.cancel(true);
                        mUploadPictureTask = null;
                    }

                    mUploadPictureTask = new UploadPictureTask();
                    mUploadPictureTask.execute();


                }
            }
        });
    }

    /**
     * Reads the existing car by fixed index positions of carMapEntity, so the indices must match
     * that entity's layout; in mode 1 the shown addresses come from the stored strings at 4 and 45
     * instead of being rebuilt from province, city and county.
     */
    private void init() {
        carPlatNoStr = carMapEntity.getString(29);

        start_province = carMapEntity.getString(6);
        start_city = carMapEntity.getString(3);
        start_county = carMapEntity.getString(5);
        end_province = carMapEntity.getString(47);
        end_city = carMapEntity.getString(44);
        end_county = carMapEntity.getString(46);

        String ocar_length_id = carMapEntity.getString(8);
        // The length id is placed into the txt_car_length format; publishCar later strips every
        // "米" from the result, so "9.6米" would be sent as "9.6".
        car_length_str = String.format(getString(R.string.txt_car_length), ocar_length_id);
        car_type_id = carMapEntity.getInt(11);
        car_type_str = LogisticsContants.getCarType(getActivity(), car_type_id);
        carCurAddressStr = carMapEntity.getString(0);
        edtxt_remark_str = carMapEntity.getString(7);
        sourceCarId = carMapEntity.getString(37);
        switch (is_short_split) {
            case 0:
                txt_start_address_str = LogisticsContants.getAddress(start_province, start_city, start_county);
                txt_end_address_str = LogisticsContants.getAddress(end_province, end_city, end_county);
                break;
            case 1:
                txt_start_address_str = carMapEntity.getString(4);
                txt_end_address_str = carMapEntity.getString(45);
                break;
        }
        txt_start_address.setText(txt_start_address_str);
        txt_end_address.setText(txt_end_address_str);
        txt_start_area_str = carMapEntity.getString(13);
        txt_start_area.setText(txt_start_area_str);
        edtxt_start_area_1.setText(txt_start_area_str);
        txt_end_area_str = carMapEntity.getString(14);
        txt_end_area.setText(txt_end_area_str);
        // The driver row shows the plate number, the same index 5 value onActivityResult shows
        // after a vehicle is picked.
        txt_manager_driver_str = carPlatNoStr;
        txt_manager_driver.setText(txt_manager_driver_str);
        edtxt_remark.setText(edtxt_remark_str);
        String previewPic = carMapEntity.getString(30);

        // Each path read back into imgPathStrs becomes a PictureItem appended to m_lstPictures,
        // which is created on first use; a null imgPathStrs counts as no pictures.
        parsePicUrl(previewPic);
        int imgSize = imgPathStrs == null ? 0 : imgPathStrs.size();
        for (int i = 0; i < imgSize; i++) {
            String picPath = imgPathStrs.get(i);
            Loger.e("imgSize size is " + imgSize + " path is " + imgPathStrs.get(i));
            PictureItem pictureItem = newPictureItem(picPath);
            if (m_lstPictures == null) {
                m_lstPictures = new ArrayList<PictureItem>();
            }
            m_lstPictures.add(pictureItem);
        }
        Loger.e("m_lstPictures size is " + (m_lstPictures == null ? 0 : m_lstPictures.size()));
        // The adapter is only given the list when it holds pictures, leaving an empty grid as
        // initView built it.
        if (m_lstPictures != null && !m_lstPictures.isEmpty()) {
            mPhotoUploadThumbnailAdapter.setData(m_lstPictures);
            mPhotoUploadThumbnailAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Refreshes the grid after an image finishes loading so its thumbnail appears.
     */
    @Override
    public void success(ImageInfo imageInfo) {
        super.success(imageInfo);
        Loger.e("load pic success ...");
        if (mPhotoUploadThumbnailAdapter != null) {
            mPhotoUploadThumbnailAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing when sourceCarId is empty; otherwise the delete result goes through
     * CarsPublishUpdateViewAsyncCallback, whose messages follow requestType.
     */
    public void deletePublicCar() {
        if (mPublishCarController == null) {
            mPublishCarController = new PublishCarController();
        }
        if (!LogisticsContants.isEmpty(sourceCarId)) {
            mPublishCarController.carDeletePublishFromRemote(new CarsPublishUpdateViewAsyncCallback(), sourceCarId);
        }
    }

    /**
     * Returns true only when every check passes; each failing branch shows one message, and the
     * first failing check in order wins.
     */
    private boolean isHasNoEmptyInfo() {
        boolean isNoEmpty = false;
        // Reloads the stored account when the token is empty or the user id negative, so the login
        // check below sees current values.
        if (LogisticsContants.isEmpty(LogisticsContants.sUserToken) || LogisticsContants.sUserId < 0) {
            LocalLoginDao.getInstance().setAccountInfo();
        }
        if (is_short_split == 1 && edtxt_start_area_1 != null) {
            // In mode 1 the run line is typed into edtxt_start_area_1, so its text replaces
            // txt_start_area_str before the checks. Mode 0 keeps the run line selected in
            // txt_start_area.
            txt_start_area_str = edtxt_start_area_1.getText().toString();
        }
        // Mode 0 needs province and city for both ends, county is optional; mode 1 needs only a
        // non-empty run line and checks no address.
        if (is_short_split == 0 && (LogisticsContants.isEmpty(start_province) || LogisticsContants.isEmpty(start_city))) {
            ToastHelper.getInstance().showShortMsg(getString(R.string.txt_start_address_empty));
        }else if (is_short_split == 0 && (LogisticsContants.isEmpty(end_province) || LogisticsContants.isEmpty(end_city))) {
            ToastHelper.getInstance().showShortMsg(getString(R.string.txt_desti_address_empty));
        }else if (is_short_split == 1 && LogisticsContants.isEmpty(txt_start_area_str)) {
            ToastHelper.getInstance().showShortMsg(getString(R.string.txt_input_run_line_empty));
        } else if (LogisticsContants.sUserId == -1) {  //如果没登入就跳到对应的
            // A second account reload is tried; the method still returns false here even when it
            // succeeds, so the user taps commit again, and if it fails the login screen opens and
            // the host activity finishes.
            boolean isAccountExist = LocalLoginDao.getInstance().setAccountInfo();
            if (!isAccountExist || LogisticsContants.sUserId == -1) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                intent.putExtra("login_from_type", 1);
                startActivityForResult(intent, 0);
                getActivity().finish();
            }
        } else {
            isNoEmpty = true;
        }
        return isNoEmpty;
    }


    /**
     * Called from UploadPictureTask.onPostExecute with the "@"-joined picture URLs, or an empty
     * string when there are none.
     */
    private void publishCar(String picUrl) {
        if (mDriverInfoEntity != null) {
            car_length_str = mDriverInfoEntity.getString(1);
            String car_type_idStr = mDriverInfoEntity.getString(3);
            if (!LogisticsContants.isEmpty(car_type_idStr)) {
                car_type_id = Integer.parseInt(car_type_idStr);
            }
            carLoadStr = mDriverInfoEntity.getString(2);
            carPlatNoStr = mDriverInfoEntity.getString(5);
        }

        // Positional request: slots 0 to 14 hold car, address, remark, picture and area data, 15
        // and 16 are set only for a new publish, 17 holds the token, 18 only the modify id, 19 to
        // 20 and 27 to 30 only mode 1 data, and 24 to 25 the device location.
        Object[] objs = new Object[31];


        // Unset slots stay null, so the controller receives null for a missing plate, car type,
        // load or picture list.
        if (!LogisticsContants.isEmpty(carPlatNoStr)) {
            objs[0] = carPlatNoStr;
        }
        objs[1] = start_province;
        objs[2] = start_city;
        objs[3] = start_county;
        objs[4] = end_province;
        objs[5] = end_city;
        objs[6] = end_county;
        // An empty or null length is sent as "", not null.
        String new_car_length_str = "";
        if (!LogisticsContants.isEmpty(car_length_str)) {
            new_car_length_str = car_length_str.replace("米", "");
        }
        objs[7] = new_car_length_str;
        if (car_type_id >= 0) {
            objs[8] = car_type_id;
        }
        if (!LogisticsContants.isEmpty(carLoadStr)) {
            objs[9] = carLoadStr;
        }
        // Falls back to the global address when no current address was loaded, and keeps it in the
        // field for later calls.
        if (LogisticsContants.isEmpty(carCurAddressStr)) {
            carCurAddressStr = LogisticsContants.sAddress;
        }
        objs[10] = carCurAddressStr;
        // Takes the remark as typed at commit time, overriding what init or restore loaded.
        if (edtxt_remark != null && edtxt_remark.getText() != null) {
            edtxt_remark_str = edtxt_remark.getText().toString();
        }

        if (!LogisticsContants.isEmpty(picUrl)) {
            objs[12] = picUrl;
        }
        objs[11] = edtxt_remark_str == null ? "" : edtxt_remark_str.toString();
        objs[17] = LogisticsContants.sUserToken;
        objs[13] = txt_start_area_str;
        objs[14] = txt_end_area_str;

        // Only mode 1 sends the free-text addresses and coordinates, with each longitude in the
        // slot before its latitude.
        switch (is_short_split) {
            case 1:
                Loger.e("txt_start_area_str is " + txt_start_area_str + " ---txt_end_area_str--- " + txt_end_area_str);
                objs[19] = txt_start_address_str;
                objs[20] = txt_end_address_str;
                objs[28] = txt_departure_latitude;
                objs[27] = txt_departure_longitude;
                objs[30] = txt_reached_latitude;
                objs[29] = txt_reached_longitude;
                break;
        }
        // A negative device coordinate is left out and its slot stays null.
        if (LogisticsContants.sLongitude >= 0.0) {
            objs[24] = LogisticsContants.sLongitude;
        }
        if (LogisticsContants.sLatitude >= 0.0) {
            objs[25] = LogisticsContants.sLatitude;
        }
        // Modify sends slot 18 and uses the modify call; new publish sends user id and mode and
        // uses the publish call. Each path cancels a pending request of the same kind on an
        // existing controller first.
        switch (requestType) {
            case 0:
                // Without an id there is nothing to modify, so the host activity finishes and
                // nothing is sent.
                if (LogisticsContants.isEmpty(sourceCarId)) {
                    getActivity().finish();
                    break;
                }
                objs[18] = sourceCarId;
                if (mPublishCarController == null) {
                    mPublishCarController = new PublishCarController();
                } else {
                    mPublishCarController.cancelModifyPublishCar();
                }
                mPublishCarController.carModifyPublishFromRemote(new CarsPublishUpdateViewAsyncCallback(), objs);
                break;
            case 1:
                objs[16] = LogisticsContants.sUserId;
                objs[15] = is_short_split;
                if (mPublishCarController == null) {
                    mPublishCarController = new PublishCarController();
                } else {
                    mPublishCarController.cancelPublishCar();
                }
                mPublishCarController.carPublishFromRemote(new CarsPublishUpdateViewAsyncCallback(), objs);
                break;
        }

    }

    /**
     * Cancels controller requests before the view goes away, so no callback works on a destroyed
     * view.
     */
    @Override
    public void onDestroyView() {
        if (mPublishCarController != null) {
            mPublishCarController.cancelAllTasks();
        }
        super.onDestroyView();
    }

    /**
     * Dispatches on resultCode only; requestCode is logged but not used.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Loger.e("requestCode is " + requestCode + " result Code is " + resultCode);
        if (resultCode == ResultCode.RESULT_ADDRESS) {
            resultAddress(data);
        } else if (resultCode == 4101) {
            getActivity().setResult(4100);
            getActivity().finish();
        } else if (resultCode == 4097) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            intent.putExtra("login_from_type", 1);
            startActivityForResult(intent, 0);
            getActivity().finish();
        } else if (resultCode == 4100) {
            if (data != null) {
                mDriverInfoEntity = data.getParcelableExtra("driver_info_map_entity");
                if (mDriverInfoEntity != null && !mDriverInfoEntity.isEmpty()) {
                    txt_manager_driver_str = mDriverInfoEntity.getString(5);
                    txt_manager_driver.setText(txt_manager_driver_str);
                }
            }
        } else if (resultCode == 257) {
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
                            // The double is stored as its decimal string, so 116.4 becomes
                            // "116.4".
                            double longitude = data.getDoubleExtra("longitude_params", 0);
                            txt_departure_longitude = String.valueOf(longitude);
                        }
                        if (data.hasExtra("latitude_params")) {
                            double latitude = data.getDoubleExtra("latitude_params", 0);
                            txt_departure_latitude = String.valueOf(latitude);
                        }
                        Loger.e("start province is " + start_province
                                + " city " + start_city
                                + " county " + start_county
                                + " address " + txt_start_address_str
                                + " longitude " + txt_departure_longitude
                                + " latitude " + txt_departure_latitude);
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
                            txt_reached_longitude = String.valueOf(longitude);
                        }
                        if (data.hasExtra("latitude_params")) {
                            double latitude = data.getDoubleExtra("latitude_params", 0);
                            txt_reached_latitude = String.valueOf(latitude);
                        }
                        Loger.e("end province is " + end_province
                                + " city " + end_city
                                + " county " + end_county
                                + " address " + txt_end_address_str
                                + " longitude " + txt_reached_longitude
                                + " latitude " + txt_reached_latitude);
                        txt_end_address.setText(txt_end_address_str);
                        break;
                }
            }

        }

    }


    /**
     * Rebuilds the start label from province, city and county and sets its text colour to black;
     * setEndAddress does the same for the destination.
     */
    private void setStartAddress() {
        txt_start_address_str = LogisticsContants.getAddress(start_province, start_city, start_county);
        txt_start_address.setText(txt_start_address_str);
        txt_start_address.setTextColor(getResources().getColor(R.color.black));
    }

    private void setEndAddress() {
        txt_end_address_str = LogisticsContants.getAddress(end_province, end_city, end_county);
        txt_end_address.setText(txt_end_address_str);
        txt_end_address.setTextColor(getResources().getColor(R.color.black));
    }

    /**
     * request_type 1 and 2 update the picked province, city and county, 4 and 5 the area lists;
     * any other value, including the -1 default, is ignored.
     */
    private void resultAddress(Intent data) {
        if (data != null && data.hasExtra("request_type")) {
            int request_type = data.getIntExtra("request_type", -1);
            /*不同的请求类别返回不同值
            * 1-选择地址(出发地),2-选择地址(目的地),4-出发地区域,5-目的地区域
                *
                * */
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

                // Joins the name at index 2 of each picked area with commas, so names A, B and C
                // become "A,B,C" and an empty list gives "". A missing extras bundle keeps the
                // previous list but still rebuilds the text.
                case 4:
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        mStartAreaList = bundle.getParcelableArrayList("area_info");
                    }
                    int size = mStartAreaList == null ? 0 : mStartAreaList.size();
                    StringBuffer strBuf = new StringBuffer();
                    for (int i = 0; i < size; i++) {
                        MapEntity entity = mStartAreaList.get(i);
                        String cityName = entity.getString(2);
                        strBuf.append(cityName);
                        if (i != (size - 1)) {
                            strBuf.append(",");
                        }
                    }
                    txt_start_area_str = strBuf.toString();
                    txt_start_area.setText(txt_start_area_str);
                    break;

                case 5:
                    Bundle endBundle = data.getExtras();
                    if (endBundle != null) {
                        mEndAreaList = endBundle.getParcelableArrayList("area_info");
                    }
                    int end_size = mEndAreaList == null ? 0 : mEndAreaList.size();
                    StringBuffer end_strBuf = new StringBuffer();
                    for (int i = 0; i < end_size; i++) {
                        MapEntity entity = mEndAreaList.get(i);
                        String cityName = entity.getString(2);
                        end_strBuf.append(cityName);
                        if (i != (end_size - 1)) {
                            end_strBuf.append(",");
                        }
                    }
                    txt_end_area_str = end_strBuf.toString();
                    txt_end_area.setText(txt_end_area_str);
                    break;

            }
        }

    }

    /**
     * Runs before every publish: uploads local photos, collects short URLs and then calls
     * publishCar on the main thread.
     */
    private class UploadPictureTask extends AsyncTask<Void, Void, Void> {

        StringBuffer uploadStrBuf;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (common_id_ll_loading != null) {
                common_id_ll_loading.showLoading();
            }
        }

        /**
         * Clears mUploadException before the loop so onPostExecute only sees failures from this
         * run.
         */
        @Override
        protected Void doInBackground(Void... params) {
            mUploadException = null;
            uploadStrBuf = new StringBuffer();
            int size = m_lstPictures == null ? 0 : m_lstPictures.size();
            for (int i = 0; i < size; i++) {
                PictureItem pictureItem = m_lstPictures.get(i);
                PictureModel pictureModel = new PictureModel();
                String imgFile = pictureItem.mPictureFileName;
                if (!LogisticsContants.isEmpty(imgFile)) {
                    String shortUrl;
                    // Pictures whose name starts with either remote prefix are not uploaded again;
                    // SERVICE_URL is removed from the name to leave the short form, other files go
                    // through uploadShortSplitStr.
                    if (imgFile.startsWith(ConfigProperties.SERVICE_URL) || imgFile.startsWith(LogisticsContants.PHOTO_URL)) {
                        shortUrl = imgFile.replace(ConfigProperties.SERVICE_URL, "");
                    } else {
                        shortUrl = uploadShortSplitStr(pictureModel, pictureItem.mPictureFileName);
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

        /**
         * On failure the loading view is hidden and an error dialog shown without publishing; on
         * success the loading view stays up until the publish callback hides it.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (getActivity() != null && !getActivity().isFinishing()) {
                if (mUploadException != null) {
                    if (common_id_ll_loading != null) {
                        common_id_ll_loading.hideLoading();
                    }
                    new ViewHelper(getActivity()).showErrorDialog(mUploadException);
                    return;
                }
                String s;
                s = uploadStrBuf == null ? "" : uploadStrBuf.toString();
                Loger.e("uploadurl is " + s);
                publishCar(s);
            }
        }
    }

    /**
     * Receives the publish, modify and delete results from PublishCarController; every UI step
     * checks that the activity is still there and not finishing.
     */
    private class CarsPublishUpdateViewAsyncCallback implements BaseController.UpdateViewAsyncCallback<String> {

        @Override
        public void onPreExecute() {
            if (common_id_ll_loading != null) {
                common_id_ll_loading.showLoading();
            }

        }

        /**
         * Result "1" means success in both modes: a toast, result 4100 for the caller and the host
         * activity closes. For a new publish, "-1" and "0" have their own messages and anything
         * else gets the generic failure; for a modify, anything but "1" is a failure.
         */
        @Override
        public void onPostExecute(String result) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                if (common_id_ll_loading != null) {
                    common_id_ll_loading.hideLoading();
                }
                Loger.e("result is " + result);
                // requestType is read when the result arrives, so a delete started by
                // deletePublicCar is reported through these same messages.
                switch (requestType) {
                    case 0:        //修改返回值为0表示，失败，1表示成功
                        if (TextUtils.equals("1", result)) {
                            ToastHelper.getInstance().showShortMsg(getString(R.string.txt_operate_success));
                            getActivity().setResult(4100);
                            getActivity().finish();
                        } else {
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
                        } else if (TextUtils.equals("0", result)) {
                            ToastHelper.getInstance().showShortMsg(getString(R.string.txt_publish_fail_data_error));
                        } else {
                            ToastHelper.getInstance().showShortMsg(getString(R.string.txt_publish_fail));
                        }
                        break;
                }
            }

        }

        /**
         * Only hides the loading view; no message is shown for a cancelled request.
         */
        @Override
        public void onCancelled() {
            if (getActivity() != null && !getActivity().isFinishing()) {
                if (common_id_ll_loading != null) {
                    common_id_ll_loading.hideLoading();
                }
            }
        }

        /**
         * Hides the loading view and shows the controller's exception in an error dialog.
         */
        @Override
        public void onException(IException ie) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                if (common_id_ll_loading != null) {
                    common_id_ll_loading.hideLoading();
                }
                Loger.e("ie is " + ie);
                new ViewHelper(getActivity()).showErrorDialog(ie);
            }
        }
    }

}
