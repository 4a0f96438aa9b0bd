package com.drarilin.help.gaode;

import android.os.Bundle;

import com.amap.api.maps.MapView;
import com.drarilin.help.R;

/**
 * @ClassName MapHelpActivity
 * @Description 加载地图用
 */
public class MapHelpActivity extends GaoDeBaseActivity{

	/**
	 * Shows a bare map. Only onCreate is forwarded to the MapView here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gaode_map_layout);
		MapView mapView = (MapView) findViewById(R.id.mapView);// 地图管理类
		mapView.onCreate(savedInstanceState);
	}
}
