/*
 * Starts and cancels two list requests, push message history and news list. Each goes through the
 * inherited doAsyncTask under its own key and hands the caller's params array unchanged to one
 * MessageModel.
 */
package com.drarilin.help.controller;

import com.drarilin.help.model.MessageModel;
import com.jalmetec.framework.controller.BaseController;
import com.jalmetec.framework.exception.IException;
import com.jalmetec.framework.model.MapEntity;

import java.util.ArrayList;

public class MessageController extends BaseController {

	private static final int GET_PNMSG_HIS_KEY = 0x01;
	
	/**
	 * Key for get_news_list and cancel_get_news_list; its value 2 differs from GET_PNMSG_HIS_KEY,
	 * so the two cancel methods target different keys.
	 */
	private static final int get_news_list_key = 0x02;
	
	private MessageModel mMessageModel = new MessageModel();
	
	public void get_pnmsg_his(
			final UpdateViewAsyncCallback<ArrayList<MapEntity>> viewUpdateCallback,
			Object[] objs) {
		doAsyncTask(GET_PNMSG_HIS_KEY, viewUpdateCallback,
				new DoAsyncTaskCallback<Object, ArrayList<MapEntity>>() {

					@Override
					public ArrayList<MapEntity> doAsyncTask(Object... params) throws IException {
						// The model's list is returned unchanged as the task result.
						return mMessageModel.get_pnmsg_his(params);
					}
				}, objs);
	}

	public void cancel_get_pnmsg_his() {
		cancel(GET_PNMSG_HIS_KEY);
	}

	public void get_news_list(
			final UpdateViewAsyncCallback<ArrayList<MapEntity>> viewUpdateCallback,
			Object[] objs) {
		doAsyncTask(get_news_list_key, viewUpdateCallback,
				new DoAsyncTaskCallback<Object, ArrayList<MapEntity>>() {

					@Override
					public ArrayList<MapEntity> doAsyncTask(Object... params) throws IException {
						return mMessageModel.get_news_list(params);
					}
				}, objs);
	}
	
	public void cancel_get_news_list(){
		cancel(get_news_list_key);
	}

}
