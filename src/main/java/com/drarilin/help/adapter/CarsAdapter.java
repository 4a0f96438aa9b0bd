/*
 * Renders one row per vehicle from MapEntity rows set through the inherited setData, filling
 * address, elapsed time, plate, length, type, driver portrait and straight-line distance. getView
 * inflates or reuses a row and hands its holder to bindView. bindView reads fixed slots of the
 * entity, falls back to a second slot when the first is empty, and hides views whose data is
 * missing. Portraits come from the shared AsyncImageLoader's cache or are queued for loading.
 * Distance is measured against the static position held in LogisticsContants, converted by
 * gaoDeToBaidu first.
 */
package com.drarilin.help.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.drarilin.help.R;
import com.drarilin.help.utils.LogisticsContants;
import com.drarilin.help.utils.LogisticsTimeHelp;
import com.jalmetec.framework.imgload.AsyncImageLoader;
import com.jalmetec.framework.imgload.ImageInfo;
import com.jalmetec.framework.model.MapEntity;
import com.jalmetec.framework.util.Loger;

public class CarsAdapter extends ListBaseAdapter {

	private Context mContext;
	/**
	 * Shared loader whose cache is read for each row. A cache miss only queues a load.
	 */
	private AsyncImageLoader mAsyncImageLoader;

	public CarsAdapter(Context context, AsyncImageLoader loader) {
		mContext = context;
		mAsyncImageLoader = loader;
	}

	@Override
	public int getCount() {
		return mMapList == null ? 0 : mMapList.size();
	}

