/*
 * Screen that shows the update download progress: it inflates the progress-dialog layout and
 * clears the text of its LoadingView.
 */
package com.drarilin.help.activity;

import android.app.Activity;
import android.os.Bundle;

import com.drarilin.help.R;
import com.drarilin.help.view.LoadingView;

/**  版本更新进度显示  */
public class DownloadProgressActivity extends Activity{
	private LoadingView common_id_ll_loading;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_progress_dialog_layout);
		common_id_ll_loading = (LoadingView) findViewById(R.id.common_id_ll_loading);
		common_id_ll_loading.setText("");
	}
}
