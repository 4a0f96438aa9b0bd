/*
 * Shows the signed-in user's followed routes in a pull-to-refresh list and lets the user add, edit
 * or cancel one. Unless loginUser() returns true, onCreate loads the list through an
 * AttentionController, and LoadFocuseLineView stores the returned entities in mFocuselineEntitys,
 * which the adapter reads. Add and edit both open an AccurateFindDialog prefilled from the start
 * and end province and city fields. Picking an address launches SelectAddressListActivity, and
 * onResultMethod writes the choice back into those fields and into the dialog. request_fouce_line
 * sends a cancel, edit or add according to mOperate, and FocuseView reloads the list when the
 * server answers "1".
 */
package com.drarilin.help.activity.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarilin.help.R;
import com.drarilin.help.activity.BaseActivity;
import com.drarilin.help.activity.SelectAddressListActivity;
import com.drarilin.help.controller.AttentionController;
import com.drarilin.help.dao.local.LocalLoginDao;
import com.drarilin.help.utils.LogisticsContants;
import com.drarilin.help.utils.ViewHelper;
import com.drarilin.help.view.AccurateFindDialog;
import com.drarilin.help.view.LoadingView;
import com.drarilin.help.view.RefreshListView;
import com.jalmetec.framework.controller.BaseController;
import com.jalmetec.framework.exception.IException;
import com.jalmetec.framework.model.MapEntity;
import com.jalmetec.framework.util.Loger;
import com.jalmetec.framework.util.ToastHelper;
import com.jalmetec.framework.view.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 我的关注路线列表显示
 */
