/*
 * Starts a fetch of the current user's account info when created, passing the cached user id as it
 * stands at that moment, with no reload from local storage. This class sets no layout, and all
 * four callback hooks are empty, so the result, a cancellation and an error all have no visible
 * effect.
 */
package com.drarilin.help.activity.main.person;

import android.os.Bundle;

import com.drarilin.help.activity.BaseActivity;
import com.drarilin.help.controller.AccountInfoController;
import com.drarilin.help.utils.LogisticsContants;
import com.jalmetec.framework.controller.BaseController;
import com.jalmetec.framework.exception.IException;
import com.jalmetec.framework.model.MapEntity;

/**
 * @Description 我的个人信息
 * @Package com.drarilin.help.activity.main.person
 */
public class MyAccountInfoActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once, and sent as is even when unset.
        int userId = LogisticsContants.sUserId;
        AccountInfoController accountInfoController = new AccountInfoController();
        accountInfoController.my_account_info(new AccountInfoView(), userId);
    }

    /**
     * 获取个人信息的回调
     */
    private class AccountInfoView implements BaseController.UpdateViewAsyncCallback<MapEntity>{
        @Override
        public void onPreExecute() {

        }

        @Override
        public void onPostExecute(MapEntity mapEntity) {

        }

        @Override
        public void onCancelled() {

        }

        @Override
        public void onException(IException ie) {

        }
    }
}
