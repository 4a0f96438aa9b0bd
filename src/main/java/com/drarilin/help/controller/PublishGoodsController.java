/*
 * Drives goods listings and orders through one GoodsPublishModel, running each operation as a
 * framework async task under its own int key from 1 to 8. The operations are submitting,
 * confirming and cancelling orders, plus publishing, listing, editing, deleting and republishing
 * goods. The three order calls catch JSONException from the model inside the task, print it and
 * return null, so their view callbacks must accept a null result. The other task callbacks declare
 * only IException. The delete and republish calls wrap one String id in a single-element array
 * that the task reads back as params[0].
 */
package com.drarilin.help.controller;

import com.drarilin.help.model.GoodsPublishModel;
import com.jalmetec.framework.controller.BaseController;
import com.jalmetec.framework.exception.IException;
import com.jalmetec.framework.model.MapEntity;

import java.util.ArrayList;

import org.json.JSONException;

public class PublishGoodsController extends BaseController {
    private static final int GOODS_PUBLISH_KEY = 1;
    private static final int GOODS_PUBLISH_LIST_KEY = 2;
    private static final int GOODS_DELETE_PUBLISH_KEY = 3;
    private static final int GOODS_RE_PUBLISH_KEY = 4;
    private static final int GOODS_MODIFY_PUBLISH_KEY = 5;
    private static final int SUBMIT_GOODS_INFO = 6;
    private static final int CONFIRM_GOODS_INFO = 7;
    private static final int CANCEL_ORDER = 8;
    /**
     * Built once in the constructor; every anonymous task callback reads it through the enclosing
     * controller.
     */
    private GoodsPublishModel goodsPublishModel;

    public PublishGoodsController() {
        goodsPublishModel = new GoodsPublishModel();
    }

