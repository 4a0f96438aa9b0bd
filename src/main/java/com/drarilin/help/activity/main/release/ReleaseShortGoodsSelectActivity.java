/*
 * Lets the user pick a goods name from a resource-backed grid, choose whether the entered figure
 * is a weight or a volume, and type that figure, then returns all three as string extras to the
 * calling screen. The weight/volume choice can come from either the type grid or the two text
 * toggles, and both write the same mCurGoodsType field, so whichever was tapped last wins. A text
 * watcher limits input to one decimal digit by trimming after each edit. On confirm, a weight is
 * checked against the car type passed in by the caller, while a volume is returned without that
 * check.
 */
package com.drarilin.help.activity.main.release;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.drarilin.help.R;
import com.drarilin.help.adapter.TextListAdapter;
import com.drarilin.help.utils.LogisticsContants;
import com.drarilin.help.utils.LogisticsContants.ResultCode;
import com.jalmetec.framework.util.ToastHelper;
import com.jalmetec.framework.view.ViewInject;
import com.jalmetec.framework.view.ViewUtils;
import com.jalmetec.framework.view.event.OnClick;

public class ReleaseShortGoodsSelectActivity extends ReleaseBaseActivity {

    @ViewInject(R.id.gv_goods_name)
    private GridView gv_goods_name;
    @ViewInject(R.id.gv_goods_type)
    private GridView gv_goods_type;
    @ViewInject(R.id.edtxt_goods_value)
    private EditText edtxt_goods_value;
    @ViewInject(R.id.txt_goods_weight)
    private TextView txt_goods_weight;
    @ViewInject(R.id.txt_goods_volume)
    private TextView txt_goods_volume;
    @ViewInject(R.id.btn_ok)
    private Button btn_ok;
    @ViewInject(R.id.btn_reset)
    private Button btn_reset;

    private String[] mGoodsNameStr;
    /**
     * Index 0 is the weight label and index 1 the volume label. setGoodsWeightVolume and the type
     * grid both index into this array, and btn_ok compares the selection with the weight label's
     * text to decide whether to run the car-type check.
     */
    private String[] mGoodsTypeStr = { "货物重量",
            "货物体积" };

    private TextListAdapter mGoodsNameAdapter;
    private TextListAdapter mGoodsTypeAdapter;

