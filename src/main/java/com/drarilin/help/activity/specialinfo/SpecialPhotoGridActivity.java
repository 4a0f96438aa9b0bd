/*
 * Shows a four-cell grid, one cell per picture category, where each cell shows the first picture
 * of that category's "@"-joined list. In view mode the lists come from intent extras; in modify
 * mode SpeciallineController fetches them and LoadLineDtlPicView writes them into mInfoPics.
 * setPiclist then takes the first entry of each list into mInfoUrls and hands that array to the
 * grid adapter. Tapping a cell opens PhotoEditActivity in modify mode or PhotoViewPagerActivity
 * otherwise, passing the category label, its full list and the position.
 */
package com.drarilin.help.activity.specialinfo;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.drarilin.help.R;
import com.drarilin.help.activity.BaseActivity;
import com.drarilin.help.activity.main.PhotoViewPagerActivity;
import com.drarilin.help.activity.main.person.PhotoEditActivity;
import com.drarilin.help.adapter.PhotoGridListAdapter;
import com.drarilin.help.controller.SpeciallineController;
import com.drarilin.help.utils.LogisticsContants;
import com.drarilin.help.utils.ViewHelper;
import com.drarilin.help.view.CustomProgressDialog;
import com.drarilin.help.view.MyGridView;
import com.jalmetec.framework.controller.BaseController;
import com.jalmetec.framework.exception.IException;
import com.jalmetec.framework.imgload.AsyncImageLoader;
import com.jalmetec.framework.imgload.ImageInfo;
import com.jalmetec.framework.model.MapEntity;
import com.jalmetec.framework.util.ActivityHelper;
import com.jalmetec.framework.util.ToastHelper;

public class SpecialPhotoGridActivity extends BaseActivity{
	