    /**
     * A JSONException from the model is caught and printed here, so the task returns null instead
     * of throwing; IException still propagates.
     */
    public void cancel_order(UpdateViewAsyncCallback<String> viewUpdateCallback, Object[] objs) {
        super.<String>doAsyncTask(CANCEL_ORDER, viewUpdateCallback, new DoAsyncTaskCallback<Object, String>() {

            @Override
            public String doAsyncTask(Object... params) throws IException {
                // Declared and set to null before the try, so it is in scope and definitely
                // assigned when it is returned after the catch.
                String s = null;
                try {
                    s = goodsPublishModel.cancel_order(params);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return s;
            }

        }, objs);
    }

    /**
     * 提交货源信息
     * 
     * @param viewUpdateCallback
     * @param objs
     */
    public void submit_goods_info(UpdateViewAsyncCallback<String> viewUpdateCallback, Object[] objs) {
        // As in cancel_order, a JSONException is caught and printed and the result stays null.
        super.<String>doAsyncTask(SUBMIT_GOODS_INFO, viewUpdateCallback, new DoAsyncTaskCallback<Object, String>() {

            @Override
            public String doAsyncTask(Object... params) throws IException {
                String s = null;
                try {
                    s = goodsPublishModel.submit_goods_info(params);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return s;
            }

        }, objs);
    }

    public void cancel_submit_goods_info() {
        // Stops the task started by submit_goods_info, because both pass SUBMIT_GOODS_INFO.
        super.cancel(SUBMIT_GOODS_INFO);
    }

    /**
     * 确认发布货源信息
     * 
     * @param viewUpdateCallback
     * @param objs
     */
    public void confirm_goods_info(UpdateViewAsyncCallback<MapEntity> viewUpdateCallback, Object[] objs) {
        // Unlike the other two order calls, this one yields a MapEntity. On a caught
        // JSONException, the view callback therefore receives a null MapEntity rather than a null
        // String.
        super.<MapEntity>doAsyncTask(CONFIRM_GOODS_INFO, viewUpdateCallback, new DoAsyncTaskCallback<Object, MapEntity>() {

            @Override
            public MapEntity doAsyncTask(Object... params) throws IException {
                // As in the two String order calls, the null start gives the catch path a value to
                // return.
                MapEntity result = null;
                try {
                    result = goodsPublishModel.confirm_goods_info(params);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return result;
            }

        }, objs);
    }

    public void cancel_confirm_goods_info() {
        // Pairs with confirm_goods_info through CONFIRM_GOODS_INFO.
        super.cancel(CONFIRM_GOODS_INFO);
    }

    public void goodsPublishFromRemote(UpdateViewAsyncCallback<String> viewUpdateCallback, Object[] objs) {
        super.<String>doAsyncTask(GOODS_PUBLISH_KEY, viewUpdateCallback, new DoAsyncTaskCallback<Object, String>() {

            @Override
            public String doAsyncTask(Object... params) throws IException {
                // The model's String is returned unchanged, and an IException from
                // publishGoodsFromRemote propagates out of the task with no catch here.
                String result = goodsPublishModel.publishGoodsFromRemote(params);
                return result;
            }

        }, objs);
    }

    public void goodsListPublishFromRemote(UpdateViewAsyncCallback<ArrayList<MapEntity>> viewUpdateCallback,
            Object[] objs) {
        // Hands the model's ArrayList<MapEntity> to a view callback typed for that list.
        super.<ArrayList<MapEntity>>doAsyncTask(GOODS_PUBLISH_LIST_KEY, viewUpdateCallback,
                new DoAsyncTaskCallback<Object, ArrayList<MapEntity>>() {

                    @Override
                    public ArrayList<MapEntity> doAsyncTask(Object... params) throws IException {
                        return goodsPublishModel.publishGoodsListFromRemote(params);
                    }

                }, objs);
    }

    public void goodsModifyPublishFromRemote(UpdateViewAsyncCallback<String> viewUpdateCallback, Object[] objs) {
        super.<String>doAsyncTask(GOODS_MODIFY_PUBLISH_KEY, viewUpdateCallback, new DoAsyncTaskCallback<Object, String>() {

            @Override
            public String doAsyncTask(Object... params) throws IException {
                // The whole argument array goes to the model, which decides which elements it
                // reads.
                return goodsPublishModel.modifyPublishGoodsFromRemote(params);
            }

        }, objs);
    }

    public void goodsDeletePublishFromRemote(UpdateViewAsyncCallback<String> viewUpdateCallback, String sourceGoodsId) {
        // The id is wrapped as new String[]{sourceGoodsId}, and the <String, String> callback
        // reads it back as params[0]; a null id reaches the model as null.
        super.<String>doAsyncTask(GOODS_DELETE_PUBLISH_KEY, viewUpdateCallback, new DoAsyncTaskCallback<String, String>() {

            @Override
            public String doAsyncTask(String... params) throws IException {
                return goodsPublishModel.deletePublishGoodsFromRemote(params[0]);
            }

        }, new String[]{sourceGoodsId});
    }

    public void goodsRePublishFromRemote(UpdateViewAsyncCallback<String> viewUpdateCallback, String sourceGoodsId) {
        // Same single-id wrapping as the delete call, but under GOODS_RE_PUBLISH_KEY and calling
        // rePublishGoodsFromRemote.
        super.<String>doAsyncTask(GOODS_RE_PUBLISH_KEY, viewUpdateCallback, new DoAsyncTaskCallback<String, String>() {

            @Override
            public String doAsyncTask(String... params) throws IException {
                return goodsPublishModel.rePublishGoodsFromRemote(params[0]);
            }

        }, new String[]{sourceGoodsId});
    }

    public void cancelRePublishGoods() {
        // Each cancel method below passes exactly the key its start method used; because both read
        // the same constant, renumbering it changes both sides together.
        super.cancel(GOODS_RE_PUBLISH_KEY);
    }

    public void cancelDeletePublishGoods() {
        super.cancel(GOODS_DELETE_PUBLISH_KEY);
    }

    /**
     * 取消修改发布货源
     */
    public void cancelModifyPublishGoods() {
        super.cancel(GOODS_MODIFY_PUBLISH_KEY);
    }

    /**
     * 取消查询货源列表
     */
    public void cancelPublishListGoods() {
        super.cancel(GOODS_PUBLISH_LIST_KEY);
    }

    /**
     * 取消货源发布
     */
    public void cancelPublishGoods() {
        super.cancel(GOODS_PUBLISH_KEY);
    }
}
