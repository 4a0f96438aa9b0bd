/*
 * Collects a shipment's extra service needs from three toggle tiles and a free-text remark, then
 * returns them to the calling screen as one comma-joined string. Each tile tap in mOnClickListener
 * flips its boolean flag, recolours the tile and either sets a fixed label in the matching string
 * field or clears it. btn_ok joins the non-empty labels in a fixed order (stevedoring, receipt,
 * payment, then the remark), puts the result in the "other_server_desc" extra and finishes. The
 * TextWatcher keeps the remark to at most three lines by deleting a character whenever a fourth
 * line appears.
 */
package com.drarilin.help.activity.main.release;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarilin.help.R;
import com.drarilin.help.activity.BaseActivity;
import com.drarilin.help.utils.LogisticsContants;
import com.drarilin.help.utils.LogisticsContants.ResultCode;
import com.jalmetec.framework.view.ViewInject;
import com.jalmetec.framework.view.ViewUtils;
import com.jalmetec.framework.view.event.OnClick;

//其他服务
public class OtherServerActivity extends BaseActivity {

	@ViewInject(R.id.btn_ok)
	private Button btn_ok;

	@ViewInject(R.id.edtxt_remark)
	private EditText edtxt_remark;

	/**
	 * All three flags start false, so the first tap on a tile selects it and the second deselects
	 * it.
	 */
	private boolean isStevedoring,isReceipt,isPayment;

	private LinearLayout ll_stevedoring,ll_receipt,ll_payment;

	@ViewInject(R.id.txt_stevedoring)
	private TextView txt_stevedoring;

	@ViewInject(R.id.txt_stevedoring_detail)
	private TextView txt_stevedoring_detail;

	@ViewInject(R.id.txt_receipt)
	private TextView txt_receipt;

	@ViewInject(R.id.txt_receipt_free)
	private TextView txt_receipt_free;

	@ViewInject(R.id.txt_payment)
	private TextView txt_payment;

	@ViewInject(R.id.txt_payment_free)
	private TextView txt_payment_free;

