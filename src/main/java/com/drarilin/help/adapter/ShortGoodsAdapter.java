/*
 * Binds each record of the inherited map-entity list to a row describing a goods shipment: its
 * start and unloading places, a relative time, a composed goods-info line and a distance from the
 * stored current position. Rows reuse a holder kept in the view tag, and bindView reads every
 * value from the entity by numeric index. Unlike the vehicle list, the distance here is computed
 * from coordinates whenever they are known, not read from a field.
 */
package com.drarilin.help.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarilin.help.R;
import com.drarilin.help.utils.CoordinateUtils;
import com.drarilin.help.utils.LogisticsContants;
import com.drarilin.help.utils.LogisticsTimeHelp;
import com.jalmetec.framework.model.MapEntity;
import com.jalmetec.framework.util.Loger;

import java.text.DecimalFormat;

public class ShortGoodsAdapter extends ListBaseAdapter {
	private Context mContext;

	public ShortGoodsAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup container) {

		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.goods_short_list_item, container, false);
			viewHolder = new ViewHolder();

			viewHolder.txt_start_address = (TextView) convertView
					.findViewById(R.id.txt_start_address);
			viewHolder.txt_end_address = (TextView) convertView
					.findViewById(R.id.txt_end_address);

			viewHolder.txt_goods_info = (TextView) convertView
					.findViewById(R.id.txt_goods_info);
			viewHolder.txt_time = (TextView) convertView
					.findViewById(R.id.txt_time);
			viewHolder.txt_distance = (TextView) convertView
					.findViewById(R.id.txt_distance);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		bindView(viewHolder, position);
		return convertView;
	}

	@Override
	public int getCount() {
		return (mMapList == null) ? 0 : mMapList.size();
	}

	@Override
	public Object getItem(int position) {
		return (mMapList == null) ? null : mMapList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class ViewHolder {
		private TextView txt_end_address;
		private TextView txt_start_address;
		private TextView txt_distance;
		private TextView txt_goods_info;
		private TextView txt_time;
	}

	private void bindView(ViewHolder holder, int position) {
		MapEntity carEntity = mMapList.get(position);

		String start_address_detail = carEntity
				.getString(6); // 发货地点
		String end_address_detail = carEntity
				.getString(10); // 卸货地点
		holder.txt_start_address.setText(start_address_detail); // 发货地点
		holder.txt_end_address.setText(end_address_detail);

		String time = carEntity.getString(18); // 发货时间
		Loger.i("time: " + time);
		// The send time is converted to epoch millis and passed to switchTime as a string, along
		// with the current time. switchTime returns the text that is shown.
		long timeLong = LogisticsTimeHelp.getLongTime(time);
		String timerStr = LogisticsTimeHelp.switchTime(
				String.valueOf(System.currentTimeMillis()),
				String.valueOf(timeLong));
		holder.txt_time.setText(timerStr);

		String devices = carEntity.getString(8);
		String carLength = carEntity.getString(21); // 车辆长度

		// Builds "devices,weight[,length],type". A length of "0" drops the length part, leaving
		// only devices, weight and type.
		StringBuffer goodsInfoBuf = new StringBuffer();
		goodsInfoBuf.append(devices);

		String goodsWeight = carEntity.getString(13); // 货物重量。
		String goods_weight = String.format(mContext.getResources().getString(
				R.string.txt_goods_weigth), goodsWeight);
		goodsInfoBuf.append(",").append(goods_weight);

		// TextUtils.equals matches only the exact string "0", so "0.0" or an empty length still
		// gets a length part.
		if (!TextUtils.equals("0", carLength)) {
			String car_length = String.format(mContext.getResources()
					.getString(R.string.txt_car_length), carLength);
			goodsInfoBuf.append(",").append(car_length);
		}

		String car_type = carEntity.getString(22);
		// An empty type becomes "0" so that Integer.valueOf gets a number. Any other non-integer
		// string would throw.
		if (LogisticsContants.isEmpty(car_type)) {
			car_type = "0";
		}

		String carTypeStr = LogisticsContants.getCarType(mContext,
				Integer.valueOf(car_type));
		goodsInfoBuf.append(",").append(carTypeStr);

		holder.txt_goods_info.setText(goodsInfoBuf.toString());

		String lat2 = carEntity.getString(2);
		String longt2 = carEntity.getString(3);

		// Distance is computed only when both target coordinates are present and both stored
		// current coordinates are not negative (unset is -1). Otherwise "未知" is shown.
		if (LogisticsContants.isEmpty(lat2)
				|| LogisticsContants.isEmpty(longt2)
				|| (LogisticsContants.sLatitude < 0.0d)
				|| (LogisticsContants.sLongitude < 0.0d)) {
			holder.txt_distance.setText("未知");
		} else {
			double lat1 = LogisticsContants.sLatitude;
			double longt1 = LogisticsContants.sLongitude;
			// Double.parseDouble throws on non-numeric text, so fields 2 and 3 need numeric text
			// once they are non-empty.
			double lat2d = Double.parseDouble(lat2);
			double longt2d = Double.parseDouble(longt2);
			// getDistance1 is used only in the log below. The shown value comes from getDistance.
			double angulation = CoordinateUtils.getDistance1(longt1, lat1,
					longt2d, lat2d);
			double angu = CoordinateUtils.getDistance(lat1, longt1, lat2d,
					longt2d);

			// The getDistance result is divided by 1000 and shown in 公里. For 12345.6 this gives
			// 12.3456, which the "##0.00" format turns into "12.35".
			float distance = (float) (angu / 1000d);
			
			DecimalFormat fnum = new DecimalFormat("##0.00");
			String distancedd = fnum.format(distance);
			Loger.e("distance is " + distance + "--- angu -- " + angu
					+ " ---- " + angulation + " -longt1- " + longt1
					+ " --- lat1 --" + lat1 + " --- longt2d --" + longt2d
					+ " --- lat2d --- " + lat2d);
			holder.txt_distance.setText(distancedd+ "公里");
		}

	}
}
