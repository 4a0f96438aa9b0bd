/*
 * Shows contact details for the owner of a source, which is identified by the source_id and
 * source_type extras of the launching intent. onCreate reads the extras, then requestSourceOwner
 * checks them and starts one owner request through a reused controller. The callback fills the
 * phone and name from the returned entity and the company name from the extra. The request is
 * cancelled before being sent again and once more in onDestroy.
 */
package com.drarilin.help.activity.main.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarilin.help.R;
import com.drarilin.help.activity.BaseActivity;
import com.drarilin.help.controller.AccountInfoController;
import com.drarilin.help.dao.local.LocalLoginDao;
import com.drarilin.help.utils.LogisticsContants;
import com.drarilin.help.utils.ViewHelper;
import com.drarilin.help.view.LoadingView;
import com.jalmetec.framework.controller.BaseController;
import com.jalmetec.framework.exception.IException;
import com.jalmetec.framework.model.MapEntity;
import com.jalmetec.framework.view.ViewInject;
import com.jalmetec.framework.view.ViewUtils;

/**
 * @Description 个人信息
 * @Package com.drarilin.help.activity.main.person
 */
public class PersonInfoActivity extends BaseActivity {
    /**
     * 头像资料
     */
    @ViewInject(R.id.img_avatar)
    private ImageView img_avatar;

    /**
     * 车辆资料
     */
    @ViewInject(R.id.img_vehicle)
    private ImageView img_vehicle;

    /**
     * 姓名
     */
    @ViewInject(R.id.txt_name)
    private TextView txt_name;

    /**
     * 电话
     */
    @ViewInject(R.id.txt_phone)
    private TextView txt_phone;

    /**
     * 公司名称
     */
    @ViewInject(R.id.txt_company_name)
    private TextView txt_company_name;

    /**
     * 资源ID
     */
    private String sourceId;

    /**
     * 资源类型
     */
    private int sourceType;

    /**
     * 公司名称
     */
    private String companyName;

    /**
     * 网络控制器
     */
    private AccountInfoController mAccountInfoController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_info_layout);
        setBaseTitle(getString(R.string.txt_person_info));
        btn_publish.setVisibility(View.GONE);
        Intent intent = getIntent();
        if (intent != null){
            sourceId = intent.getStringExtra("source_id");
            sourceType = intent.getIntExtra("source_type", 0);
            companyName = intent.getStringExtra("company_name");
        }
        // A missing or empty company_name extra is replaced by the fixed text for an individual.
        if (LogisticsContants.isEmpty(companyName))
            companyName = "个人";
        // Injection runs after the extras are read but before requestSourceOwner, whose callback
        // writes to the injected text views.
        ViewUtils.inject(this);
        // The loading view is a field inherited from the base activity, so it is looked up here
        // rather than injected.
        common_id_ll_loading = (LoadingView) findViewById(R.id.common_id_ll_loading);
        requestSourceOwner();
    }

    /**
     * 请求货源或车源的所有者信息
     */
    private void requestSourceOwner(){
        // Only an empty token triggers a reload from local storage; the user id is not checked
        // here.
        if (LogisticsContants.isEmpty(LogisticsContants.sUserToken))
            LocalLoginDao.getInstance().setAccountInfo();
        // With no source id, or a type of zero or below, there is nothing to ask for, so the
        // screen closes. For example, a missing source_type extra gives the default 0 and the
        // screen finishes.
        if (LogisticsContants.isEmpty(sourceId) || sourceType <= 0){
            finish();
            return;
        }
        // Positional arguments: source id, type, an unset third slot, then the token.
        Object[] objs = new Object[]{sourceId, sourceType, null, LogisticsContants.sUserToken};
        if (null == mAccountInfoController){
            mAccountInfoController = new AccountInfoController();
        }
        else
            mAccountInfoController.cancel_get_resource_owner();
        mAccountInfoController.get_resource_owner(new GetResourceOwnerView(), objs);
    }

    @Override
    protected void onDestroy() {
        if (null != mAccountInfoController){
            // Stops a pending owner request when the screen goes away.
            mAccountInfoController.cancel_get_resource_owner();
        }
        super.onDestroy();
    }

    /**
     * 获取资源拥有者信息的请求回调
     */
    private class GetResourceOwnerView implements BaseController.UpdateViewAsyncCallback<MapEntity>{
        @Override
        public void onPreExecute() {
            if (null != common_id_ll_loading)
                common_id_ll_loading.showLoading();
        }

        @Override
        public void onPostExecute(MapEntity mapEntity) {
            if(PersonInfoActivity.this == null || PersonInfoActivity.this.isFinishing()) return;
            if (null != common_id_ll_loading)
                common_id_ll_loading.hideLoading();
            // A null or empty entity hides the loader but leaves every field untouched, so the
            // company name is not shown either.
            if (null == mapEntity || mapEntity.isEmpty())
                return;
            // Values are read by fixed position in the returned entity: index 10 fills the phone
            // text and index 16 fills the name.
            String mobile = mapEntity.getString(10);
            txt_phone.setText(mobile);
            String name = mapEntity.getString(16);
            txt_name.setText(name);
            txt_company_name.setText(companyName);
        }

        /**
         * Cancellation leaves the loading indicator as it is.
         */
        @Override
        public void onCancelled() {

        }

        @Override
        public void onException(IException e) {
            if(PersonInfoActivity.this == null || PersonInfoActivity.this.isFinishing()) return;
            if (null != common_id_ll_loading)
                common_id_ll_loading.hideLoading();
            // Unlike the assistant screen, an error here leaves this screen open behind the
            // dialog.
            new ViewHelper(PersonInfoActivity.this).showErrorDialog(e);
        }
    }
}
