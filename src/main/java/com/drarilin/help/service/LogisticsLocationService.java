/*
 * A started service that repeatedly takes single location fixes and reports them. onCreate builds
 * a one-shot, high-accuracy AMapLocationClient that also asks for addresses. The first
 * onStartCommand starts a GetLocationThread, and each time the thread runs its command, that
 * command posts startLocation to the main thread. Every fix is passed to
 * LogisticsContants.getLocationObj. A successful fix is also sent through LocationController for a
 * logged-in user, which cancels any earlier send still pending. onDestroy stops the thread, the
 * send and the client.
 */
package com.drarilin.help.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.drarilin.help.controller.LocationController;
import com.drarilin.help.dao.remote.RemoteLocationDao.RecordLocationParams;
import com.drarilin.help.utils.LogisticsContants;
import com.jalmetec.framework.controller.BaseController;
import com.jalmetec.framework.exception.IException;
import com.jalmetec.framework.location.GetLocationThread;
import com.jalmetec.framework.location.ICommand;
import com.jalmetec.framework.util.Loger;

/**
 * 位置采集服务: takes a location fix at start and then every GetLocationThread interval, keeps it
 * in LogisticsContants and, for a logged-in user, records it on the server (record_location).
 */
public class LogisticsLocationService extends Service {

	private AMapLocationClient mLocationClient;

	private GetLocationThread mGetLocationThread;

	private LocationController mLocationController;

	/**
	 * Bound to the main looper, so commands from the background thread reach the location client
	 * on the main thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private final AMapLocationListener mLocationListener = new AMapLocationListener() {
		@Override
		public void onLocationChanged(AMapLocation location) {
			// Only a successful fix updates the statics and is recorded.
			LogisticsContants.getLocationObj(location);
			if (location != null && location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
				recordLocation(location);
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		mLocationClient = new AMapLocationClient(getApplicationContext());
		AMapLocationClientOption option = new AMapLocationClientOption();
		option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		option.setNeedAddress(true);
		// In one-shot mode each startLocation yields a single fix, so the repetition comes from
		// GetLocationThread.
		option.setOnceLocation(true);
		mLocationClient.setLocationOption(option);
		mLocationClient.setLocationListener(mLocationListener);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// onStartCommand runs on every startService call; the null check keeps a single thread
		// running.
		if (mGetLocationThread == null) {
			mGetLocationThread = new GetLocationThread();
			mGetLocationThread.setCommand(new ICommand() {
				@Override
				public void exec() {
					// The client and its listener belong to the main thread.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (mLocationClient != null) {
								mLocationClient.startLocation();
							}
						}
					});
				}
			});
			mGetLocationThread.start();
		}
		// START_STICKY has the system recreate a killed service, and the new instance starts its
		// own thread through this method.
		return START_STICKY;
	}

	private void recordLocation(AMapLocation location) {
		// A user id of zero or below skips the upload.
		if (LogisticsContants.sUserId <= 0) {
			return;
		}
		// Values go in by RecordLocationParams index into an array of MAX_LENGTH slots; any slot
		// not set here stays null.
		Object[] objs = new Object[RecordLocationParams.MAX_LENGTH];
		objs[RecordLocationParams.USER_ID] = LogisticsContants.sUserId;
		objs[RecordLocationParams.ACCOUNT] = LogisticsContants.sUserName;
		objs[RecordLocationParams.LONGITUDE] = location.getLongitude();
		objs[RecordLocationParams.LATITUDE] = location.getLatitude();
		objs[RecordLocationParams.USER_TOKEN] = LogisticsContants.sUserToken;
		if (mLocationController == null) {
			mLocationController = new LocationController();
		} else {
			// A reused controller first cancels its previous send, so only the request for the
			// newest fix remains pending.
			mLocationController.cancelRecordLocation();
		}
		mLocationController.recordLocationFromRemote(new RecordLocationView(), objs);
	}

	private class RecordLocationView implements BaseController.UpdateViewAsyncCallback<String> {
		@Override
		public void onPreExecute() {
		}

		@Override
		public void onPostExecute(String result) {
			// The result is only logged; nothing else depends on it.
			Loger.i("record location result is " + result);
		}

		@Override
		public void onCancelled() {
		}

		@Override
		public void onException(IException e) {
			Loger.e("record location failed: " + e);
		}
	}

	@Override
	public void onDestroy() {
		// The running flag is cleared and the thread is interrupted, which also breaks any sleep
		// or wait in progress. Setting the field to null lets a later onStartCommand start a fresh
		// thread.
		if (mGetLocationThread != null) {
			mGetLocationThread.setRunning(false);
			mGetLocationThread.interrupt();
			mGetLocationThread = null;
		}
		if (mLocationController != null) {
			mLocationController.cancelRecordLocation();
		}
		// The client is destroyed after the thread that posts to it has been stopped. A post that
		// is already queued finds null and does nothing.
		if (mLocationClient != null) {
			mLocationClient.onDestroy();
			mLocationClient = null;
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The service is started, not bound, so binding returns null.
		return null;
	}
}
