/*
 * Shows every picture of one category as a grid titled with the category name passed in. onCreate
 * splits the "@"-joined list from the intent into mInfoUrls, which backs both the adapter and the
 * click handler. Tapping a cell sends that entry and its position to PhotoUploadPreviewActivity,
 * which gets it either as a remote URL or as a local file path.
 */
package com.drarilin.help.activity.specialinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.drarilin.help.R;
import com.drarilin.help.activity.BaseActivity;
import com.drarilin.help.activity.PhotoUploadPreviewActivity;
import com.drarilin.help.adapter.PhotoGridListAdapter;
import com.drarilin.help.utils.LogisticsContants;
import com.drarilin.help.view.MyGridView;
import com.jalmetec.framework.imgload.AsyncImageLoader;
import com.jalmetec.framework.imgload.ImageInfo;
import com.jalmetec.framework.util.ActivityHelper;
import com.jalmetec.framework.util.ConfigProperties;

public class SpecialShowPhotoGridActivity extends BaseActivity{
	
	private MyGridView gv_photo;
	/**
	 * One entry per picture, in list order; stays null when no list was passed.
	 */
	private String mInfoUrls[];
	private int mCurPosition = 0;
	private String mTitleStr;
	private String mInfoPics;
	private PhotoGridListAdapter mPhotoGridListAdapter;
	private AsyncImageLoader asyncImageLoader;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gv_layout);
		
		Intent intent = getIntent();
		if(intent != null){
			mTitleStr = intent.getStringExtra("title_param");
			mCurPosition = intent.getIntExtra("title_position_param", mCurPosition);
			mInfoPics = intent.getStringExtra("title_pic_param");
		}
		setBaseTitle(mTitleStr);
		btn_publish.setVisibility(View.GONE);
		gv_photo = (MyGridView) findViewById(R.id.gv_photo);
		// An empty or missing list leaves mInfoUrls null, and that null is what the adapter
		// receives.
		if(!LogisticsContants.isEmpty(mInfoPics)){
			if(mInfoPics.contains("@")){
				String []strs = mInfoPics.split("@");
				int length = strs.length;
				mInfoUrls = new String[length];
				for(int i = 0;i<length;i++){
					mInfoUrls[i] = strs[i];
				}
			}else{
				mInfoUrls = new String[1];
				mInfoUrls[0] = mInfoPics;
			}
		}
		asyncImageLoader = new AsyncImageLoader(this, 1, 4);
		int screenWidth = ActivityHelper.getScreenWidth(this);
		mPhotoGridListAdapter = new PhotoGridListAdapter(screenWidth, this, asyncImageLoader, this);
		mPhotoGridListAdapter.setImageUrls(mInfoUrls);
		gv_photo.setAdapter(mPhotoGridListAdapter);
		gv_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The grid position indexes mInfoUrls directly, since cells are built from that
				// array.
				goToPreviewImage(mInfoUrls[position], position);
			}
		});
	}
	
	protected void goToPreviewImage(String imgPathStr2, int position) {
		// 进入大图预览页面
		Intent intent = new Intent(this, PhotoUploadPreviewActivity.class);
		Bundle data = new Bundle();
		// Paths starting with the service or photo URL prefix are sent as a remote picture URL;
		// anything else, including an empty path, is sent as an absolute local path.
		if(!LogisticsContants.isEmpty(imgPathStr2) && (imgPathStr2.startsWith(ConfigProperties.SERVICE_URL) 
				|| imgPathStr2.startsWith(LogisticsContants.PHOTO_URL))) {
			data.putString("picture_url", imgPathStr2);
		} else {
			data.putString("absolute_picture_path", imgPathStr2);
		}
		data.putInt("position", position);
		// The preview opens without its delete option, under request code 3.
		data.putBoolean("is_delete_show", false);
		intent.putExtras(data);
		startActivityForResult(intent, 3);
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
