/*
 * Binds each record of the inherited map-entity list to a row describing a vehicle: its usual
 * route, plate number, time, length and type, a preview image and a distance. Rows reuse a holder
 * stored in the view tag, and bindView reads every value from the entity by numeric index. Preview
 * picture strings are turned into full URLs by parsePicUrl before the image loader is consulted. A
 * cache hit is shown at once; otherwise a default drawable is shown while a load is requested.
 */
package com.drarilin.help.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarilin.help.R;
import com.drarilin.help.utils.CoordinateUtils;
import com.drarilin.help.utils.LogisticsContants;
import com.jalmetec.framework.imgload.AsyncImageLoader;
import com.jalmetec.framework.imgload.ImageInfo;
import com.jalmetec.framework.model.MapEntity;
import com.jalmetec.framework.util.ConfigProperties;
import com.jalmetec.framework.util.Loger;

import java.text.DecimalFormat;

public class ShortCarsAdapter extends ListBaseAdapter {

	private Context mContext;
    private AsyncImageLoader mAsyncImageLoader;
	public ShortCarsAdapter(Context context, AsyncImageLoader asyncImageLoader) {
		this.mContext = context;
		this.mAsyncImageLoader = asyncImageLoader;
	
	}

	@Override
	public View getView(int position, View convertView, ViewGroup container) {
    	ViewHolder viewHolder;
        if(convertView == null){
        	convertView = LayoutInflater.from(mContext).inflate(R.layout.car_short_list_item, null);
        	viewHolder = new ViewHolder();
        	viewHolder.txt_start_address = (TextView) convertView.findViewById(R.id.txt_start_address);
        	viewHolder.txt_end_address = (TextView) convertView.findViewById(R.id.txt_end_address);
        	viewHolder.txt_distance = (TextView) convertView.findViewById(R.id.txt_distance);
        	viewHolder.img_default = (ImageView) convertView.findViewById(R.id.img_default);
        	viewHolder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
        	viewHolder.txt_car_info = (TextView) convertView.findViewById(R.id.txt_car_info);
        	convertView.setTag(viewHolder);
        }else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
        
        bindView(viewHolder, position);
		return convertView;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getView and bindView are not reached in that case.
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
	
	public class ViewHolder{
		private TextView txt_end_address;
		private TextView txt_start_address;
		private TextView txt_distance;
		private TextView txt_car_info;
		private TextView txt_time;
		private ImageView img_default;
	}
     
	protected String parsePicUrl(String picStrs){
        String mImgUrl = "";
		if (!LogisticsContants.isEmpty(picStrs)) {
			if (picStrs.contains("@")) {
				String[] appPicStr = picStrs.split("@");
				int appPicLength = appPicStr.length;
				Loger.e("picStrs is " + picStrs + " --" + appPicLength);
				String urlPath = appPicStr[0];
				if (!LogisticsContants.isEmpty(urlPath)) {
					mImgUrl = ConfigProperties.SERVICE_URL + urlPath;
				}
			} else {
				mImgUrl = ConfigProperties.SERVICE_URL + picStrs;
			}
		}
		return mImgUrl;
	}
	
	private void bindView(ViewHolder holder, int position) {
		// Every value below is read by a fixed numeric index, so these indexes must match the
		// layout of the entity records.
		MapEntity carEntity = mMapList.get(position);
		String cover_a = carEntity.getString(13);
		holder.txt_end_address.setText("常跑线路:" + cover_a);
		
		String time = carEntity.getString(36); // 发货时间
		holder.txt_time.setText(LogisticsContants.parseTime(time));

		String car_permit = carEntity.getString(29); // 车牌号码;
		holder.txt_start_address.setText("车牌号码:"	+ car_permit);
		// The plate line is colored red on every bind, so recycled rows keep the same color.
		holder.txt_start_address.setTextColor(mContext.getResources().getColor(R.color.txt_red_color_A04242));

		String carLength = carEntity.getString(8); // 车长
		// The length is inserted into the txt_car_length string resource through String.format, so
		// that resource needs a matching placeholder.
		String car_length = String.format(mContext.getString(R.string.txt_car_length),carLength);

		String car_type = carEntity.getString(11); // 获取车型类型
		// Field 11, when present, must hold an integer string here, since Integer.valueOf throws
		// on anything else. An empty value leaves the type name out.
		String car_type_name = LogisticsContants.isEmpty(car_type) ? "" : LogisticsContants.getCarType(mContext,Integer.valueOf(car_type));
		holder.txt_car_info.setText("车辆类型:" + car_length + ","+ car_type_name);
		Loger.e("position is " + position + " time is " + time + " car permit is " + car_permit + " cover_a is "+ cover_a + " car length is " + car_length + " car type is "+ car_type);
		
		String previewPic = carEntity.getString(30); // 获取预览
		// An empty URL means there is no picture. The default drawable is then set so that a
		// recycled row drops its previous image.
		String imgUrl = parsePicUrl(previewPic);
		if (!LogisticsContants.isEmpty(imgUrl)) {
			Bitmap avatarBitmap = mAsyncImageLoader.getBitmapFromCache(imgUrl);
			if (avatarBitmap != null) {
				// 设置头像
				holder.img_default.setImageBitmap(avatarBitmap);
			} else {
				// The placeholder is set before the load request so that a recycled row does not
				// keep another position's bitmap while the image is fetched. This method does not
				// set the loaded bitmap itself.
				holder.img_default.setImageResource(R.drawable.img_default);
				ImageInfo imageInfo = new ImageInfo(imgUrl);
				mAsyncImageLoader.loadImage(imageInfo);
			}
		} else {
			holder.img_default.setImageResource(R.drawable.img_default);
		}
		
		// Fields 16 and 18 hold the target latitude and longitude as text, and field 21 holds a
		// distance string.
		String lat2 = carEntity.getString(16);
		String longt2 = carEntity.getString(18);
		String distinct_short_split = carEntity.getString(21);//距离

		// Shows "未知" when either target coordinate is empty, when either stored current coordinate
		// is negative (unset), or when field 21 is empty. Otherwise field 21 is shown as it is, with
		// a km suffix.
		if(LogisticsContants.isEmpty(lat2) 
		   || LogisticsContants.isEmpty(longt2)
		   || (LogisticsContants.sLatitude < 0.0d)
		   || (LogisticsContants.sLongitude < 0.0d)
		   || LogisticsContants.isEmpty(distinct_short_split)){
			holder.txt_distance.setText("未知");
		} else {
			if(!LogisticsContants.isEmpty(distinct_short_split)){
				holder.txt_distance.setText(distinct_short_split + "公里");
			} else {
				double lat1 = LogisticsContants.sLatitude;
				double longt1 = LogisticsContants.sLongitude;
				double lat2d = Double.parseDouble(lat2);
				double longt2d = Double.parseDouble(longt2);
				double angulation = CoordinateUtils.getDistance1(longt1, lat1,longt2d, lat2d);
				double angu = CoordinateUtils.getDistance(lat1, longt1, lat2d,longt2d);
				
				float distance = (float) (angu / 1000d);

				DecimalFormat fnum = new DecimalFormat("##0.00");
				String distancedd = fnum.format(distance);
				Loger.e("distance is " + distance + "--- angu -- "+ angu + " ---- "+ angulation + " -longt1- "+ longt1 + " --- lat1 --" + lat1
						+ " --- longt2d --" + longt2d + " --- lat2d --- "+ lat2d);
				holder.txt_distance.setText(distancedd + "公里");
			}
		}
	}
	
}
