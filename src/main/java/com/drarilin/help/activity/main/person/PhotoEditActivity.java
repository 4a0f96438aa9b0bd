/*
 * Lets the user replace the photos of one category (office scene, capacity display, staff, other)
 * and submit them. onCreate reads the category index and an "@"-joined list of existing picture
 * names from the intent. It fills m_lstPictures from that list and binds it to a grid whose taps
 * start a photo capture named with the category prefix. Submitting runs UpdatePicTask, which
 * uploads each picture in the background and joins the returned names with "@". That string goes
 * to merge_line_dtl_pic_v3, which puts it in the category's slot of the request, and
 * LoadLineDtlPicView closes the screen when the server replies.
 */
package com.drarilin.help.activity.main.person;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.drarilin.help.R;
import com.drarilin.help.activity.main.release.ReleaseBaseActivity;
import com.drarilin.help.controller.SpeciallineController;
import com.drarilin.help.model.PictureModel;
import com.drarilin.help.utils.LogisticsContants;
import com.drarilin.help.utils.PictureItem;
import com.drarilin.help.utils.ViewHelper;
import com.drarilin.help.view.CustomProgressDialog;
import com.drarilin.help.view.MyGridView;
import com.jalmetec.framework.controller.BaseController;
import com.jalmetec.framework.exception.IException;
import com.jalmetec.framework.imgload.AsyncImageLoader;
import com.jalmetec.framework.imgload.ImageInfo;
import com.jalmetec.framework.model.MapEntity;
import com.jalmetec.framework.util.ActivityHelper;
import com.jalmetec.framework.util.Loger;

import java.util.ArrayList;

/**
 * 编辑专线图片
 */
