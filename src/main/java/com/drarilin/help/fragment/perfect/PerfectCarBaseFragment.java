/*
 * Provides the shared car-details form for the fragments that subclass it. It binds the plate,
 * mobile, type, length, address, commit and avatar views, and it runs a two-step on-screen plate
 * keyboard. View taps go through onClick to the avatar, commit, plate, type or length handlers.
 * Plate entry starts in the province dialog, whose buttons call gotoNext to start mCurPlatNoStrBuf
 * with a one-character prefix and switch to the letter-and-digit dialog. Each key there appends
 * through setPlatNoStrBuf until seven characters fill platNoStr and the plate view. Both dialogs
 * are held in the single dialog field, so each switch dismisses the current dialog first, and the
 * length choices depend on the carTypeId set by the type picker.
 */
package com.drarilin.help.fragment.perfect;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarilin.help.R;
import com.drarilin.help.utils.ViewHelper;
import com.jalmetec.framework.util.ToastHelper;

/**
 * Subclasses must call initPlatNo with their inflated layout before any tap arrives, because every
 * handler below uses the view fields it fills. The layout must hold each id it looks up, or
 * findViewById returns null and the following setOnClickListener call throws.
 */
public abstract class PerfectCarBaseFragment extends PerfectBaseFragment implements View.OnClickListener{
	
	protected TextView txt_car_platNo;//车牌
	protected EditText edtxt_mobile;
	protected TextView txt_select_car_type;//选择车辆类型
	protected TextView txt_select_car_length;//选择车长
	protected EditText edtxt_address;
	
	/**
	 * Form values: in this class only carTypeStr, carLengthStr and platNoStr are written, by the
	 * two pickers and the plate keyboard.
	 */
	protected String platNoStr,mobileStr,carTypeStr,carLengthStr,addressStr;
	
	/**
	 * Looks up the form views and makes this fragment the click listener for the plate, type,
	 * length, commit and avatar views, so their taps all arrive in onClick.
	 */
	protected void initPlatNo(View view){
		txt_car_platNo = (TextView) view.findViewById(R.id.txt_car_platNo);
		txt_car_platNo.setOnClickListener(this);
		edtxt_mobile = (EditText) view.findViewById(R.id.edtxt_mobile);
		txt_select_car_length = (TextView) view.findViewById(R.id.txt_select_car_length);
		txt_select_car_length.setOnClickListener(this);
		txt_select_car_type = (TextView) view.findViewById(R.id.txt_select_car_type);
		txt_select_car_type.setOnClickListener(this);
		edtxt_address = (EditText) view.findViewById(R.id.edtxt_address);
		
		// btn_commit, flayout_avatar and img_avatar are inherited fields, bound here so onClick
		// can route their taps to requestData and takeAvatar.
		btn_commit = (Button) view.findViewById(R.id.btn_commit);
		btn_commit.setOnClickListener(this);
		
		flayout_avatar = (FrameLayout) view.findViewById(R.id.flayout_avatar);
		flayout_avatar.setOnClickListener(this);
		img_avatar = (ImageView) view.findViewById(R.id.img_avatar);
	}
	
	@Override
	public void onClick(View v) {
		// Only views given this fragment as listener in initPlatNo reach this switch; any other id
		// is ignored.
		switch (v.getId()) {
		case R.id.flayout_avatar:
			takeAvatar();
			break;
		case R.id.btn_commit:
			requestData();
			break;
		case R.id.txt_car_platNo:
			showPlatNoDialog();
			break;
		case R.id.txt_select_car_type:
			showCarType();
			break;
		case R.id.txt_select_car_length:
			showCarLength();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Index into select_car_type_array chosen in showCarType; -1 means no type has been picked
	 * yet, and showCarLength then refuses to open.
	 */
	protected int carTypeId = -1;
	protected void showCarType(){
		String title = "请选择车辆类型";
		final String[] items = getActivity().getResources().getStringArray(R.array.select_car_type_array);
		DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				// Both the label and its position are kept, because the position decides which
				// length list showCarLength loads.
				carTypeStr = items[i];
				carTypeId = i;
				txt_select_car_type.setText(carTypeStr);
				// The length is cleared on every type choice because length lists are tied to a
				// type, so a length picked under the old type is dropped rather than carried over.
				carLengthStr = "";
				txt_select_car_length.setText(carLengthStr);
			}
		};
		new ViewHelper(getActivity()).showListDialog(title, items, clickListener);
	}

