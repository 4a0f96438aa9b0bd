/*
 * Runs four profile-completion requests as framework async tasks, each forwarding its arguments to
 * one shared PerfectInfoModel. Each public start method hands BaseController.doAsyncTask four
 * things: an int key, the view callback that receives the MapEntity result, an anonymous callback
 * that passes its varargs to the matching model method, and the caller's argument array. The four
 * keys are distinct within this class. cancelPerfectInfo passes the same key as
 * perfectInfoFromRemote, so the two refer to the same task.
 */
package com.drarilin.help.controller;

import com.drarilin.help.model.PerfectInfoModel;
import com.jalmetec.framework.controller.BaseController;
import com.jalmetec.framework.exception.IException;
import com.jalmetec.framework.model.MapEntity;

/**
 * 用户信息完善Controller
 */
public class PerfectInfoController extends BaseController {
    //异步任务key
    private static final int PREFECT_CARS = 1;
    private static final int PREFECT_GOODS = 2;
    private static final int PREFECT_COMPANY = 3;
    private static final int PERFECT_INFO = 4;
    /**
     * Created once in the constructor and read by every anonymous task callback below through the
     * enclosing controller, so it must exist before any task starts.
     */
    private PerfectInfoModel perfectInfoMode;

    public PerfectInfoController() {
        perfectInfoMode = new PerfectInfoModel();
    }

    /**
     * The MapEntity returned by the model's perfectInfoFromRemote is what viewUpdateCallback
     * receives. An IException thrown by the model leaves the task through the callback's declared
     * throws clause.
     */
    public void perfectInfoFromRemote(UpdateViewAsyncCallback<MapEntity> viewUpdateCallback, Object[] objs) {
        super.<MapEntity>doAsyncTask(PERFECT_INFO, viewUpdateCallback, new DoAsyncTaskCallback<Object, MapEntity>() {

            @Override
            public MapEntity doAsyncTask(Object... params) throws IException {
                return perfectInfoMode.perfectInfoFromRemote(params);
            }
        }, objs);
    }

    public void cancelPerfectInfo() {
        // Uses PERFECT_INFO, the constant perfectInfoFromRemote registers under; the pairing holds
        // only while both name the same field.
        super.cancel(PERFECT_INFO);
    }

    public void perfectCarsFromRemote(UpdateViewAsyncCallback<MapEntity> viewUpdateCallback, Object[] objs) {
        super.<MapEntity>doAsyncTask(PREFECT_CARS, viewUpdateCallback, new DoAsyncTaskCallback<Object, MapEntity>() {

            @Override
            public MapEntity doAsyncTask(Object... params) throws IException {
                return perfectInfoMode.perfectCarsFromRemote(params);
            }
        }, objs);
    }

    public void perfectGoodsFromRemote(UpdateViewAsyncCallback<MapEntity> viewUpdateCallback, Object[] objs) {
        super.<MapEntity>doAsyncTask(PREFECT_GOODS, viewUpdateCallback, new DoAsyncTaskCallback<Object, MapEntity>() {

            @Override
            public MapEntity doAsyncTask(Object... params) throws IException {
                // The model method is spelled prefectGoodsFromRemote, and the one below
                // prefectCompanyFromRemote, although the controller methods are spelled perfect.
                return perfectInfoMode.prefectGoodsFromRemote(params);
            }
        }, objs);
    }

    public void perfectCompanyFromRemote(UpdateViewAsyncCallback<MapEntity> viewUpdateCallback, Object[] objs) {
        super.<MapEntity>doAsyncTask(PREFECT_COMPANY, viewUpdateCallback, new DoAsyncTaskCallback<Object, MapEntity>() {

            @Override
            public MapEntity doAsyncTask(Object... params) throws IException {
                return perfectInfoMode.prefectCompanyFromRemote(params);
            }
        }, objs);
    }

}