public class MyAttentionListActivity extends BaseActivity implements
		RefreshListView.RefreshListViewListener {
	private RefreshListView refresh_list_view;

	/**
	 * Rows shown by the adapter; only a non-null load result replaces it, so a null result keeps
	 * the rows already on screen.
	 */
	private ArrayList<MapEntity> mFocuselineEntitys;
	private LoadFocuseLineAdapter mLoadFocuseLineAdapter;
	/**
	 * Created lazily by either request method and shared by loads and edits; each new request
	 * cancels the controller's pending tasks first.
	 */
	private AttentionController mAttentionController;
	private int mOperate = 3;// 0取消关注，2修改关注，3添加关注
	/**
	 * focuseId is the route id of the row being edited or cancelled (column 2 of a row entity);
	 * the four address strings hold the route currently shown in the dialog and are sent by
	 * request_fouce_line.
	 */
	private String focuseId, start_province, start_city, end_province, end_city;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refresh_list_layout);

		// When loginUser() returns true, setup stops here: no list view is bound and no load is
		// requested.
		if (loginUser()){
			return;
		}

		ViewUtils.inject(this);
		setBaseTitle(getString(R.string.txt_attention_title));

		btn_publish.setText(getString(R.string.comm_add));
		common_id_ll_loading = (LoadingView) findViewById(R.id.common_id_ll_loading);
		include_empty_layout = (LinearLayout) findViewById(R.id.include_empty_layout);

		refresh_list_view = (RefreshListView) findViewById(R.id.lstView_list);
		refresh_list_view.setXListViewListener(this);
		// Only pull-to-refresh is used; onLoadMore is empty, so paging stays off.
		refresh_list_view.setPullLoadEnable(false);
		refresh_list_view.setDivider(null);

		mLoadFocuseLineAdapter = new LoadFocuseLineAdapter();
		refresh_list_view.setAdapter(mLoadFocuseLineAdapter);
		request_load_focuse_line();

	}

	/**
	 * Switches to add mode and clears only the destination, so the start keeps the last chosen
	 * place or falls back to the stored location in showAccurateFindDialog.
	 */
	@Override
	protected void btn_publish() {
		super.btn_publish();
		mOperate = 3;
		end_province = end_city = "";
		showAccurateFindDialog();
	}

	private AccurateFindDialog accurateFindDialog = null;

	/**
	 * Builds a new dialog on each call and replaces the reference that onResultMethod and the
	 * listener use. Empty start fields are filled from LogisticsContants.sProvince and sCity, so
	 * after an add the dialog shows the current province and city as start and a blank
	 * destination.
	 */
	public void showAccurateFindDialog() {
		if (this == null || isFinishing()) {
			return;
		}

		accurateFindDialog = AccurateFindDialog.createDialog(this,
				getString(R.string.txt_attention_dialog_title));
		if (accurateFindDialog == null) {
			return;
		}

		if (LogisticsContants.isEmpty(start_province)) {
			start_province = LogisticsContants.sProvince;
		}

		if (LogisticsContants.isEmpty(start_city)) {
			start_city = LogisticsContants.sCity;
		}

		String startAddress = LogisticsContants.getAddress(start_province, start_city, "");
		accurateFindDialog.setStartAddress(startAddress);

		String endAddress = LogisticsContants.getAddress(end_province, end_city, "");
		accurateFindDialog.setEndAddress(endAddress);
		accurateFindDialog.setCarLength("",8);
		accurateFindDialog.setCarType("",8);

		// Only modes 2 and 3 label the confirm button; mode 0 never reaches this dialog because
		// delete calls request_fouce_line directly.
		switch (mOperate) {
			case 2:
				accurateFindDialog.setFind(getString(R.string.comm_modify));
				break;
			case 3:
				accurateFindDialog.setFind(getString(R.string.comm_add));
				break;

		}

		accurateFindDialog.setCancel(getString(R.string.comm_cancel));
		accurateFindDialog.setDialogListener(dialogListener);

		// Checked again just before show() in case the activity began finishing while the dialog
		// was being set up.
		if (this == null || isFinishing()) {
			return;
		}
		accurateFindDialog.show();
	}

	private AccurateFindDialog.DialogListener dialogListener = new AccurateFindDialog.DialogListener() {

		@Override
		public void startAddress() {
			Intent intent = new Intent(MyAttentionListActivity.this,
					SelectAddressListActivity.class);
			// Both pickers use request code 1, so the request_type extra (1 for start, 2 for end)
			// is what onResultMethod uses to tell which pair to fill.
			intent.putExtra("request_type", 1);
			intent.putExtra("is_show_county", 1);
			intent.putExtra("province", start_province);
			intent.putExtra("city", start_city);
			startActivityForResult(intent, 1);
		}

		@Override
		public void endAddress() {
			Intent intent = new Intent(MyAttentionListActivity.this,
					SelectAddressListActivity.class);
			intent.putExtra("request_type", 2);
			intent.putExtra("is_show_county", 1);
			intent.putExtra("province", end_province);
			intent.putExtra("city", end_city);
			startActivityForResult(intent, 1);

		}

		@Override
		public void setCarLength() {

		}

		@Override
		public void setCarType() {

		}

		// The dialog is dismissed before validation, so if request_fouce_line rejects a missing
		// address the user must open the dialog again.
		@Override
		public void setFind() {
			if (accurateFindDialog != null) {
				accurateFindDialog.dismiss();
			}
			request_fouce_line();
		}

		@Override
		public void setCancel() {
			if (accurateFindDialog != null) {
				accurateFindDialog.dismiss();
			}
		}
	};
	/**
	 * Cancels outstanding controller tasks so their callbacks do not touch this screen after
	 * destroy, and releases the dialog.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mAttentionController != null) {
			mAttentionController.cancelAllTasks();
		}

		if (accurateFindDialog != null) {
			accurateFindDialog.dialogDismiss();
			accurateFindDialog = null;
		}

	}

	/**
	 * 获取关注路线列表 加载中
	 * */
	private void request_load_focuse_line() {

		// Credentials are reloaded from local storage when the cached user id is not positive or
		// the token is empty, before they are copied into the request arguments.
		if (LogisticsContants.sUserId<= 0
				|| LogisticsContants.isEmpty(LogisticsContants.sUserToken)) {

			LocalLoginDao.getInstance().setAccountInfo();
		}

		Object[] objs = new Object[] { LogisticsContants.sUserId,
				LogisticsContants.sUserToken };

		if (mAttentionController == null) {

			mAttentionController = new AttentionController();
		} else {

			// A running load or edit is cancelled so an older result cannot overwrite the newer
			// one.
			mAttentionController.cancelAllTasks();
		}

		mAttentionController.load_focuse_line(new LoadFocuseLineView(), objs);
	}

	@Override
	public void onRefresh() {
		if (refresh_list_view != null) {
			// The refresh header shows the current time as month-day hour:minute:second.
			refresh_list_view.setRefreshTime(new SimpleDateFormat(
					"MM-dd HH:mm:ss").format(new Date()));
		}
		request_load_focuse_line();
	}

	@Override
	public void onLoadMore() {

	}

	/**
	 * objs slots: 0 is focuseId for cancel and edit or the user id for add, 1 the token, 2 start
	 * province, 3 end province, 4 start city, 5 end city; slots 2 to 5 stay null for a cancel.
	 */
	private void request_fouce_line() {

		if (LogisticsContants.sUserId <= 0
				|| LogisticsContants.isEmpty(LogisticsContants.sUserToken)) {

			LocalLoginDao.getInstance().setAccountInfo();
		}

		Object[] objs = new Object[6];

		// Add and edit need both ends complete; a missing province or city shows a toast and
		// returns before the controller is created or cancelled.
		switch (mOperate) {

		case 2:
		case 3:
			if (LogisticsContants.isEmpty(start_province) || LogisticsContants.isEmpty(start_city)) {
				ToastHelper.getInstance().showShortMsg(
						getString(R.string.txt_start_address_empty));
				return;
			}

			if (LogisticsContants.isEmpty(end_province) || LogisticsContants.isEmpty(end_city)) {
				ToastHelper.getInstance().showShortMsg(
						getString(R.string.txt_desti_address_empty));
				return;
			}

			objs[2] = start_province;
			objs[3] = end_province;
			objs[4] = start_city;
			objs[5] = end_city;
			break;
		}

		if (mAttentionController == null) {

			mAttentionController = new AttentionController();
		} else {

			mAttentionController.cancelAllTasks();
		}

		objs[1] = LogisticsContants.sUserToken;

		switch (mOperate) {
		case 0:

			// Cancel and edit need a selected row; with an empty focuseId only a toast is shown
			// and nothing is sent.
			if (LogisticsContants.isEmpty(focuseId)) {

				ToastHelper.getInstance().showShortMsg("请选择你要取消的关注路线!");
			} else {

				objs[0] = focuseId;

				mAttentionController
						.cancel_focuse_line_v3(new FocuseView(), objs);
			}
			break;
		case 2:

			if (LogisticsContants.isEmpty(focuseId)) {

				ToastHelper.getInstance().showShortMsg("请选择你要修改的关注路线!");
			} else {

				objs[0] = focuseId;

				mAttentionController
						.edit_focuse_line_v3(new FocuseView(), objs);
			}
			break;
		case 3:

			objs[0] = LogisticsContants.sUserId;

			mAttentionController.add_my_focusline_v3(new FocuseView(), objs);
			break;
		}

	}

	/**
	 * Request and result codes are not checked; every returned Intent goes to onResultMethod,
	 * which filters on the request_type extra.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		onResultMethod(data);
	}

	/**
	 * Stores the picked province and city and updates the open dialog's label; a null Intent or a
	 * request_type other than 1 or 2 leaves all fields unchanged.
	 */
	protected void onResultMethod(Intent data) {
		if (data != null && data.hasExtra("request_type")) {
			int request_type = data.getIntExtra("request_type", -1);
			Loger.e("request_type is " + request_type);
			if (request_type == 1) {
				start_province = data.getStringExtra("province");
				start_city = data.getStringExtra("city");

				String startAddress = LogisticsContants.getAddress(start_province, start_city, "");
				if (accurateFindDialog != null) {
					accurateFindDialog.setStartAddress(startAddress);
				}
			} else if (request_type == 2) {
				end_province = data.getStringExtra("province");
				end_city = data.getStringExtra("city");
				String endAddress = LogisticsContants.getAddress(end_province, end_city, "");
				if (accurateFindDialog != null) {
					accurateFindDialog.setEndAddress(endAddress);
				}
			}
		}
	}

	/**
	 * Callback for the list load; each end state hides the spinner and stops the refresh header.
	 */
	private class LoadFocuseLineView implements
			BaseController.UpdateViewAsyncCallback<ArrayList<MapEntity>> {

		@Override
		public void onPreExecute() {

			if (common_id_ll_loading != null) {

				common_id_ll_loading.showLoading();
			}
		}

		@Override
		public void onPostExecute(ArrayList<MapEntity> mapEntities) {

			if (MyAttentionListActivity.this == null
					|| isFinishing()) {
				return;
			}
			if (common_id_ll_loading != null) {

				common_id_ll_loading.hideLoading();
			}

			if (refresh_list_view != null) {

				refresh_list_view.stopRefresh();
			}

			// With a null result the empty layout and adapter below reflect the previously loaded
			// list.
			if (mapEntities != null) {
				mFocuselineEntitys = mapEntities;
			}

			if (mFocuselineEntitys == null || mFocuselineEntitys.isEmpty()) {

				include_empty_layout.setVisibility(View.VISIBLE);
			} else {

				include_empty_layout.setVisibility(View.GONE);
			}

			if (mLoadFocuseLineAdapter != null) {

				mLoadFocuseLineAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onCancelled() {

			if (MyAttentionListActivity.this == null
					|| isFinishing()) {
				return;
			}
			if (common_id_ll_loading != null) {

				common_id_ll_loading.hideLoading();
			}

			if (refresh_list_view != null) {

				refresh_list_view.stopRefresh();
			}
		}

		/**
		 * On error the list keeps its rows and an error dialog is shown instead.
		 */
		@Override
		public void onException(IException e) {

			if (MyAttentionListActivity.this == null
					|| isFinishing()) {
				return;
			}
			if (common_id_ll_loading != null) {

				common_id_ll_loading.hideLoading();
			}

			if (refresh_list_view != null) {

				refresh_list_view.stopRefresh();
			}

			new ViewHelper(MyAttentionListActivity.this).showErrorDialog(e);
		}

	}

	/**
	 * Callback for cancel, edit and add; it reads mOperate when the request finishes to choose the
	 * message, so mOperate must not change while a request is in flight.
	 */
	private class FocuseView implements
			BaseController.UpdateViewAsyncCallback<String> {

		@Override
		public void onPreExecute() {

			if (common_id_ll_loading != null) {

				common_id_ll_loading.showLoading();
			}
		}

		@Override
		public void onPostExecute(String result) {

			if (MyAttentionListActivity.this == null
					|| isFinishing()) {
				return;
			}
			if (common_id_ll_loading != null) {

				common_id_ll_loading.hideLoading();
			}

			if (refresh_list_view != null) {

				refresh_list_view.stopRefresh();
			}

			// Success is the exact string "1"; any other value, including null, counts as failure
			// and the list is not reloaded.
			if (TextUtils.equals("1", result)) {
				switch (mOperate) {
				case 0:
					ToastHelper.getInstance().showShortMsg("取消关注路线成功!");
					break;
				case 2:
					ToastHelper.getInstance().showShortMsg("修改关注路线成功!");
					break;
				case 3:
					ToastHelper.getInstance().showShortMsg("添加关注路线成功!");
					break;
				}

				// Reloads from the server so the list shows the route just added, changed or
				// removed.
				request_load_focuse_line();
			} else {

				switch (mOperate) {
				case 0:
					ToastHelper.getInstance().showShortMsg("取消关注路线失败!");
					break;
				case 2:
					ToastHelper.getInstance().showShortMsg("修改关注路线失败!");
					break;
				case 3:
					ToastHelper.getInstance().showShortMsg("添加关注路线失败!");
					break;
				}
			}
		}

		@Override
		public void onCancelled() {

			if (MyAttentionListActivity.this == null
					|| isFinishing()) {
				return;
			}
			if (common_id_ll_loading != null) {

				common_id_ll_loading.hideLoading();
			}

			if (refresh_list_view != null) {

				refresh_list_view.stopRefresh();
			}

		}

		@Override
		public void onException(IException e) {

			if (MyAttentionListActivity.this == null
					|| isFinishing()) {
				return;
			}
			if (common_id_ll_loading != null) {

				common_id_ll_loading.hideLoading();
			}

			if (refresh_list_view != null) {

				refresh_list_view.stopRefresh();
			}

			new ViewHelper(MyAttentionListActivity.this).showErrorDialog(e);
		}

	}

	private class LoadFocuseLineAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mFocuselineEntitys == null ? 0 : mFocuselineEntitys.size();
		}

		@Override
		public Object getItem(int position) {
			// Relies on getCount returning 0 for a null list, so no position is requested then.
			return mFocuselineEntitys.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * New rows inflate the item layout and cache their four views in a ViewHolder tag;
		 * recycled rows reuse that holder.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {

			ViewHolder holder = null;

			if (convertView == null) {

				convertView = LayoutInflater.from(MyAttentionListActivity.this)
						.inflate(R.layout.focuse_line_list_item, viewGroup,
								false);
				holder = new ViewHolder();
				holder.txt_start_address = (TextView) convertView
						.findViewById(R.id.txt_start_address);
				holder.txt_end_address = (TextView) convertView
						.findViewById(R.id.txt_end_address);
				holder.btn_edit = (Button) convertView
						.findViewById(R.id.btn_edit);
				holder.btn_delete = (Button) convertView
						.findViewById(R.id.btn_delete);
				convertView.setTag(holder);
			} else {

				holder = (ViewHolder) convertView.getTag();
			}

			bindView(holder, position);

			return convertView;
		}

		/**
		 * Row entity columns used here: 0 start city, 1 end city, 2 route id, 4 end province, 5
		 * start province. Listeners are set again on every bind so a recycled row acts on its
		 * current entity.
		 */
		private void bindView(final ViewHolder holder, final int position) {

			final MapEntity entity = mFocuselineEntitys.get(position);

			final String city_a = entity.getString(0);
			final String province_a = entity.getString(5);

			final String city_b = entity.getString(1);
			final String province_b = entity.getString(4);

			holder.txt_start_address.setText(String.format(getString(R.string.txt_start_address),LogisticsContants.getAddress(province_a, city_a, "")));
			holder.txt_end_address.setText(String.format(getString(R.string.txt_end_address),LogisticsContants.getAddress(province_b,city_b, "")));

			holder.btn_edit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String title = getString(R.string.txt_title_reminder);
					String msg = getString(R.string.txt_edit_attention_msg);
					String btn_1 = getString(R.string.comm_ok);
					String btn_2 = getString(R.string.comm_cancel);

					DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// State changes only on confirm; the dialog then opens in edit mode
							// prefilled with this row's route.
							focuseId = entity.getString(2);
							mOperate = 2;
							start_city = city_a;
							start_province = province_a;
							end_city = city_b;
							end_province = province_b;
							showAccurateFindDialog();
						}
					};

					new ViewHelper(MyAttentionListActivity.this).showBTN2Dialog(
							title, msg, btn_1, btn_2, positiveListener, null,
							null);
				}
			});

			holder.btn_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String title = getString(R.string.txt_title_reminder);
					String msg = getString(R.string.txt_del_attention_msg);
					String btn_1 = getString(R.string.comm_ok);
					String btn_2 = getString(R.string.comm_cancel);

					DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Delete skips the address dialog and sends the cancel for this row's
							// id straight away.
							focuseId = entity.getString(2);

							mOperate = 0;

							request_fouce_line();
						}
					};

					new ViewHelper(MyAttentionListActivity.this).showBTN2Dialog(
							title, msg, btn_1, btn_2, positiveListener, null,
							null);

				}
			});
		}

	}

	/**
	 * Caches the row's views so getView looks them up once per inflated row.
	 */
	private class ViewHolder {
		public TextView txt_start_address, txt_end_address;
		public Button btn_edit, btn_delete;
	}

}
