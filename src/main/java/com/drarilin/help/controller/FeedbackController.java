/*
 * Sends feedback through FeedbackModel. feedbackFromRemote passes its argument array as the task
 * parameters of a keyed task, and cancelFeedback stops that task with the same key.
 */
package com.drarilin.help.controller;

import com.drarilin.help.model.FeedbackModel;
import com.jalmetec.framework.controller.BaseController;
import com.jalmetec.framework.exception.IException;

public class FeedbackController extends BaseController {
	private static final int FEED_BACK_KEY = 1;
	private FeedbackModel feedbackModel = new FeedbackModel();
	
	public void feedbackFromRemote(UpdateViewAsyncCallback<String> viewUpdateCallback, final Object[] objs){
		doAsyncTask(FEED_BACK_KEY, viewUpdateCallback, new DoAsyncTaskCallback<Object, String>() {
			@Override
			public String doAsyncTask(Object... params) throws IException {
				// The model receives the full array, and its String result is what reaches the
				// view callback.
				String result =  feedbackModel.feedbackFromRemote(params);
				return result;
			}
		}, objs);
	}
	
	public void cancelFeedback(){
		cancel(FEED_BACK_KEY);
	}
}