	protected void showCarLength(){
		// Without a type there is no length list to show, so the user is asked to pick a type
		// first.
		if(carTypeId<0){
			ToastHelper.getInstance().showShortMsg("请选择车型!");
			return ;
		}
		int lengthArrayId = -1;
		switch (carTypeId) {
		// Types 0 and 1 have no length list: the tap does nothing, and carLengthStr stays empty
		// after the type change.
		case 0:
		case 1:
			return ;
		// Types 2 to 5 each map to their own string-array resource. For example, picking the type
		// at index 2 loads select_car_pingban_length_array.
		case 2:
			lengthArrayId = R.array.select_car_pingban_length_array;
			break;
		case 3:
			lengthArrayId = R.array.select_car_gaolan_length_array;
			break;
		case 4:
			lengthArrayId = R.array.select_car_xiangshi_length_array;
			break;
		case 5:
			lengthArrayId = R.array.select_car_weihua_length_array;
			break;
		default:
			break;
		}
		// Final so the click listener below can index into the same array the dialog was built
		// from.
		final String[] items = getResources().getStringArray(lengthArrayId);
		
		String title = "请选择车辆车长";
		DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				// Only the length is updated here; carTypeId and the type label are left
				// unchanged.
				carLengthStr = items[i];
				txt_select_car_length.setText(carLengthStr);
			}
		};
		new ViewHelper(getActivity()).showListDialog(title, items, clickListener);
	}
	
	/**
	 * Builds the letter-and-digit keyboard dialog and stores it in the shared dialog field, taking
	 * the place of the province dialog that gotoNext has already dismissed.
	 */
	protected void showNumberDialog(){
		dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_number_layout);
		Window dialogWindow = dialog.getWindow();
		// Borderless dialog pinned to the bottom-left with the whole window at 70% opacity; the
		// edited LayoutParams only take effect once they are passed back through setAttributes.
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();  
		dialogWindow.setGravity(Gravity.LEFT|Gravity.BOTTOM);
		lp.alpha = 0.7f; // 透明度
		dialogWindow.setAttributes(lp);
		
		// Bound again on every show because each call inflates a fresh layout; it previews the
		// plate built so far, such as the single province prefix just chosen.
		txt_cur_platno = (TextView) dialog.findViewById(R.id.txt_cur_platno);
		// The buffer can be null after the delete key has removed the last character.
		if(mCurPlatNoStrBuf!=null){
			txt_cur_platno.setText(mCurPlatNoStrBuf.toString());
		}
		
		// Every key in the five rows gets mOnClickListener, which maps the key's id to the
		// character it appends.
		initNumber1(dialog);
		initNumber2(dialog);
		initNumber3(dialog);
		initNumber4(dialog);
		initNumber5(dialog);
		
		dialog.show();
	}
	
	/**
	 * Last row: digits 6 to 9 plus the delete and close keys, both handled in mOnClickListener.
	 */
	private void initNumber5(Dialog dialog) {
		Button btn_number_6 = (Button) dialog.findViewById(R.id.btn_number_6);
		btn_number_6.setOnClickListener(mOnClickListener);
		Button btn_number_7 = (Button) dialog.findViewById(R.id.btn_number_7);
		btn_number_7.setOnClickListener(mOnClickListener);
		Button btn_number_8 = (Button) dialog.findViewById(R.id.btn_number_8);
		btn_number_8.setOnClickListener(mOnClickListener);
		Button btn_number_9 = (Button) dialog.findViewById(R.id.btn_number_9);
		btn_number_9.setOnClickListener(mOnClickListener);
		Button btn_del = (Button) dialog.findViewById(R.id.btn_del);
		btn_del.setOnClickListener(mOnClickListener);
		Button btn_out = (Button) dialog.findViewById(R.id.btn_out);
		btn_out.setOnClickListener(mOnClickListener);
	}

	/**
	 * Row holding Y, Z and digits 0 to 5.
	 */
	private void initNumber4(Dialog dialog) {
		Button btn_number_y = (Button) dialog.findViewById(R.id.btn_number_y);
		btn_number_y.setOnClickListener(mOnClickListener);
		Button btn_number_z = (Button) dialog.findViewById(R.id.btn_number_z);
		btn_number_z.setOnClickListener(mOnClickListener);
		Button btn_number_0 = (Button) dialog.findViewById(R.id.btn_number_0);
		btn_number_0.setOnClickListener(mOnClickListener);
		Button btn_number_1 = (Button) dialog.findViewById(R.id.btn_number_1);
		btn_number_1.setOnClickListener(mOnClickListener);
		Button btn_number_2 = (Button) dialog.findViewById(R.id.btn_number_2);
		btn_number_2.setOnClickListener(mOnClickListener);
		Button btn_number_3 = (Button) dialog.findViewById(R.id.btn_number_3);
		btn_number_3.setOnClickListener(mOnClickListener);
		Button btn_number_4 = (Button) dialog.findViewById(R.id.btn_number_4);
		btn_number_4.setOnClickListener(mOnClickListener);
		Button btn_number_5 = (Button) dialog.findViewById(R.id.btn_number_5);
		btn_number_5.setOnClickListener(mOnClickListener);
	}

	/**
	 * Row holding Q to X.
	 */
	private void initNumber3(Dialog dialog) {
		Button btn_number_q = (Button) dialog.findViewById(R.id.btn_number_q);
		btn_number_q.setOnClickListener(mOnClickListener);
		Button btn_number_r = (Button) dialog.findViewById(R.id.btn_number_r);
		btn_number_r.setOnClickListener(mOnClickListener);
		Button btn_number_s = (Button) dialog.findViewById(R.id.btn_number_s);
		btn_number_s.setOnClickListener(mOnClickListener);
		Button btn_number_t = (Button) dialog.findViewById(R.id.btn_number_t);
		btn_number_t.setOnClickListener(mOnClickListener);
		Button btn_number_u = (Button) dialog.findViewById(R.id.btn_number_u);
		btn_number_u.setOnClickListener(mOnClickListener);
		Button btn_number_v = (Button) dialog.findViewById(R.id.btn_number_v);
		btn_number_v.setOnClickListener(mOnClickListener);
		Button btn_number_w = (Button) dialog.findViewById(R.id.btn_number_w);
		btn_number_w.setOnClickListener(mOnClickListener);
		Button btn_number_x = (Button) dialog.findViewById(R.id.btn_number_x);
		btn_number_x.setOnClickListener(mOnClickListener);
	}

	private void initNumber2(Dialog dialog) {
		Button btn_number_i = (Button) dialog.findViewById(R.id.btn_number_i);
		btn_number_i.setOnClickListener(mOnClickListener);
		Button btn_number_j = (Button) dialog.findViewById(R.id.btn_number_j);
		btn_number_j.setOnClickListener(mOnClickListener);
		Button btn_number_k = (Button) dialog.findViewById(R.id.btn_number_k);
		btn_number_k.setOnClickListener(mOnClickListener);
		Button btn_number_l = (Button) dialog.findViewById(R.id.btn_number_l);
		btn_number_l.setOnClickListener(mOnClickListener);
		Button btn_number_m = (Button) dialog.findViewById(R.id.btn_number_m);
		btn_number_m.setOnClickListener(mOnClickListener);
		Button btn_number_n = (Button) dialog.findViewById(R.id.btn_number_n);
		btn_number_n.setOnClickListener(mOnClickListener);
		Button btn_number_o = (Button) dialog.findViewById(R.id.btn_number_o);
		btn_number_o.setOnClickListener(mOnClickListener);
		Button btn_number_p = (Button) dialog.findViewById(R.id.btn_number_p);
		btn_number_p.setOnClickListener(mOnClickListener);
	}

	/**
	 * Row holding A to H.
	 */
	private void initNumber1(Dialog dialog) {
		Button btn_number_a = (Button) dialog.findViewById(R.id.btn_number_a);
		btn_number_a.setOnClickListener(mOnClickListener);
		Button btn_number_b = (Button) dialog.findViewById(R.id.btn_number_b);
		btn_number_b.setOnClickListener(mOnClickListener);
		Button btn_number_c = (Button) dialog.findViewById(R.id.btn_number_c);
		btn_number_c.setOnClickListener(mOnClickListener);
		Button btn_number_d = (Button) dialog.findViewById(R.id.btn_number_d);
		btn_number_d.setOnClickListener(mOnClickListener);
		Button btn_number_e = (Button) dialog.findViewById(R.id.btn_number_e);
		btn_number_e.setOnClickListener(mOnClickListener);
		Button btn_number_f = (Button) dialog.findViewById(R.id.btn_number_f);
		btn_number_f.setOnClickListener(mOnClickListener);
		Button btn_number_g = (Button) dialog.findViewById(R.id.btn_number_g);
		btn_number_g.setOnClickListener(mOnClickListener);
		Button btn_number_h = (Button) dialog.findViewById(R.id.btn_number_h);
		btn_number_h.setOnClickListener(mOnClickListener);
	}

	/**
	 * First step of plate entry, opened from the plate view in onClick and again from goToFirst
	 * when delete removes the last character. Each call builds a new dialog with the same
	 * placement and opacity as the keyboard dialog.
	 */
	protected void showPlatNoDialog(){
		dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_platno_layout);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();  
		dialogWindow.setGravity(Gravity.LEFT|Gravity.BOTTOM);
		lp.alpha = 0.7f;
		dialogWindow.setAttributes(lp);
		
		// Each province button gets mOnClickListener; pressing one calls gotoNext with that
		// province's prefix character.
		init1(dialog);
		init2(dialog);
		init3(dialog);
		init4(dialog);
		init5(dialog);
		
		dialog.show();
	}
	
	private void init5(Dialog dialog) {
		Button btn_platno_guangxi = (Button) dialog.findViewById(R.id.btn_platno_guangxi);
		btn_platno_guangxi.setOnClickListener(mOnClickListener);
		Button btn_platno_guangdong = (Button) dialog.findViewById(R.id.btn_platno_guangdong);
		btn_platno_guangdong.setOnClickListener(mOnClickListener);
		Button btn_platno_hainan = (Button) dialog.findViewById(R.id.btn_platno_hainan);
		btn_platno_hainan.setOnClickListener(mOnClickListener);
		Button btn_platno_xianggang = (Button) dialog.findViewById(R.id.btn_platno_xianggang);
		btn_platno_xianggang.setOnClickListener(mOnClickListener);
		Button btn_platno_aomen = (Button) dialog.findViewById(R.id.btn_platno_aomen);
		btn_platno_aomen.setOnClickListener(mOnClickListener);
		Button btn_platno_taiwan = (Button) dialog.findViewById(R.id.btn_platno_taiwan);
		btn_platno_taiwan.setOnClickListener(mOnClickListener);
	}

	private void init4(Dialog dialog) {
		Button btn_platno_hunan = (Button) dialog.findViewById(R.id.btn_platno_hunan);
		btn_platno_hunan.setOnClickListener(mOnClickListener);
		Button btn_platno_chongqin = (Button) dialog.findViewById(R.id.btn_platno_chongqin);
		btn_platno_chongqin.setOnClickListener(mOnClickListener);
		Button btn_platno_guizhou = (Button) dialog.findViewById(R.id.btn_platno_guizhou);
		btn_platno_guizhou.setOnClickListener(mOnClickListener);
		Button btn_platno_sichuan = (Button) dialog.findViewById(R.id.btn_platno_sichuan);
		btn_platno_sichuan.setOnClickListener(mOnClickListener);
		Button btn_platno_xizang = (Button) dialog.findViewById(R.id.btn_platno_xizang);
		btn_platno_xizang.setOnClickListener(mOnClickListener);
		Button btn_platno_qinghai = (Button) dialog.findViewById(R.id.btn_platno_qinghai);
		btn_platno_qinghai.setOnClickListener(mOnClickListener);
		Button btn_platno_yunnan = (Button) dialog.findViewById(R.id.btn_platno_yunnan);
		btn_platno_yunnan.setOnClickListener(mOnClickListener);
	}

	private void init3(Dialog dialog) {
		Button btn_platno_ningxia = (Button) dialog.findViewById(R.id.btn_platno_ningxia);
		btn_platno_ningxia.setOnClickListener(mOnClickListener);
		Button btn_platno_henan = (Button) dialog.findViewById(R.id.btn_platno_henan);
		btn_platno_henan.setOnClickListener(mOnClickListener);
		Button btn_platno_shanxi = (Button) dialog.findViewById(R.id.btn_platno_shanxi);
		btn_platno_shanxi.setOnClickListener(mOnClickListener);
		// shanxi and shanxi1 are separate buttons, mapped to different prefixes in
		// mOnClickListener.
		Button btn_platno_shanxi1 = (Button) dialog.findViewById(R.id.btn_platno_shanxi1);
		btn_platno_shanxi1.setOnClickListener(mOnClickListener);
		Button btn_platno_gansu = (Button) dialog.findViewById(R.id.btn_platno_gansu);
		btn_platno_gansu.setOnClickListener(mOnClickListener);
		Button btn_platno_hubei = (Button) dialog.findViewById(R.id.btn_platno_hubei);
		btn_platno_hubei.setOnClickListener(mOnClickListener);
		Button btn_platno_xinjiang = (Button) dialog.findViewById(R.id.btn_platno_xinjiang);
		btn_platno_xinjiang.setOnClickListener(mOnClickListener);
	}

	private void init2(Dialog dialog) {
		Button btn_platno_jiangsu = (Button) dialog.findViewById(R.id.btn_platno_jiangsu);
		btn_platno_jiangsu.setOnClickListener(mOnClickListener);
		Button btn_platno_zhejiang = (Button) dialog.findViewById(R.id.btn_platno_zhejiang);
		btn_platno_zhejiang.setOnClickListener(mOnClickListener);
		Button btn_platno_shanghai = (Button) dialog.findViewById(R.id.btn_platno_shanghai);
		btn_platno_shanghai.setOnClickListener(mOnClickListener);
		Button btn_platno_anhui = (Button) dialog.findViewById(R.id.btn_platno_anhui);
		btn_platno_anhui.setOnClickListener(mOnClickListener);
		Button btn_platno_jiangxi = (Button) dialog.findViewById(R.id.btn_platno_jiangxi);
		btn_platno_jiangxi.setOnClickListener(mOnClickListener);
		Button btn_platno_shandong = (Button) dialog.findViewById(R.id.btn_platno_shandong);
		btn_platno_shandong.setOnClickListener(mOnClickListener);
		Button btn_platno_fujian = (Button) dialog.findViewById(R.id.btn_platno_fujian);
		btn_platno_fujian.setOnClickListener(mOnClickListener);
	}

	private void init1(Dialog dialog) {
		Button btn_platno_beijing = (Button) dialog.findViewById(R.id.btn_platno_beijing);
		btn_platno_beijing.setOnClickListener(mOnClickListener);
		Button btn_platno_tianjin = (Button) dialog.findViewById(R.id.btn_platno_tianjin);
		btn_platno_tianjin.setOnClickListener(mOnClickListener);
		Button btn_platno_heilongjiang = (Button) dialog.findViewById(R.id.btn_platno_heilongjiang);
		btn_platno_heilongjiang.setOnClickListener(mOnClickListener);
		Button btn_platno_liaoning = (Button) dialog.findViewById(R.id.btn_platno_liaoning);
		btn_platno_liaoning.setOnClickListener(mOnClickListener);
		Button btn_platno_hebei = (Button) dialog.findViewById(R.id.btn_platno_hebei);
		btn_platno_hebei.setOnClickListener(mOnClickListener);
		Button btn_platno_jilin = (Button) dialog.findViewById(R.id.btn_platno_jilin);
		btn_platno_jilin.setOnClickListener(mOnClickListener);
		Button btn_platno_neimenggu = (Button) dialog.findViewById(R.id.btn_platno_neimenggu);
		btn_platno_neimenggu.setOnClickListener(mOnClickListener);
	}

	/**
	 * Preview text inside the current keyboard dialog; it is null until showNumberDialog first
	 * runs, and setPlatNoStrBuf and the delete key write to it.
	 */
	protected TextView txt_cur_platno;
	/**
	 * Plate being typed: the first character is the province prefix and the rest come from the
	 * keyboard. The delete key can set it to null, and initPlatNoStrBuf recreates it.
	 */
	protected StringBuffer mCurPlatNoStrBuf = new StringBuffer();
	
	/**
	 * One listener serves both dialogs because their button ids differ; an id without a case falls
	 * to default and is ignored.
	 */
	protected View.OnClickListener mOnClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			int vId = v.getId();
			switch (vId) {
			// Letter and digit keys each append exactly one character through setPlatNoStrBuf.
			case R.id.btn_number_a:
				setPlatNoStrBuf("A");
				break;
			case R.id.btn_number_b:
				setPlatNoStrBuf("B");
				break;
			case R.id.btn_number_c:
				setPlatNoStrBuf("C");
				break;
			case R.id.btn_number_d:
				setPlatNoStrBuf("D");
				break;
			case R.id.btn_number_e:
				setPlatNoStrBuf("E");
				break;
			case R.id.btn_number_f:
				setPlatNoStrBuf("F");
				break;
			case R.id.btn_number_g:
				setPlatNoStrBuf("G");
				break;
			case R.id.btn_number_h:
				setPlatNoStrBuf("H");
				break;
			case R.id.btn_number_i:
				setPlatNoStrBuf("I");
				break;
			case R.id.btn_number_j:
				setPlatNoStrBuf("J");
				break;
			case R.id.btn_number_k:
				setPlatNoStrBuf("K");
				break;
			case R.id.btn_number_l:
				setPlatNoStrBuf("L");
				break;
			case R.id.btn_number_m:
				setPlatNoStrBuf("M");
				break;
			case R.id.btn_number_n:
				setPlatNoStrBuf("N");
				break;
			case R.id.btn_number_o:
				setPlatNoStrBuf("O");
				break;
			case R.id.btn_number_p:
				setPlatNoStrBuf("P");
				break;
			case R.id.btn_number_q:
				setPlatNoStrBuf("Q");
				break;
			case R.id.btn_number_r:
				setPlatNoStrBuf("R");
				break;
			case R.id.btn_number_s:
				setPlatNoStrBuf("S");
				break;
			case R.id.btn_number_t:
				setPlatNoStrBuf("T");
				break;
			case R.id.btn_number_u:
				setPlatNoStrBuf("U");
				break;
			case R.id.btn_number_v:
				setPlatNoStrBuf("V");
				break;
			case R.id.btn_number_w:
				setPlatNoStrBuf("W");
				break;
			case R.id.btn_number_x:
				setPlatNoStrBuf("X");
				break;
			case R.id.btn_number_y:
				setPlatNoStrBuf("Y");
				break;
			case R.id.btn_number_z:
				setPlatNoStrBuf("Z");
				break;
			case R.id.btn_number_0:
				setPlatNoStrBuf("0");
				break;
			case R.id.btn_number_1:
				setPlatNoStrBuf("1");
				break;
			case R.id.btn_number_2:
				setPlatNoStrBuf("2");
				break;
			case R.id.btn_number_3:
				setPlatNoStrBuf("3");
				break;
			case R.id.btn_number_4:
				setPlatNoStrBuf("4");
				break;
			case R.id.btn_number_5:
				setPlatNoStrBuf("5");
				break;
			case R.id.btn_number_6:
				setPlatNoStrBuf("6");
				break;
			case R.id.btn_number_7:
				setPlatNoStrBuf("7");
				break;
			case R.id.btn_number_8:
				setPlatNoStrBuf("8");
				break;
			case R.id.btn_number_9:
				setPlatNoStrBuf("9");
				break;
			case R.id.btn_del:
				// Delete never removes the prefix while other characters remain. For example, with
				// "京A1" the length 3 becomes 2 and the preview shows "京A".
				if(mCurPlatNoStrBuf!=null){
					if(mCurPlatNoStrBuf.length()>1){
						mCurPlatNoStrBuf.deleteCharAt(mCurPlatNoStrBuf.length()-1);
						txt_cur_platno.setText(mCurPlatNoStrBuf.toString());
					}else if(mCurPlatNoStrBuf.length()==1){
						// only the province prefix is left: go back to the province picker
						goToFirst();
						// Nulled after the province dialog opens; the next province press rebuilds
						// the buffer in initPlatNoStrBuf.
						mCurPlatNoStrBuf = null;
					}
				}
				break;
			case R.id.btn_out:
				// Closes the keyboard without touching platNoStr. A new plate entry goes through
				// the province step, whose initPlatNoStrBuf call resets the buffer.
				if(dialog!=null){
					dialog.dismiss();
				}
				break;
			// Province keys pass a one-character prefix to gotoNext, which starts the buffer and
			// opens the keyboard.
			case R.id.btn_platno_beijing:
				gotoNext("京");
				break;
			case R.id.btn_platno_tianjin:
				gotoNext("津");
				break;
			case R.id.btn_platno_hebei:
				gotoNext("冀");
				break;
			case R.id.btn_platno_liaoning:
				gotoNext("辽");
				break;
			case R.id.btn_platno_heilongjiang:
				gotoNext("黑");
				break;
			case R.id.btn_platno_jilin:
				gotoNext("吉");
				break;
			case R.id.btn_platno_neimenggu:
				gotoNext("蒙");
				break;
			case R.id.btn_platno_shanghai:
				gotoNext("沪");
				break;
			case R.id.btn_platno_jiangsu:
				gotoNext("苏");
				break;
			case R.id.btn_platno_zhejiang:
				gotoNext("浙");
				break;
			case R.id.btn_platno_fujian:
				gotoNext("闽");
				break;
			case R.id.btn_platno_anhui:
				gotoNext("皖");
				break;
			case R.id.btn_platno_jiangxi:
				gotoNext("赣");
				break;
			case R.id.btn_platno_shandong:
				gotoNext("鲁");
				break;
			case R.id.btn_platno_shanxi:
				gotoNext("陕");
				break;
			case R.id.btn_platno_shanxi1:
				gotoNext("晋");
				break;
			case R.id.btn_platno_gansu:
				gotoNext("甘");
				break;
			case R.id.btn_platno_ningxia:
				gotoNext("宁");
				break;
			case R.id.btn_platno_henan:
				gotoNext("豫");
				break;
			case R.id.btn_platno_xinjiang:
				gotoNext("新");
				break;
			case R.id.btn_platno_hubei:
				gotoNext("鄂");
				break;
			case R.id.btn_platno_hunan:
				gotoNext("湘");
				break;
			case R.id.btn_platno_chongqin:
				gotoNext("渝");
				break;
			case R.id.btn_platno_guizhou:
				gotoNext("贵");
				break;
			case R.id.btn_platno_yunnan:
				gotoNext("云");
				break;
			case R.id.btn_platno_xizang:
				gotoNext("藏");
				break;
			case R.id.btn_platno_sichuan:
				gotoNext("川");
				break;
			case R.id.btn_platno_qinghai:
				gotoNext("青");
				break;
			case R.id.btn_platno_guangxi:
				gotoNext("桂");
				break;
			case R.id.btn_platno_guangdong:
				gotoNext("粤");
				break;
			case R.id.btn_platno_hainan:
				gotoNext("琼");
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Moves from the province dialog to the keyboard with the chosen prefix.
	 */
	protected void gotoNext(String platNo) {
		// No dialog is built or shown once the fragment has lost its activity or the activity is
		// closing.
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		// The current dialog must be dismissed before showNumberDialog replaces the field,
		// otherwise its reference is lost and it stays on screen.
		if (dialog != null) {
			dialog.dismiss();
		}
		// The buffer is reset first so the new keyboard's preview starts with the prefix.
		initPlatNoStrBuf(platNo);
		showNumberDialog();
	}

	/**
	 * Moves from the keyboard back to the province dialog, with the same activity guard and
	 * dismiss-before-replace order as gotoNext.
	 */
	protected void goToFirst() {
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		if (dialog != null) {
			dialog.dismiss();
		}
		showPlatNoDialog();
	}

	/**
	 * Sets the buffer to just the given prefix. It recreates the buffer when delete left it null,
	 * and setLength(0) drops any characters left from an earlier entry.
	 */
	protected void initPlatNoStrBuf(String curPlatno) {
		if (mCurPlatNoStrBuf == null) {
			mCurPlatNoStrBuf = new StringBuffer();
		}
		mCurPlatNoStrBuf.setLength(0);
		mCurPlatNoStrBuf.append(curPlatno);
	}

	/**
	 * Appends one keyboard character, refreshes the preview, and finishes the plate once it is
	 * long enough.
	 */
	protected void setPlatNoStrBuf(String number) {
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		mCurPlatNoStrBuf.append(number);
		txt_cur_platno.setText(mCurPlatNoStrBuf.toString());

		// Seven characters complete a plate: the prefix plus six keys. For example, 京 followed by
		// A12345 gives length 7, so the keyboard closes and the text is copied into platNoStr and
		// the form's plate view. Below seven, only the preview changes.
		if (mCurPlatNoStrBuf.length() >= 7) {
			if (dialog != null) {
				dialog.dismiss();
			}
			platNoStr = mCurPlatNoStrBuf.toString();
			txt_car_platNo.setText(platNoStr);
		}
	}
	
}
