package com.drarilin.help.activity.main.person;

import android.os.Bundle;

import com.drarilin.help.activity.BaseActivity;
import com.drarilin.help.controller.LogisticNewsController;
import com.drarilin.help.utils.LogisticsContants;
import com.drarilin.help.utils.ViewHelper;
import com.jalmetec.framework.controller.BaseController;
import com.jalmetec.framework.exception.IException;
import com.jalmetec.framework.model.MapEntity;
import com.jalmetec.framework.util.Loger;

import java.util.ArrayList;

/**
 * @Description 物流资讯
 * @Package com.drarilin.help.activity.main.person
 */
public class LogisticsNewsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same fixed page arguments are sent on every launch, with the user's token in the
        // slot the DAO reads (RemoteLogisticNewsDao.LogisticNewsInfo).
        Object[] objs = {1, 10, LogisticsContants.sUserToken};
        LogisticNewsController logisticNewsController = new LogisticNewsController();
        logisticNewsController.logisticNewsFromRemote(new LogisticNewsUpdate(), objs);
    }

    /**
     * Results and cancellation are ignored. Only errors reach the user, through an error dialog,
     * unless the screen is already closing.
     */
    public class LogisticNewsUpdate implements BaseController.UpdateViewAsyncCallback<ArrayList<MapEntity>>{

        @Override
        public void onPreExecute() {

        }

        @Override
        public void onPostExecute(ArrayList<MapEntity> result) {

        }

        @Override
        public void onCancelled() {

        }

        @Override
        public void onException(IException ie) {
            Loger.e("ie is " + ie);
            if (!LogisticsNewsActivity.this.isFinishing()) {
                new ViewHelper(LogisticsNewsActivity.this).showErrorDialog(ie);
            }
        }
    }
}