	private MyGridView gv_photo;
	/**
	 * Selects between fetching the lists for editing and showing the lists passed in for viewing
	 * only.
	 */
	private boolean isModify = false;
	/**
	 * Category labels, index-aligned with mInfoPics and mInfoUrls, so slot i of all three arrays
	 * describes the same category.
	 */
	private String mInfoStr[] = new String[]{"办公场景", "运力展示", "员工风采", "其他"};
	/**
	 * Full "@"-joined picture list per category, or null when none was given or fetched.
	 */
	private String mInfoPics[] = new String[4];
	/**
	 * Cover picture per category, taken from the list's first entry; slots whose list is empty
	 * stay null.
	 */
	private String mInfoUrls[] = new String[4];
	private PhotoGridListAdapter mPhotoGridListAdapter;
	private AsyncImageLoader asyncImageLoader;
	private SpeciallineController mSpeciallineController;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gv_layout);
		setBaseTitle("图片");
		
		btn_publish.setVisibility(View.GONE);
		gv_photo = (MyGridView) findViewById(R.id.gv_photo);
		Intent intent = getIntent();
		if(intent != null){
			// Defaults to false, so a missing extra opens the screen in view-only mode.
			isModify = intent.getBooleanExtra("is_modify", isModify);
			// In modify mode these four values are overwritten when the fetch completes.
			mInfoPics[0] = intent.getStringExtra("pic_office_list");
			mInfoPics[1] = intent.getStringExtra("pic_staff_list");
			mInfoPics[2] = intent.getStringExtra("pic_product_list");
			mInfoPics[3] = intent.getStringExtra("pic_list");
		}
		asyncImageLoader = new AsyncImageLoader(this, 1, 4);
		int screenWidth = ActivityHelper.getScreenWidth(this);
		mPhotoGridListAdapter = new PhotoGridListAdapter(screenWidth, this, asyncImageLoader, this);
		mPhotoGridListAdapter.setGridStrs(mInfoStr);
		mPhotoGridListAdapter.setImageUrls(mInfoUrls);
		gv_photo.setAdapter(mPhotoGridListAdapter);
		gv_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The editor opens even for a category with no pictures, unlike view mode below.
				if(isModify){
					Intent intent_edit = new Intent(SpecialPhotoGridActivity.this, PhotoEditActivity.class);
					intent_edit.putExtra("is_modify", isModify);
					intent_edit.putExtra("title_param", mInfoStr[position]);
					intent_edit.putExtra("title_pic_param", mInfoPics[position]);
					intent_edit.putExtra("title_position_param", position);
					startActivity(intent_edit);
				}else{
					// View mode refuses empty categories with a toast instead of opening a viewer
					// with nothing to page through.
					if(LogisticsContants.isEmpty(mInfoPics[position])){
						ToastHelper.getInstance().showLongMsg("该类型图片不存在!");
					}else{
						Intent intent_show = new Intent(SpecialPhotoGridActivity.this, PhotoViewPagerActivity.class);
						intent_show.putExtra("title_param", mInfoStr[position]);
						intent_show.putExtra("title_pic_param", mInfoPics[position]);
						intent_show.putExtra("title_position_param", position);
						startActivity(intent_show);
					}
				}
			}
		});
		// Runs after the adapter exists, because setPiclist (called directly or from the fetch
		// callback) writes into mPhotoGridListAdapter.
		if(isModify){
			loadPic();
		}else{
			setPiclist();
		}
	}

	private void loadPic() {
		// The controller is created once and reused on later calls.
		if(mSpeciallineController == null)mSpeciallineController = new SpeciallineController();
		// Seven-slot argument array with only the user id and token filled; the remaining slots
		// stay null.
		Object[] objs = new Object[7];
		objs[0] = LogisticsContants.sUserId;
		objs[1] = LogisticsContants.sUserToken;
		mSpeciallineController.load_line_dtl_pic_v3(new LoadLineDtlPicView(), objs);
	}
	
	/**
	 * Receives the fetch lifecycle; the progress dialog shown in onPreExecute is dismissed by
	 * whichever of the completion, cancel or error callbacks runs.
	 */
	private class LoadLineDtlPicView implements BaseController.UpdateViewAsyncCallback<MapEntity>{
		private CustomProgressDialog mCustomProgressDialog;
		@Override
		public void onPreExecute() {
			mCustomProgressDialog = CustomProgressDialog.createDialog(SpecialPhotoGridActivity.this);
			mCustomProgressDialog.setMessage("图片加载中...");
			// Cancelling the progress dialog closes the whole screen rather than leaving an empty
			// grid.
			mCustomProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					SpecialPhotoGridActivity.this.finish();
				}
			});
			mCustomProgressDialog.show();
		}

		@Override
		public void onPostExecute(MapEntity mapEntity) {
			// Ignores results once the activity is finishing, so neither the dialog nor the grid
			// is touched on a closing screen.
			if (SpecialPhotoGridActivity.this == null || SpecialPhotoGridActivity.this.isFinishing()) {
				return;
			}
			if(mCustomProgressDialog != null){
				mCustomProgressDialog.dismiss();
			}
			// Entity fields 10, 13, 11 and 8 fill slots 0 to 3; the mapping does not follow index
			// order, so it must stay aligned with the mInfoStr labels.
			String picOfficeList = mapEntity.getString(10);
			mInfoPics[0] = picOfficeList;
			
			String picStaffList = mapEntity.getString(13);
			mInfoPics[1] = picStaffList;
			
			String picProductList = mapEntity.getString(11);
			mInfoPics[2] = picProductList;
			
			String picList = mapEntity.getString(8);
			mInfoPics[3] = picList;
			
			setPiclist();
		}

		@Override
		public void onCancelled() {
			if (SpecialPhotoGridActivity.this == null || SpecialPhotoGridActivity.this.isFinishing()) {
				return;
			}
			if(mCustomProgressDialog != null){
				mCustomProgressDialog.dismiss();
			}
			// A cancelled fetch leaves nothing to show, so the screen closes.
			SpecialPhotoGridActivity.this.finish();
		}

		@Override
		public void onException(IException ie) {
			if (SpecialPhotoGridActivity.this == null || SpecialPhotoGridActivity.this.isFinishing()) {
				return;
			}
			if(mCustomProgressDialog != null){
				mCustomProgressDialog.dismiss();
			}
			// Both confirming and dismissing the error dialog close the activity.
			ViewHelper vHelper = new ViewHelper(SpecialPhotoGridActivity.this);
			vHelper.showErrorDialog(ie, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					SpecialPhotoGridActivity.this.finish();
				}
			}, new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					SpecialPhotoGridActivity.this.finish();
				}
			});
		}
	}
	
	private void setPiclist(){
		if(!LogisticsContants.isEmpty(mInfoPics[0])){
			if(mInfoPics[0].contains("@")){
				String []picOfficeStrs = mInfoPics[0].split("@");
				mInfoUrls[0] = picOfficeStrs[0];
			}else{
				mInfoUrls[0] = mInfoPics[0];
			}
		}
		
		if(!LogisticsContants.isEmpty(mInfoPics[1])){
			if(mInfoPics[1].contains("@")){
				String []picStaffLists = mInfoPics[1].split("@");
				mInfoUrls[1] = picStaffLists[0];
			}else{
				mInfoUrls[1] = mInfoPics[1];
			}
		}
		
		if(!LogisticsContants.isEmpty(mInfoPics[2])){
			if(mInfoPics[2].contains("@")){
				String []picProductLists = mInfoPics[2].split("@");
				mInfoUrls[2] = picProductLists[0];
			}else{
				mInfoUrls[2] = mInfoPics[2];
			}
		}
		
		if(!LogisticsContants.isEmpty(mInfoPics[3])){
			if(mInfoPics[3].contains("@")){
				String []picLists = mInfoPics[3].split("@");
				mInfoUrls[3] = picLists[0];
			}else{
				mInfoUrls[3] = mInfoPics[3];
			}
		}
		// Re-hands the array and notifies the adapter so every cell redraws with the new covers.
		mPhotoGridListAdapter.setImageUrls(mInfoUrls);
		mPhotoGridListAdapter.notifyDataSetChanged();
	}

	@Override
	public void success(ImageInfo imageInfo) {
		super.success(imageInfo);
		if(mPhotoGridListAdapter != null){
			mPhotoGridListAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void fail(ImageInfo imageInfo) {
		super.fail(imageInfo);
	}
}
