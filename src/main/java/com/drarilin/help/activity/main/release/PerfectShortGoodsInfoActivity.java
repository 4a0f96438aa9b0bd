/*
 * Shows the total distance and price of a goods source passed in by Intent, together with an AMap
 * MapView whose lifecycle is forwarded from the activity. The views and map are set up only when
 * loginUser() returns false, which is why every lifecycle hook checks bmapView for null. The
 * commit button reloads the account info through LocalLoginDao when the stored user id or token is
 * missing. The nested callback shows the loading view while a task runs, hides it on every
 * outcome, and closes the screen only on success.
 */
package com.drarilin.help.activity.main.release;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.drarilin.help.R;
import com.drarilin.help.controller.PublishGoodsController;
import com.drarilin.help.dao.local.LocalLoginDao;
import com.drarilin.help.utils.LogisticsContants;
import com.drarilin.help.view.LoadingView;
import com.jalmetec.framework.controller.BaseController;
import com.jalmetec.framework.exception.IException;
import com.jalmetec.framework.util.Loger;
import com.jalmetec.framework.view.ViewInject;
import com.jalmetec.framework.view.ViewUtils;
import com.jalmetec.framework.view.event.OnClick;

public class PerfectShortGoodsInfoActivity extends ReleaseBaseActivity{

	/**
	 * 地图
	 */
	private MapView bmapView;

	/**
	 * 总长度
	 */
	@ViewInject(R.id.txt_total_mileage)
	private TextView txt_total_mileage;

	/**
	 * 总价格
	 */
	@ViewInject(R.id.txt_total_price)
	private TextView txt_total_price;

	/**
	 * 确认提交
	 */
	@ViewInject(R.id.btn_commit)
	private Button btn_commit;

	private String sourceGoodsId, distance, price;

	/**
	 * 发布货物控制器
	 */
	private PublishGoodsController mPublishGoodsController;

	private LoadingView loadingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_perfect_short_goods_layout);
		ViewUtils.inject(this);
		boolean isNoLogin = loginUser();
		if(!isNoLogin) {
			loadingView = (LoadingView) findViewById(R.id.common_id_ll_loading);

			bmapView = (MapView) findViewById(R.id.bmapView);
			// MapView must receive onCreate with the saved state before use, and then every later
			// lifecycle call below.
			bmapView.onCreate(savedInstanceState);

			setBaseTitle(getString(R.string.txt_perfect_short));
			btn_publish.setVisibility(View.GONE);

			Intent intent = getIntent();
			sourceGoodsId = intent.getStringExtra("sourceGoodsId");
			distance = intent.getStringExtra("distance");
			price = intent.getStringExtra("price");
			// The distance is divided by 1000 and shown in 公里, and the int cast truncates.
			// Example: "12345.6" gives 12. A missing extra makes Double.parseDouble throw
			// NullPointerException, and non-numeric text makes it throw NumberFormatException.
			int distanceInt = (int) (Double.parseDouble(distance) / 1000);
			txt_total_mileage.setText(distanceInt + "公里");
			txt_total_price.setText(price + "元");
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// bmapView stays null when the login branch in onCreate was skipped.
		if(bmapView != null) {
			bmapView.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(bmapView != null) {
			bmapView.onPause();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(bmapView != null) {
			bmapView.onSaveInstanceState(outState);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(bmapView != null) {
			bmapView.onDestroy();
		}
	}

	/**
	 * 确认发布货物
	 * @param v
	 */
	@OnClick(R.id.btn_commit)
	public void btn_commit(View v) {
		// A negative sUserId or an empty token counts as not loaded, so the account info is
		// reloaded from local storage.
		if(LogisticsContants.sUserId < 0 || LogisticsContants.isEmpty(LogisticsContants.sUserToken)) {
			LocalLoginDao.getInstance().setAccountInfo();
		}

	}

	/**
	 * Hides loadingView on success, cancel and exception, but calls finish() only in
	 * onPostExecute.
	 */
	private class ConfirmGoodsInfoUpdateViewAsyncCallback implements BaseController.UpdateViewAsyncCallback<String> {

		@Override
		public void onPreExecute() {
			if(loadingView != null) {
				loadingView.setVisibility(View.VISIBLE);
			}

		}

		@Override
		public void onPostExecute(String result) {
			Loger.i("result is " + result);
			if(loadingView != null) {
				loadingView.setVisibility(View.GONE);
			}

			finish();
		}

		@Override
		public void onCancelled() {
			if(loadingView != null) {
				loadingView.setVisibility(View.GONE);
			}

		}

		@Override
		public void onException(IException ie) {
			Loger.i("ie is " + ie);
			if(loadingView != null) {
				loadingView.setVisibility(View.GONE);
			}

		}
	}

}