	@Override
	public Object getItem(int position) {
		return mMapList == null ? null : mMapList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup container) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.car_list_item, null);
			holder = new ViewHolder();
			holder.img_driver_pic = (ImageView) convertView
					.findViewById(R.id.img_driver_pic);
			holder.txt_address = (TextView) convertView
					.findViewById(R.id.txt_address);
			holder.txt_time = (TextView) convertView
					.findViewById(R.id.txt_time);
			holder.txt_car_plateno = (TextView) convertView
					.findViewById(R.id.txt_car_plateno);
			holder.txt_car_length = (TextView) convertView
					.findViewById(R.id.txt_car_length);
			holder.txt_car_type = (TextView) convertView
					.findViewById(R.id.txt_car_type);
			holder.txt_location = (TextView) convertView
					.findViewById(R.id.txt_location);
			holder.txt_distance = (TextView) convertView
					.findViewById(R.id.txt_distance);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bindView(holder, position);
		return convertView;
	}

	private void bindView(ViewHolder holder, int position) {
		MapEntity entity = mMapList.get(position);

		// Slot 5 is shown as the address, with slot 9 used when slot 5 is empty.
		String coverPath = entity.getString(5);
		if (LogisticsContants.isEmpty(coverPath)) {
			coverPath = entity.getString(9);
		}
		holder.txt_address.setText(coverPath);

		// Time comes from slot 10, else slot 6. switchTime gets the current time in milliseconds
		// as a string plus the stored time. When both slots are empty the text is set blank
		// instead.
		String time = entity.getString(10);
		if (LogisticsContants.isEmpty(time)) {
			time = entity.getString(6);
		}
		Loger.i("bindView time is " + time + " , System.currentTimeMillis(): "
				+ System.currentTimeMillis());
		holder.txt_time.setText(LogisticsContants.isEmpty(time) ? "" : LogisticsTimeHelp.switchTime(
				String.valueOf(System.currentTimeMillis()), time));

		// Slot 11 holds the plate. An empty value hides the view rather than clearing it, so a
		// recycled row shows no stale plate.
		String car_permit = entity.getString(11);
		if (!LogisticsContants.isEmpty(car_permit)) {
			holder.txt_car_plateno.setText(car_permit);
			holder.txt_car_plateno.setVisibility(View.VISIBLE);
		} else {
			holder.txt_car_plateno.setVisibility(View.GONE);
		}

		String carLength = entity.getString(1);
		// A length of exactly "0" counts as unknown and hides the view. Any other non-empty value
		// is substituted into the txt_car_length template.
		if (!LogisticsContants.isEmpty(carLength)
				&& !TextUtils.equals("0", carLength)) {
			String car_length = String.format(
					mContext.getString(R.string.txt_car_length), carLength);
			holder.txt_car_length.setText(car_length);
			holder.txt_car_length.setVisibility(View.VISIBLE);
		} else {
			holder.txt_car_length.setVisibility(View.GONE);
		}

		String car_type = entity.getString(4);
		if (!LogisticsContants.isEmpty(car_type)) {
			// Integer.valueOf throws NumberFormatException when slot 4 is not numeric, and that
			// propagates out of getView.
			String car_type_int = LogisticsContants.getCarType(mContext,
					Integer.valueOf(car_type));

			holder.txt_car_type.setText(car_type_int);
			holder.txt_car_type.setVisibility(View.VISIBLE);
		} else {
			holder.txt_car_type.setVisibility(View.GONE);
		}

		String driverUrl = entity.getString(2);

		if (!LogisticsContants.isEmpty(driverUrl)) {
			// A cached bitmap is shown at once. On a miss the loader only queues a fetch, and this
			// row shows the default portrait until then.
			Bitmap lsbitmap = mAsyncImageLoader.getBitmapFromCache(driverUrl);
			if (lsbitmap != null) {
				holder.img_driver_pic.setImageBitmap(lsbitmap);
			} else {
				holder.img_driver_pic
						.setImageResource(R.drawable.icon_portrait_default);
				ImageInfo imgInfo = new ImageInfo(driverUrl);
				mAsyncImageLoader.loadImage(imgInfo);
			}
		} else {
			holder.img_driver_pic
					.setImageResource(R.drawable.icon_portrait_default);
		}

		String latitude = entity.getString(7);
		String longitude = entity.getString(8);

		// Distance is shown only when both item coordinates are present and both stored device
		// coordinates are non-negative. Otherwise the view is hidden.
		if (!LogisticsContants.isEmpty(latitude)
				&& !LogisticsContants.isEmpty(longitude)
				&& LogisticsContants.sLatitude >= 0
				&& LogisticsContants.sLongitude >= 0) {
			LatLng latLngA = new LatLng(Double.parseDouble(latitude),
					Double.parseDouble(longitude));

			// Only the device position goes through gaoDeToBaidu; the item's coordinates are used
			// as stored. Index 0 of the result is latitude and index 1 is longitude.
			double[] locationInfo = LogisticsContants.gaoDeToBaidu(
					LogisticsContants.sLatitude, LogisticsContants.sLongitude);
			double latitude1 = locationInfo[0];
			double longitude1 = locationInfo[1];
			Loger.i("longitude1:" + longitude1 + ",latitude1:" + latitude1);
			LatLng latLngB = new LatLng(latitude1, longitude1);
			double distance = AMapUtils.calculateLineDistance(latLngA, latLngB);
			// Example: 1534.6 m gives "1.53km" via %.2f, while 812.4 m is rounded by Math.rint to
			// "812m".
			if (distance >= 1000) {
				holder.txt_distance.setText(String
						.format("%.2f", (distance / 1000)) + "km");
			} else {
				holder.txt_distance.setText((int) Math.rint(distance) + "m");
			}
			holder.txt_distance.setVisibility(View.VISIBLE);
		} else {
			holder.txt_distance.setVisibility(View.GONE);
		}
	}

	public class ViewHolder {
		private ImageView img_driver_pic;
		private TextView txt_address;
		private TextView txt_time;
		private TextView txt_car_plateno;
		private TextView txt_car_length;
		private TextView txt_car_type;
		private TextView txt_location;
		private TextView txt_distance;
	}

	private void getLocationAddress(int position, double latitude,
			double longitude) {
		// Starts an asynchronous reverse geocode of the point within a 200 m radius. The listener
		// returns on any result code other than 1000 and otherwise only logs the formatted
		// address.
		GeocodeSearch geocoderSearch = new GeocodeSearch(mContext);
		geocoderSearch
				.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {

					@Override
					public void onGeocodeSearched(GeocodeResult result, int rCode) {

					}

					@Override
					public void onRegeocodeSearched(RegeocodeResult result,
							int rCode) {
						if (rCode != 1000) {
							return;
						}
						String formatAddress = result.getRegeocodeAddress()
								.getFormatAddress();
						Loger.e("formatAddress formatAddress:" + formatAddress);
						Loger.e("formatAddress rCode:" + rCode);

						if (!LogisticsContants.isEmpty(formatAddress)) {
						}
					}
				});
		LatLonPoint lp = new LatLonPoint(latitude, longitude);
		RegeocodeQuery query = new RegeocodeQuery(lp, 200f, "autonavi");
		geocoderSearch.getFromLocationAsyn(query);
	}
}