	/**
	 * The three label fields stay null until their tile is first tapped, then hold either the
	 * tile's fixed label or an empty string.
	 */
	private String stevedoring, receipt, payment, desc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_other_server_layout);
		ViewUtils.inject(this);
		setBaseTitle(getString(R.string.txt_other_server));
		btn_publish.setVisibility(View.GONE);
		// Field initializers run before onCreate, so watcher and mOnClickListener are already
		// built when they are attached here.
		edtxt_remark.addTextChangedListener(watcher);

		ll_stevedoring = (LinearLayout) findViewById(R.id.ll_stevedoring);
		ll_stevedoring.setOnClickListener(mOnClickListener);

		ll_receipt = (LinearLayout) findViewById(R.id.ll_receipt);
		ll_receipt.setOnClickListener(mOnClickListener);

		ll_payment = (LinearLayout) findViewById(R.id.ll_payment);
		ll_payment.setOnClickListener(mOnClickListener);
	}

	@OnClick(value=R.id.btn_ok)
	public void btn_ok(View view) {
		// Built fresh on each tap, so nothing carries over between taps. Example: with stevedoring
		// and payment selected and the remark "abc", the result is "需要装卸,需带回款,abc".
		StringBuffer other_server_desc = new StringBuffer();
		if(!LogisticsContants.isEmpty(stevedoring)) {
			other_server_desc.append(stevedoring);
		}

		if(!LogisticsContants.isEmpty(receipt)) {
			// A comma is added only when the buffer already holds text. This keeps the result free
			// of leading or doubled commas whichever tiles are selected.
			if(!LogisticsContants.isEmpty(other_server_desc.toString())) {
				other_server_desc.append(",");
			}

			other_server_desc.append(receipt);
		}

		if(!LogisticsContants.isEmpty(payment)) {
			if(!LogisticsContants.isEmpty(other_server_desc.toString())) {
				other_server_desc.append(",");
			}

			other_server_desc.append(payment);
		}


		// The remark is read from the field at tap time; the watcher only trims it and does not
		// store it.
		desc = edtxt_remark.getText().toString();
		if(!LogisticsContants.isEmpty(desc)) {
			if(!LogisticsContants.isEmpty(other_server_desc.toString())) {
				other_server_desc.append(",");
			}

			other_server_desc.append(desc);
		}

		Intent intent = new Intent();
		intent.putExtra("other_server_desc", other_server_desc.toString());
		// The caller has to match both result code RESULT_OTHER_SERVER_DESC and the
		// "other_server_desc" extra.
		setResult(ResultCode.RESULT_OTHER_SERVER_DESC, intent);
		finish();
	}

	/**
	 * 控件点击事件
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each case inverts its own flag and keeps the label field in step with it, so btn_ok
			// only has to read the label strings.
			switch (v.getId()) {
				case R.id.ll_stevedoring:
					if(isStevedoring) {
						isStevedoring = false;
						txt_stevedoring.setTextColor(getResources().getColor(R.color.txt_color_666666));
						txt_stevedoring_detail.setTextColor(getResources().getColor(R.color.black_half));
						ll_stevedoring.setBackgroundResource(R.drawable.btn_clean_bg);
						stevedoring = "";
					} else {
						isStevedoring = true;
						txt_stevedoring.setTextColor(getResources().getColor(R.color.red_color_E00334));
						txt_stevedoring_detail.setTextColor(getResources().getColor(R.color.red_color_E00334));
						ll_stevedoring.setBackgroundResource(R.drawable.btn_red_bg_new);
						stevedoring = "需要装卸";

					}

					break;

				case R.id.ll_receipt:
					if(isReceipt) {
						isReceipt = false;
						txt_receipt.setTextColor(getResources().getColor(R.color.txt_color_666666));
						txt_receipt_free.setTextColor(getResources().getColor(R.color.black_half));
						ll_receipt.setBackgroundResource(R.drawable.btn_clean_bg);
						receipt = "";
					} else {
						isReceipt = true;
						txt_receipt.setTextColor(getResources().getColor(R.color.red_color_E00334));
						txt_receipt_free.setTextColor(getResources().getColor(R.color.red_color_E00334));
						ll_receipt.setBackgroundResource(R.drawable.btn_red_bg_new);
						receipt = "需带回单";

					}

					break;

				case R.id.ll_payment:
					if(isPayment) {
						isPayment = false;
						txt_payment.setTextColor(getResources().getColor(R.color.txt_color_666666));
						txt_payment_free.setTextColor(getResources().getColor(R.color.black_half));
						ll_payment.setBackgroundResource(R.drawable.btn_clean_bg);
						payment = "";
					} else {
						isPayment = true;
						txt_payment.setTextColor(getResources().getColor(R.color.red_color_E00334));
						txt_payment_free.setTextColor(getResources().getColor(R.color.red_color_E00334));
						ll_payment.setBackgroundResource(R.drawable.btn_red_bg_new);
						payment = "需带回款";
					}

					break;

				default:
					break;
			}

		}

	};

	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			// Fires on every edit. Once the text wraps past three lines, one character is removed.
			if (edtxt_remark.getLineCount() > 3) {
				String str = s.toString();
				int cursorStart = edtxt_remark.getSelectionStart();
				int cursorEnd = edtxt_remark.getSelectionEnd();
				// A caret strictly inside the text removes the character just before it. Example:
				// "abcd" with the caret at 2 becomes "acd". The check cursorStart >= 1 keeps
				// substring(0, cursorStart - 1) from getting a negative index.
				if (cursorStart == cursorEnd && cursorStart < str.length()
						&& cursorStart >= 1) {
					str = str.substring(0, cursorStart - 1)
							+ str.substring(cursorStart);

				} else {
					// Covers a selection, a caret at the very start, or a caret at the end: the
					// last character is dropped.
					str = str.substring(0, s.length() - 1);
				}
				// setText fires this watcher again, so the text is checked once more against the
				// line limit. The caret is then placed at the end of the text.
				edtxt_remark.setText(str);
				edtxt_remark.setSelection(edtxt_remark.getText().length());
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

	};


}
