/*
 * Covers the map screens. A marker tap goes through GaoDeNavUtils.gotoGaoDeNav, whose started
 * intent opens GaoDeRouteShowActivity with both end points and one computed route. The route
 * screen's navigate button hands the destination to an external app through an androidamap: view
 * intent. The home grid's map entry opens MapHelpActivity. Robolectric records started activities
 * without launching them, so each test builds the next screen itself from the captured intent.
 */
package com.drarilin.help.gaode;

import static com.drarilin.help.Screens.markerView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.util.SparseArray;
import android.widget.Button;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.AMapNaviPath;
import com.drarilin.help.R;
import com.drarilin.help.activity.main.MainGridActivity;
import com.drarilin.help.utils.GaoDeNavUtils;
import com.drarilin.help.utils.LogisticsContants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;

/** The map jobs: the route screen a map marker opens, its navigate button, the home screen's map entry. */
@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {
	/** The user's fix (Guangzhou) and a truck's marker (Foshan). */
	private static final LatLng USER = new LatLng(23.1291, 113.3644);
	/**
	 * Fixed coordinates let the tests compare marker positions, the path's end point and the
	 * travel time exactly.
	 */
	private static final LatLng TRUCK = new LatLng(23.0215, 113.1214);

	/** What a truck's, line's or order's marker does: the route from the user's location to the marker. */
	private GaoDeRouteShowActivity openRouteFromMarker() {
		// This bare activity exists only to call gotoGaoDeNav and capture the intent it starts.
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		// The user's own position is passed through these static fields, while the truck's
		// position is passed as arguments.
		LogisticsContants.sLatitude = USER.latitude;
		LogisticsContants.sLongitude = USER.longitude;
		GaoDeNavUtils.gotoGaoDeNav(screen, TRUCK.latitude, TRUCK.longitude);
		Intent intent = shadowOf(screen).getNextStartedActivity();
		GaoDeRouteShowActivity route = Robolectric.buildActivity(GaoDeRouteShowActivity.class, intent).setup().get();
		// Idling runs the work the route screen posted during setup, so the route is ready before
		// any assertion.
		shadowOf(Looper.getMainLooper()).idle();
		return route;
	}

	@Test
	public void routeScreenShowsTheRouteBetweenTheTwoPointsWithItsTime() {
		GaoDeRouteShowActivity route = openRouteFromMarker();
		MapView map = (MapView) route.findViewById(R.id.navi_view);
		// Screens.markerView finds a marker's view by name, and its tag holds the Marker whose
		// position is checked.
		assertEquals(USER, ((Marker) markerView(map, "Marker1").getTag()).getPosition());
		assertEquals(TRUCK, ((Marker) markerView(map, "Marker2").getTag()).getPosition());
		// routeOverlays is private, so it is read by reflection; exactly one entry means one route
		// was drawn.
		SparseArray<?> drawn = ReflectionHelpers.getField(route, "routeOverlays");
		assertEquals(1, drawn.size());
		assertNull(ShadowToast.getTextOfLatestToast());
		AMapNaviPath path = AMapNavi.getInstance(route).getNaviPath();
		// Index 1 of the path's coordinate list is the destination. The travel time checked next
		// is the straight-line distance over 50 km/h, which is 13.89 m/s; for example, 27,600 m /
		// 13.89 ≈ 1987 s.
		assertEquals(TRUCK.latitude, path.getCoordList().get(1).getLatitude(), 0);
		// straight line at 50 km/h
		assertEquals(Math.round(AMapUtils.calculateLineDistance(USER, TRUCK) / (50 / 3.6)), path.getAllTime());
	}

	@Test
	public void navigateButtonHandsTheDestinationToTheAMapApp() {
		Application app = RuntimeEnvironment.getApplication();
		ComponentName amap = new ComponentName(GaoDeNavUtils.GAODE_PACKAGE_NAME, "com.autonavi.NaviActivity");
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("androidamap");
		// Registers an activity with an ACTION_VIEW filter for the androidamap scheme, so the
		// package manager reports an app that can take the button's intent.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(amap);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(amap, filter);

		GaoDeRouteShowActivity route = openRouteFromMarker();
		Button navigate = (Button) route.findViewById(R.id.btn_publish);
		assertEquals("导航", navigate.getText().toString());
		// The click starts an activity whose data URI carries the truck's coordinates in its lat
		// and lon query parameters.
		navigate.performClick();
		Uri handed = shadowOf(route).getNextStartedActivity().getData();
		assertEquals("androidamap", handed.getScheme());
		assertEquals(TRUCK.latitude, Double.parseDouble(handed.getQueryParameter("lat")), 0);
		assertEquals(TRUCK.longitude, Double.parseDouble(handed.getQueryParameter("lon")), 0);
	}

	@Test
	public void homeScreenMapEntryOpensTheMap() throws Exception {
		// The home screen is built while the local server runs, and finally stops the server even
		// when an assertion fails.
		BackendServer server = BackendServer.start();
		try {
			MainGridActivity home = Robolectric.buildActivity(MainGridActivity.class).setup().get();
			// This entry is expected to start MapHelpActivity, which is then built from the
			// captured intent.
			home.findViewById(R.id.layout_main_surround_app).performClick();
			Intent intent = shadowOf(home).getNextStartedActivity();
			assertEquals(MapHelpActivity.class.getName(), intent.getComponent().getClassName());
			MapHelpActivity help = Robolectric.buildActivity(MapHelpActivity.class, intent).setup().get();
			assertNotNull(help.findViewById(R.id.mapView));
		} finally {
			server.stop();
		}
	}
}