    /**
     * Empty or null means nothing is chosen; btn_ok refuses to return a result while either this
     * or mCurGoodsType is unset.
     */
    private String mCurGoodsName;
    private String mCurGoodsType;
    /**
     * Car type supplied by the caller in the car_type_params extra, falling back to 17 when the
     * extra is absent; it is read only on the weight path of btn_ok.
     */
    private int wish_car_type_id = 17;
    // 保留一位小数
    private static final int DECIMAL_DIGITS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_select_layout);
        // Injection must follow setContentView so the annotated views exist, and setGoodsName and
        // setGoodsType must run before any reset click because btn_reset dereferences both
        // adapters.
        ViewUtils.inject(this);
        wish_car_type_id = getIntent().getIntExtra("car_type_params", 17);
        setGoodsName();
        setGoodsType();
        // setFilters replaces the whole filter array, so any filters declared in the layout for
        // this field no longer apply.
        edtxt_goods_value.setFilters(new InputFilter[] { lengthfilter });
        edtxt_goods_value.addTextChangedListener(mEditWatcher);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent receives only touches that no view consumed, so tapping outside
        // the content closes the screen without setting a result.
        finish();
        return true;
    }

    @OnClick(R.id.txt_goods_volume)
    public void txt_goods_volume(View v) {
        setGoodsWeightVolume(1);
    }

    @OnClick(R.id.txt_goods_weight)
    public void txt_goods_weight(View v) {
        setGoodsWeightVolume(0);
    }

    /**
     * Resets both toggles to the neutral style and empties mCurGoodsType, then highlights one: 0
     * selects weight and 1 selects volume. Any other value, such as the -1 from btn_reset, leaves
     * both neutral and no type chosen. The type grid's highlighted cell is not changed here.
     */
    private void setGoodsWeightVolume(int curSelect) {
        txt_goods_volume.setTextColor(getResources().getColor(
                R.color.txt_color_333333));
        txt_goods_volume.setBackgroundResource(R.drawable.btn_clean_bg);
        txt_goods_weight.setTextColor(getResources().getColor(
                R.color.txt_color_333333));
        txt_goods_weight.setBackgroundResource(R.drawable.btn_clean_bg);
        mCurGoodsType = "";

        switch (curSelect) {
        case 0:
            mCurGoodsType = mGoodsTypeStr[curSelect];
            txt_goods_weight.setTextColor(getResources().getColor(
                    R.color.red_color));
            txt_goods_weight.setBackgroundResource(R.drawable.btn_red_bg_new);
            break;
        case 1:
            mCurGoodsType = mGoodsTypeStr[curSelect];
            txt_goods_volume.setTextColor(getResources().getColor(
                    R.color.red_color));
            txt_goods_volume.setBackgroundResource(R.drawable.btn_red_bg_new);
            break;
        }
    }

    @OnClick(R.id.btn_ok)
    public void btn_ok(View v) {
        String goodsValue = edtxt_goods_value.getText().toString();
        if (LogisticsContants.isEmpty(mCurGoodsName)) {
            ToastHelper.getInstance().showShortMsg("请选择货物名称!");
        } else if (LogisticsContants.isEmpty(mCurGoodsType)) {
            ToastHelper.getInstance().showShortMsg("请选择货物类型!");
        } else if (LogisticsContants.isEmpty(goodsValue)) {
            ToastHelper.getInstance().showShortMsg("请输入货物重量或体积!");
        } else {
            // Only a weight goes through isNoMatching with wish_car_type_id; a volume such as 12.5
            // skips it and is returned by the else branch below.
            if (TextUtils.equals("货物重量", mCurGoodsType)) {
                if (isNoMatching(wish_car_type_id, Double.parseDouble(goodsValue))) {
                    ToastHelper
                            .getInstance()
                            .showShortMsg("货物重量和车型不匹配,请输入货物重量或选择车型!");
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("goods_name_params", mCurGoodsName);
                    intent.putExtra("goods_type_params", mCurGoodsType);
                    intent.putExtra("goods_value_params", goodsValue);
                    // The caller tells this result apart by code RESULT_GOODS_RELEASE_SELECT_CODE.
                    // All three extras are sent as strings.
                    setResult(ResultCode.RESULT_GOODS_RELEASE_SELECT_CODE, intent);
                    finish();
                }
            } else {
                Intent intent = new Intent();
                intent.putExtra("goods_name_params", mCurGoodsName);
                intent.putExtra("goods_type_params", mCurGoodsType);
                intent.putExtra("goods_value_params", goodsValue);
                setResult(ResultCode.RESULT_GOODS_RELEASE_SELECT_CODE, intent);
                finish();
            }
        }
    }

    @OnClick(R.id.btn_reset)
    public void btn_reset(View v) {
        mCurGoodsName = "";
        mGoodsNameAdapter.setPosition(-1);
        mGoodsNameAdapter.notifyDataSetChanged();

        mGoodsTypeAdapter.setPosition(-1);
        mGoodsTypeAdapter.notifyDataSetChanged();
        setGoodsWeightVolume(-1);
        edtxt_goods_value.setText("");
    }

    private void setGoodsName() {
        mGoodsNameStr = getResources().getStringArray(
                R.array.select_short_car_goods_name_array);
        mGoodsNameAdapter = new TextListAdapter(this);
        mGoodsNameAdapter.setData(mGoodsNameStr);
        mGoodsNameAdapter.setPosition(-1);

        gv_goods_name.setAdapter(mGoodsNameAdapter);
        gv_goods_name.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                mGoodsNameAdapter.setPosition(position);
                mGoodsNameAdapter.notifyDataSetChanged();
                // The position indexes the same array handed to the adapter, so the stored label
                // matches the highlighted cell.
                mCurGoodsName = mGoodsNameStr[position];
            }
        });
    }

    private void setGoodsType() {
        mGoodsTypeAdapter = new TextListAdapter(this);
        mGoodsTypeAdapter.setData(mGoodsTypeStr);
        mGoodsTypeAdapter.setPosition(-1);

        gv_goods_type.setAdapter(mGoodsTypeAdapter);
        gv_goods_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                mGoodsTypeAdapter.setPosition(position);
                mGoodsTypeAdapter.notifyDataSetChanged();
                // Overwrites any choice made through the weight/volume toggles, though the toggles
                // keep their current highlight.
                mCurGoodsType = mGoodsTypeStr[position];
            }
        });
    }

    // 当输入第一位是小数点，个位数筛选
    private TextWatcher mEditWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String temp = s.toString();
            // 如果起始位置为 .
            if (temp.contains("..") || temp.startsWith(".")) {
                // Deleting inside afterTextChanged fires this method again, so one character goes
                // per pass and the return lets the next pass see the new text. A leading dot is
                // dropped at index 0 (".5" becomes "5"); otherwise the first of two adjacent dots
                // goes ("1..5" becomes "1.5").
                int extraDot = temp.startsWith(".") ? 0 : temp.indexOf("..");
                s.delete(extraDot, extraDot + 1);
                return;
            }
            // 如果输入.
            int posDot = temp.indexOf(".");
            // No dot (-1), or a dot at index 0 that the branch above already handles, leaves
            // nothing to trim.
            if (posDot <= 0)
                return;
            // Counts the digits after the dot and removes the one just past the allowed count;
            // with DECIMAL_DIGITS at 1, "3.456" loses index 3 to become "3.46", fires again, and
            // settles at "3.4".
            if (temp.length() - posDot - 1 > DECIMAL_DIGITS) {
                s.delete(posDot + (DECIMAL_DIGITS + 1), posDot
                        + (DECIMAL_DIGITS + 2));
            }
        }
    };
    InputFilter lengthfilter = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                Spanned dest, int dstart, int dend) {
            // An empty source is a deletion and is let through unchanged.
            if (!"".equals(source.toString())) {
                String[] splitArray = dest.toString().split("//.");
                if (splitArray.length > 1) {
                    String dotValue = splitArray[1];
                    int diff = dotValue.length() + 1 - DECIMAL_DIGITS;
                    if (diff > 0) {
                        return source.subSequence(start, end - diff);
                    }
                }
            }
            return null;
        }
    };

}
