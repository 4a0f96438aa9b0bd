/*
 * Adds, edits, drops and lists followed lines through AttentionModel. Each method starts a keyed
 * task whose callback calls the matching model method, and a paired cancel method stops it by the
 * same key. The callbacks ignore their params argument and read the captured objs array instead.
 * That array is also the one passed as the task parameters, so both routes see the same data.
 * Three tasks return a String from the model, and the list load returns an ArrayList of MapEntity.
 */
package com.drarilin.help.controller;

import com.drarilin.help.model.AttentionModel;
import com.jalmetec.framework.controller.BaseController;
import com.jalmetec.framework.exception.IException;
import com.jalmetec.framework.model.MapEntity;

import java.util.ArrayList;

/**
 * 关注路线
 */
public class AttentionController extends BaseController {
	
	/**
	 * Keys 1 to 4 pair each start method with its cancel method; a duplicate value would let one
	 * cancel method reach another request.
	 */
	private static final int ADD_FOCUSE_LINE = 1;

	private static final int EDIT_FOCUSE_LINE = 2;
	
	private static final int CANCEL_FOCUSE_LINE = 3;
	
	private static final int LOAD_FOCUSE_LINE = 4;
	
	/**
	 * Shared by all four tasks of this controller.
	 */
	private AttentionModel mAttentionModel = new AttentionModel();
	
    /**
	 * 添加关注路线
	 */
	public void add_my_focusline_v3(UpdateViewAsyncCallback<String> viewUpdateCallback,final Object[] objs) {
		doAsyncTask(ADD_FOCUSE_LINE, viewUpdateCallback,
				new DoAsyncTaskCallback<Object, String>() {

					@Override
					public String doAsyncTask(Object... params)
							throws IException {
						// Reads the final captured objs rather than params; both refer to the same
						// array, which is passed again as the last argument below.
						return mAttentionModel.add_my_focusline_v3(objs);
					}

				}, objs);
	}
	
	public void cancel_add_focuse_line() {
		cancel(ADD_FOCUSE_LINE);
	}
	
	
	 /**
	 * 编辑修改关注路线
	 */
	public void edit_focuse_line_v3(UpdateViewAsyncCallback<String> viewUpdateCallback,final Object[] objs) {
		doAsyncTask(EDIT_FOCUSE_LINE, viewUpdateCallback,
				new DoAsyncTaskCallback<Object, String>() {

					@Override
					public String doAsyncTask(Object... params)
							throws IException {
						return mAttentionModel.edit_focuse_line_v3(objs);
					}

				}, objs);
	}
	
	public void cancel_edit_focuse_line() {
		cancel(EDIT_FOCUSE_LINE);
	}
	
	
	/**
	 * 取消关注一条路线
	 */
	public void cancel_focuse_line_v3(UpdateViewAsyncCallback<String> viewUpdateCallback,final Object[] objs) {
		doAsyncTask(CANCEL_FOCUSE_LINE, viewUpdateCallback,
				new DoAsyncTaskCallback<Object, String>() {

					@Override
					public String doAsyncTask(Object... params)
							throws IException {
						return mAttentionModel.cancel_focuse_line_v3(objs);
					}

				}, objs);
	}
	
	/**
	 * Stops the task started by cancel_focuse_line_v3, which is itself the request that drops a
	 * followed line, hence the doubled word in the name.
	 */
	public void cancel_cancel_focuse_line() {
		cancel(CANCEL_FOCUSE_LINE);
	}
	
	
	 /**
	 * 获取关注路线列表
	 */
	public void load_focuse_line(UpdateViewAsyncCallback<ArrayList<MapEntity>> viewUpdateCallback,final Object[] objs) {
		doAsyncTask(LOAD_FOCUSE_LINE, viewUpdateCallback,
				new DoAsyncTaskCallback<Object, ArrayList<MapEntity>>() {

					@Override
					public ArrayList<MapEntity> doAsyncTask(Object... params)
							throws IException {
						// The list comes straight from the model; this controller does not filter
						// or copy it.
						return mAttentionModel.load_focuse_line(objs);
					}

				},objs);
	}
	
	public void cancel_load_focuse_line() {
		cancel(LOAD_FOCUSE_LINE);
	}
}