public class PhotoEditActivity extends ReleaseBaseActivity {
	private boolean isModify = false;
	private String mTitleStr;
	/** 图片上传的Controller */
	private SpeciallineController mSpeciallineController;
	/** 上传图片的任务 */
	private UpdatePicTask mUpdatePicTask;
	private String mInfoPics;
	/**
	 * Parallel to mInfoStrInfos: both arrays are indexed by mCurPosition, and the prefix at the
	 * same index starts every capture file name for that category.
	 */
	private String[] mInfoStr = { "办公场景", "运力展示", "员工风采", "其他" };
	private String[] mInfoStrInfos = { "picOffice_", "picProduct_",
			"picStaff_", "pic_" };
	/**
	 * Must stay within 0–3, because it indexes mInfoStrInfos on each grid tap and picks the
	 * request slot in merge_line_dtl_pic_v3.
	 */
	private int mCurPosition = 0;// 0:办公场景,1:运力展示,2:员工风采,3:其他

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gv_layout);
		gv_photo = (MyGridView) findViewById(R.id.gv_photo);
		mAsyncImageLoader = new AsyncImageLoader(this, 1, 5);

		Intent intent = getIntent();
		if (intent != null) {
			isModify = intent.getBooleanExtra("is_modify", isModify);
			mTitleStr = intent.getStringExtra("title_param");
			mCurPosition = intent.getIntExtra("title_position_param",
					mCurPosition);
			mInfoPics = intent.getStringExtra("title_pic_param");
		}
		// 设置标题
		setBaseTitle(mTitleStr);
		btn_publish.setVisibility(View.VISIBLE);
		btn_publish.setText("提交");

		int photoWidth = ActivityHelper.getScreenWidth(this);
		mPhotoUploadThumbnailAdapter = new PhotoUploadThumbnailAdapter(this,
				true, photoWidth);
		// 配置已经有的图片
		if (!LogisticsContants.isEmpty(mInfoPics)) {
			m_lstPictures = new ArrayList<PictureItem>();
			// For "a@b" this builds two items, "a" and "b"; a string without "@" becomes one item
			// holding the whole string. Each item carries only a file name.
			if (mInfoPics.contains("@")) {
				String[] strs = mInfoPics.split("@");
				for (int i = 0, length = strs.length; i < length; i++) {
					PictureItem pictureItem = new PictureItem();
					pictureItem.mPictureFileName = strs[i];
					Loger.i("PhotoEditActivity strs[" + i + "]" + strs[i]);
					m_lstPictures.add(pictureItem);
				}
			} else {
				PictureItem pictureItem = new PictureItem();
				pictureItem.mPictureFileName = mInfoPics;
				m_lstPictures.add(pictureItem);
			}
			mPhotoUploadThumbnailAdapter.setData(m_lstPictures);
		}
		// The adapter is attached even when no pictures were passed in, so the grid still appears
		// with no preloaded items.
		gv_photo.setAdapter(mPhotoUploadThumbnailAdapter);
		gv_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// For example, mCurPosition 2 gives "picStaff_" + current millis + ".png", so each
				// capture gets a fresh name carrying the category prefix.
				String fileName = mInfoStrInfos[mCurPosition]
						+ System.currentTimeMillis() + ".png";
				takePicture(position, fileName, 15);
			}
		});
	}

	@Override
	protected void btn_publish() {
		super.btn_publish();
		// 每个AsyncTask只能执行一次
		if (mUpdatePicTask == null
				|| mUpdatePicTask.getStatus() != AsyncTask.Status.PENDING) {
			mUpdatePicTask = new UpdatePicTask();
		}
		mUpdatePicTask.execute();
	}

	/**
	 * 更新办公场景、运力展示、员工风采或其他照片
	 */
	private void merge_line_dtl_pic_v3(String picStr) {
		if (mSpeciallineController == null) {
			mSpeciallineController = new SpeciallineController();
		}
		// Slot layout: 0 user id, 1 token, 2 office, 3 capacity, 4 staff, 6 other. Only the
		// current category's slot is filled, the rest stay null, and slot 5 is never set here.
		Object[] objs = new Object[7];
		objs[0] = LogisticsContants.sUserId; // user_id
		objs[1] = LogisticsContants.sUserToken; // token
		switch (mCurPosition) {
		case 0:
			objs[2] = picStr;
			break;
		case 1:
			objs[3] = picStr;
			break;
		case 2:
			objs[4] = picStr;
			break;
		case 3:
			objs[6] = picStr;
			break;
		}
		mSpeciallineController.merge_line_dtl_pic_v3(
				new LoadLineDtlPicView(), objs);
	}

	@Override
	public void success(ImageInfo imageInfo) {
		super.success(imageInfo);
		// Refreshes the grid after an image load completes so the new thumbnail is drawn.
		if (mPhotoUploadThumbnailAdapter != null) {
			mPhotoUploadThumbnailAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void fail(ImageInfo imageInfo) {
		super.fail(imageInfo);
	}

	/**
	 * View接口
	 */
	private class LoadLineDtlPicView implements
			BaseController.UpdateViewAsyncCallback<MapEntity> {
		private CustomProgressDialog mCustomProgressDialog;

		@Override
		public void onPreExecute() {
			// A new dialog is made for each request; cancelling it cancels the pending merge
			// request on the controller.
			mCustomProgressDialog = CustomProgressDialog
					.createDialog(PhotoEditActivity.this);
			mCustomProgressDialog.setMessage("图片上传中...");
			mCustomProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (mSpeciallineController != null) {
						mSpeciallineController.cancel_merge_line_dtl_pic_v3();
					}
				}
			});
			mCustomProgressDialog.show();
		}

		@Override
		public void onPostExecute(MapEntity mapEntity) {
			// The dialog and screen are only touched while the activity is still alive; on a reply
			// the screen closes without returning a result.
			if (PhotoEditActivity.this != null
					&& !PhotoEditActivity.this.isFinishing()) {
				if (mCustomProgressDialog != null) {
					mCustomProgressDialog.dismiss();
				}
				PhotoEditActivity.this.finish();
			}
		}

		@Override
		public void onCancelled() {
			if (PhotoEditActivity.this != null
					&& !PhotoEditActivity.this.isFinishing()) {
				if (mCustomProgressDialog != null) {
					mCustomProgressDialog.dismiss();
				}
			}
		}

		@Override
		public void onException(IException ie) {
			if (PhotoEditActivity.this != null
					&& !PhotoEditActivity.this.isFinishing()) {
				if (mCustomProgressDialog != null) {
					mCustomProgressDialog.dismiss();
				}
				// On error the screen stays open, so the user can press submit again.
				new ViewHelper(PhotoEditActivity.this).showErrorDialog(ie);
			}
		}
	}

	/**
	 * 上传任务
	 */
	private class UpdatePicTask extends AsyncTask<Void, Void, String> {
		private CustomProgressDialog mCustomProgressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mCustomProgressDialog = CustomProgressDialog
					.createDialog(PhotoEditActivity.this);
			mCustomProgressDialog.setMessage("图片上传中...");
			mCustomProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancelling the dialog cancels the task: the upload loop stops before the
					// next picture, and a cancelled AsyncTask skips onPostExecute, so no merge
					// request is sent.
					mUpdatePicTask.cancel(true);
				}
			});
			mCustomProgressDialog.show();
		}

		@Override
		protected void onPostExecute(String picStr) {
			super.onPostExecute(picStr);
			if (PhotoEditActivity.this != null
					&& !PhotoEditActivity.this.isFinishing()) {
				if (mCustomProgressDialog != null) {
					mCustomProgressDialog.dismiss();
				}
				// An error recorded in mUploadException is shown and the merge is skipped, so the
				// category is not updated on the server.
				if (mUploadException != null) {
					new ViewHelper(PhotoEditActivity.this).showErrorDialog(mUploadException);
					return;
				}
				merge_line_dtl_pic_v3(picStr);
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			// Cleared at the start of every run so an error from an earlier run cannot block this
			// one.
			mUploadException = null;
			PictureModel pictureModel = new PictureModel();
			StringBuffer strBuf = new StringBuffer();
			// A null list counts as size 0, which returns an empty string that is then sent as the
			// category value.
			int size = m_lstPictures == null ? 0 : m_lstPictures.size();
			for (int i = 0; i < size && !this.isCancelled(); i++) {
				String picUrl = uploadAnSpecialLinePicStr(pictureModel, i);
				strBuf.append(picUrl);
				// The separator goes only between entries: pictures uploaded as a, b, c give
				// "a@b@c", the same format onCreate splits.
				if (i < size - 1) {
					strBuf.append("@");
				}
			}
			return strBuf.toString();
		}
	};
}
