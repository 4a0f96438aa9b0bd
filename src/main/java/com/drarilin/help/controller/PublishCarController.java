/*
 * Publishes, lists, edits, deletes and republishes car listings through one CarPublishModel,
 * running each operation as a framework async task under its own int key from 1 to 5. The publish,
 * list and modify calls forward the caller's Object array unchanged. Delete and republish take a
 * single id String and wrap it in a one-element array that the task reads back as params[0]. Each
 * of the five keys has a cancel method that passes the same constant.
 */
package com.drarilin.help.controller;

import com.drarilin.help.model.CarPublishModel;
import com.jalmetec.framework.controller.BaseController;
import com.jalmetec.framework.exception.IException;
import com.jalmetec.framework.model.MapEntity;

import java.util.ArrayList;

public class PublishCarController extends BaseController {
    private static final int CARS_PUBLISH_KEY = 1;
    private static final int CARS_PUBLISH_LIST_KEY = 2;
    private static final int CARS_DELETE_PUBLISH_KEY = 3;
    private static final int CARS_RE_PUBLISH_KEY = 4;
    private static final int CARS_MODIFY_PUBLISH_KEY = 5;
    /**
     * Built in the constructor and shared by every task callback this controller starts.
     */
    private CarPublishModel carPublishModel;

    public PublishCarController() {
        this.carPublishModel = new CarPublishModel();
    }

    public void carPublishFromRemote(UpdateViewAsyncCallback<String> viewUpdateCallback, Object[] objs) {
        super.<String>doAsyncTask(CARS_PUBLISH_KEY, viewUpdateCallback, new DoAsyncTaskCallback<Object, String>() {

            @Override
            public String doAsyncTask(Object... params) throws IException {
                return carPublishModel.publishCarFromRemote(params);
            }

        }, objs);
    }

    /**
     * Returns the model's list rather than a String, so its view callback is typed
     * ArrayList<MapEntity>.
     */
    public void carListPublishFromRemote(UpdateViewAsyncCallback<ArrayList<MapEntity>> viewUpdateCallback,
            Object[] objs) {
        super.<ArrayList<MapEntity>>doAsyncTask(CARS_PUBLISH_LIST_KEY, viewUpdateCallback,
                new DoAsyncTaskCallback<Object, ArrayList<MapEntity>>() {

                    @Override
                    public ArrayList<MapEntity> doAsyncTask(Object... params) throws IException {
                        return carPublishModel.publishCarListFromRemote(params);
                    }

                }, objs);
    }

    public void carModifyPublishFromRemote(UpdateViewAsyncCallback<String> viewUpdateCallback, Object[] objs) {
        super.<String>doAsyncTask(CARS_MODIFY_PUBLISH_KEY, viewUpdateCallback, new DoAsyncTaskCallback<Object, String>() {

            @Override
            public String doAsyncTask(Object... params) throws IException {
                return carPublishModel.modifyPublishCarFromRemote(params);
            }

        }, objs);
    }

    public void carDeletePublishFromRemote(UpdateViewAsyncCallback<String> viewUpdateCallback, String sourceCarId) {
        // The callback is typed <String, String> so that its varargs parameter is a String array,
        // matching the new String[]{sourceCarId} passed below.
        super.<String>doAsyncTask(CARS_DELETE_PUBLISH_KEY, viewUpdateCallback, new DoAsyncTaskCallback<String, String>() {

            @Override
            public String doAsyncTask(String... params) throws IException {
                // Only params[0] is read; a null sourceCarId is still wrapped and reaches the
                // model as null.
                return carPublishModel.deletePublishCarFromRemote(params[0]);
            }

        }, new String[]{sourceCarId});
    }

    public void carRePublishFromRemote(UpdateViewAsyncCallback<String> viewUpdateCallback, String source_car_id) {
        // Same single-id wrapping as the delete call, but under CARS_RE_PUBLISH_KEY and calling
        // rePublishCarFromRemote.
        super.<String>doAsyncTask(CARS_RE_PUBLISH_KEY, viewUpdateCallback, new DoAsyncTaskCallback<String, String>() {

            @Override
            public String doAsyncTask(String... params) throws IException {
                return carPublishModel.rePublishCarFromRemote(params[0]);
            }

        }, new String[]{source_car_id});
    }

    /**
     * Each cancel method differs from its start method only by the key, and it must name the same
     * constant as that start call.
     */
    public void cancelRePublishCar() {
        super.cancel(CARS_RE_PUBLISH_KEY);
    }

    public void cancelDeletePublishCar() {
        super.cancel(CARS_DELETE_PUBLISH_KEY);
    }

    /**
     * 取消修改发布车源源
     */
    public void cancelModifyPublishCar() {
        super.cancel(CARS_MODIFY_PUBLISH_KEY);
    }

    /**
     * 取消查询车源列表
     */
    public void cancelPublishListCar() {
        super.cancel(CARS_PUBLISH_LIST_KEY);
    }

    /**
     * 取消车源源发布
     */
    public void cancelPublishCar() {
        super.cancel(CARS_PUBLISH_KEY);
    }
}
