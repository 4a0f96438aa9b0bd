package com.drarilin.help.gaode;

import android.os.Bundle;

import com.amap.api.maps.MapView;
import com.drarilin.help.R;

/**
 * @ClassName MapHelpActivity
 * @Description 加载地图用
 */
public class MapHelpActivity extends GaoDeBaseActivity{

	private MapView mapView;

	/**
	 * Shows a bare map. The lifecycle callbacks are forwarded to the MapView here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gaode_map_layout);
		mapView = (MapView) findViewById(R.id.mapView);// 地图管理类
		mapView.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
}
