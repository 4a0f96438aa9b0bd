/*
 * Renders one row per goods listing from MapEntity rows set through the inherited setData: route,
 * elapsed time, name, weight, required truck length and type, and a badge for the load kind.
 * getView inflates or reuses a row through a holder, and bindView fills it from fixed entity
 * slots. Unlike the car list, missing length and type fall back to default text instead of being
 * hidden. The load-kind slot decides which of those views and the badge are visible.
 */
package com.drarilin.help.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarilin.help.R;
import com.drarilin.help.utils.LogisticsContants;
import com.drarilin.help.utils.LogisticsTimeHelp;
import com.jalmetec.framework.model.MapEntity;
import com.jalmetec.framework.util.Loger;

public class GoodsAdapter extends ListBaseAdapter {
	private Context mContext;

	public GoodsAdapter(Context context) {
		mContext = context;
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
					R.layout.goods_list_item, null);
			holder = new ViewHolder();
			holder.txt_address = (TextView) convertView
					.findViewById(R.id.txt_address);
			holder.txt_goods_name = (TextView) convertView
					.findViewById(R.id.txt_goods_name);
			holder.txt_goods_weight = (TextView) convertView
					.findViewById(R.id.txt_goods_weight);
			holder.txt_goods_car_length = (TextView) convertView
					.findViewById(R.id.txt_goods_car_length);
			holder.txt_goods_car_type = (TextView) convertView
					.findViewById(R.id.txt_goods_car_type);
			holder.txt_time = (TextView) convertView
					.findViewById(R.id.txt_time);
			holder.img_goods_type = (ImageView) convertView
					.findViewById(R.id.img_goods_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bindView(holder, position);
		return convertView;
	}

	private void bindView(ViewHolder holder, int position) {
		MapEntity entity = mMapList.get(position);

		String start_address = entity.getString(3);
		String end_address = entity.getString(7);
		// Start is slot 3 and destination is slot 7, joined with a hyphen.
		holder.txt_address.setText(start_address + "-" + end_address);

		// Slot 12 is preferred and slot 1 is the fallback. Unlike CarsAdapter, the result goes to
		// switchTime even when both slots are empty.
		String time = entity.getString(12);
		if (LogisticsContants.isEmpty(time)) {
			time = entity.getString(1);
		}

		Loger.i("bindView time is " + time);

		String timerStr = LogisticsTimeHelp.switchTime(
				String.valueOf(System.currentTimeMillis()), time);
		holder.txt_time.setText(timerStr);

		String goods_name = entity.getString(6);
		String carLength = entity.getString(15);
		String goodsWeight = entity.getString(11);

		// Weight is formatted into its template even when slot 11 is empty.
		String goods_weight = String.format(mContext.getResources().getString(
				R.string.txt_goods_weigth), goodsWeight);
		// Default "no limit" text, kept when the length is empty or exactly "0"; otherwise the
		// value goes into the txt_car_length template.
		String car_length_str = "不限制";
		if (!LogisticsContants.isEmpty(carLength)
				&& !TextUtils.equals("0", carLength)) {
			car_length_str = String.format(mContext.getResources().getString(
					R.string.txt_car_length), carLength);
		}

		String car_type = entity.getString(16);

		// An empty type becomes 0 and a negative one is clamped to 0, so getCarType receives 0 or
		// more. A non-numeric value still throws from parseInt.
		if (LogisticsContants.isEmpty(car_type)) {
			car_type = "0";
		}
		int car_type_int = Integer.parseInt(car_type);
		if (car_type_int < 0)
			car_type_int = 0;

		String carTypeStr = LogisticsContants.getCarType(mContext, car_type_int);

		holder.txt_goods_name.setText(goods_name);
		holder.txt_goods_weight.setText(goods_weight);
		holder.txt_goods_car_length.setText(car_length_str);
		holder.txt_goods_car_type.setText(carTypeStr);

		String goods_type = entity.getString(9);

		// Kind "1" shows the icon_vehicle badge with length and type. Kind "2" shows the icon_lcl
		// badge and hides length and type. Anything else hides the badge. Every branch sets all
		// three visibilities, so a recycled row keeps nothing from its previous item.
		if (!LogisticsContants.isEmpty(goods_type)
				&& TextUtils.equals("1", goods_type)) {
			holder.img_goods_type.setImageResource(R.drawable.icon_vehicle);
			holder.img_goods_type.setVisibility(View.VISIBLE);
			holder.txt_goods_car_length.setVisibility(View.VISIBLE);
			holder.txt_goods_car_type.setVisibility(View.VISIBLE);
		} else if (!LogisticsContants.isEmpty(goods_type)
				&& TextUtils.equals("2", goods_type)) {
			holder.img_goods_type.setImageResource(R.drawable.icon_lcl);
			holder.txt_goods_car_length.setVisibility(View.GONE);
			holder.txt_goods_car_type.setVisibility(View.GONE);
			holder.img_goods_type.setVisibility(View.VISIBLE);
		} else {
			holder.img_goods_type.setVisibility(View.GONE);
			holder.txt_goods_car_length.setVisibility(View.VISIBLE);
			holder.txt_goods_car_type.setVisibility(View.VISIBLE);
		}

	}

	public class ViewHolder {
		private TextView txt_address;
		private TextView txt_goods_name;
		private TextView txt_goods_weight;
		private TextView txt_goods_car_length;
		private TextView txt_goods_car_type;
		private TextView txt_time;
		private ImageView img_goods_type;
	}
}
