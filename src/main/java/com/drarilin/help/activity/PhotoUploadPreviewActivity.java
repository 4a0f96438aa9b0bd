/*
 * Previews one picture taken from intent extras: a local path or content URI if one is given,
 * otherwise a remote URL loaded through AsyncImageLoader. Tapping the picture opens
 * PhotoZoomActivity with the same source. The delete button, hidden when is_delete_show is false,
 * asks for confirmation, removes any local file and finishes with PREVIEW_RESULT_DELETED and the
 * original position, so the caller can drop that entry.
 */
package com.drarilin.help.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarilin.help.R;
import com.drarilin.help.utils.LogisticsContants;
import com.drarilin.help.utils.ViewHelper;
import com.jalmetec.framework.imgload.AsyncImageLoader;
import com.jalmetec.framework.imgload.BitmapCache;
import com.jalmetec.framework.imgload.ImageInfo;
import com.jalmetec.framework.util.Loger;
import com.jalmetec.framework.util.PictureFileHelper;
import com.jalmetec.framework.view.ViewInject;
import com.jalmetec.framework.view.ViewUtils;
import com.jalmetec.framework.view.event.OnClick;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class PhotoUploadPreviewActivity extends BaseActivity implements AsyncImageLoader.IImageLoadCallback{
	
	/**
	 * Result code returned with a "position" extra when the user confirms deletion.
	 */
	public static final int PREVIEW_RESULT_DELETED = 0x0101;
	
	@ViewInject(R.id.btn_back)
	private Button btn_back;

	@ViewInject(R.id.txt_title)
	private TextView txt_title;

	@ViewInject(R.id.btn_publish)	
	private Button btn_publish;
	
	@ViewInject(R.id.imgBigPicture)
	private ImageView imgBigPicture;
	
	private String mPictureUrl;
	private String m_strPicturePath ;
	private BitmapCache bitmapCache;
	private AsyncImageLoader asyncImageLoader;
	private Bundle data ; 
	/**
	 * Stays -1 when no position extra is passed, and is returned as-is on delete.
	 */
	private int mPosition = -1 ;
	private Bitmap bm = null ;
	/**
	 * Defaults to true, so the delete button shows unless the extra is explicitly false.
	 */
	private boolean is_delete_show = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_upload_preview);
		ViewUtils.inject(this);
		// Extras must be read before initView, which chooses the image source from them.
		initPassedValues();
		initView() ;	
	}
		
	private void initPassedValues() {
		
		Intent intent = getIntent() ;
		if( null != intent){
			data = intent.getExtras();		
			if( null != data ){
				if( data.containsKey("absolute_picture_path")){
					m_strPicturePath = data.getString("absolute_picture_path") ;
				}
				if( data.containsKey("position")){
					mPosition = data.getInt("position") ;
				}
				if(data.containsKey("is_delete_show")){
					is_delete_show = data.getBoolean("is_delete_show", true);
				}
				if( data.containsKey("picture_url")){
					mPictureUrl = data.getString("picture_url") ;
				}
			}
		}
	}

	private void initView()
	{	
		txt_title.setText(getString(R.string.image_preview));
		
		bitmapCache = new BitmapCache(20);
		// An empty local path selects the remote URL: a cached bitmap is shown immediately, and
		// otherwise the loader fetches it and delivers it to success.
		if(LogisticsContants.isEmpty(m_strPicturePath) ){			
			asyncImageLoader = new AsyncImageLoader(this, 3, 50);
			bm = asyncImageLoader.getBitmapFromCache(mPictureUrl);
			if (null != bm) {
				imgBigPicture.setImageBitmap(bm);
			} else {
				ImageInfo imageInfo = new ImageInfo(mPictureUrl);
				asyncImageLoader.loadImage(imageInfo);
			}
		}else{
			bm = bitmapCache.getBitmap(m_strPicturePath);
			if (bm == null) {
				Loger.d("unsual m_strPicturePath --- " +m_strPicturePath );
				File file = new File(m_strPicturePath);
				// An existing file is decoded directly; any other string is parsed as a URI and
				// read through the content resolver.
				if (null != file && file.exists() || LogisticsContants.isEmpty(m_strPicturePath)) {
					bm = BitmapFactory.decodeFile(m_strPicturePath);
				} else {
					InputStream is = null;
					try {
						is = getContentResolver().openInputStream(
								Uri.parse(m_strPicturePath));
						bm = BitmapFactory.decodeStream(is);
					} catch (FileNotFoundException e) {
						Loger.e(  "FileNotFoundException...");
					} finally {
						if (is != null) {
							try {
								is.close();
							} catch (IOException e) {
								Loger.e(  "IOException...");
							}
						}
					}
				}
				bitmapCache.addBitmap(m_strPicturePath, bm);
			}
			imgBigPicture.setImageBitmap(bm);
		}
		if(!is_delete_show){
			btn_publish.setVisibility(View.GONE);
		}else{
			btn_publish.setText("删除");
			btn_publish.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		// Clears this screen's bitmap cache and stops the loader threads; both references are
		// nulled so later checks see them as released.
		super.onDestroy();
		if (this.bitmapCache != null) {
			bitmapCache.clearMemoryCache();
			bitmapCache = null;
		}
		if (this.asyncImageLoader != null) {
			asyncImageLoader.stopThreads();
			asyncImageLoader = null;
		}
	}
	
	@OnClick({R.id.imgBigPicture})
	public void imgBigPicture(View v){
		Intent intent = new Intent(this,PhotoZoomActivity.class);
		Bundle bundle = new Bundle();
		// Mirrors the source choice in initView; a local image is also flagged with unupload set
		// to true.
		if(LogisticsContants.isEmpty(m_strPicturePath)){
			bundle.putString("photo_url",mPictureUrl);
		}else{
			bundle.putBoolean("unupload", true);
			bundle.putString("absolute_picture_path", m_strPicturePath) ; 
		}
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@OnClick({R.id.btn_back})
	public void btn_back(View v){
		finish();
	}
	
	@OnClick({R.id.btn_publish})
	public void btn_publish(View v){
		dialog();
	}
		
	private void dialog(){
		new ViewHelper(this).showBTN2Dialog(getString(R.string.dialog_tishi),
				getString(R.string.dialog_delete),
				getString(R.string.dialog_yes),
				getString(R.string.dialog_no), 
				new DialogInterface.OnClickListener() {					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only a local picture's file is deleted; for a remote URL, just the
						// result is returned.
						if(!LogisticsContants.isEmpty(m_strPicturePath)){
							PictureFileHelper.DeleteFile(m_strPicturePath) ;
						}
						Intent intent =  new Intent() ;
						Bundle data = new Bundle() ; 
						data.putInt("position", mPosition) ;
						intent.putExtras(data);
						setResult(PREVIEW_RESULT_DELETED, intent);
						finish();
					}
				}, 
				new DialogInterface.OnClickListener() {					
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}, new DialogInterface.OnCancelListener() {					
					@Override
					public void onCancel(DialogInterface dialog) {
					}
				});
	}

	@Override
	public void fail(ImageInfo imgInfo) {

	}

	@Override
	public void success(ImageInfo imgInfo) {
		// Shows the bitmap from a finished async load, ignoring a null result.
		bm = imgInfo.getBitmap();
		if(null != bm){
			imgBigPicture.setImageBitmap(bm);
		}
	}
}
