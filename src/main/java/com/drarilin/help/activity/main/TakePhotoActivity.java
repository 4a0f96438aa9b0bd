/*
 * Presents a choice between taking a photo with the camera, picking one from the gallery, or
 * cancelling, above a sample image chosen by the photo type passed in. The file name from the
 * launching intent goes unchanged to the base class's camera or gallery start. When the base class
 * delivers a result through loadPhotoResult, the screen hands it back to its caller and closes.
 */
package com.drarilin.help.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarilin.help.R;
import com.drarilin.help.activity.main.release.ReleaseBaseActivity;
import com.jalmetec.framework.util.Loger;
import com.jalmetec.framework.view.ViewInject;
import com.jalmetec.framework.view.ViewUtils;
import com.jalmetec.framework.view.event.OnClick;

public class TakePhotoActivity extends ReleaseBaseActivity {

    /**
     * Read from the "fileName" extra and passed as is to both the camera and the gallery start;
     * stays null when the extra is absent.
     */
    private String fileName;
    @ViewInject(R.id.txt_take_photo)
    private TextView txt_take_photo;
    @ViewInject(R.id.txt_select_photo)
    private TextView txt_select_photo;
    @ViewInject(R.id.txt_cancel)
    private TextView txt_cancel;
    /**
     * Defaults to 0, which matches no case in onCreate, so the layout's own image is kept.
     */
    private int mPhotoType = 0;
    
    @ViewInject(R.id.img_default)
    private ImageView img_default;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_photo_layout);
        ViewUtils.inject(this);

        Intent intent = getIntent();
        if (intent != null) {
            fileName = intent.getStringExtra("fileName");
            mPhotoType = intent.getIntExtra("photoType", mPhotoType);
        }

        // 根据照片类型显示示例图
        switch (mPhotoType) {
        // Types 9 to 12 each swap in a sample image; any other type leaves img_default as laid
        // out.
        case 9:
            img_default.setImageResource(R.drawable.icon_id_card_positive);
            break;
        case 10:
            img_default.setImageResource(R.drawable.icon_id_card_other_side);
            break;
        case 11:
            img_default.setImageResource(R.drawable.icon_personal_head);
            break;
        case 12:
            img_default.setImageResource(R.drawable.icon_business_card);
            break;
        }
    }

    @OnClick(R.id.txt_take_photo)
    public void txt_take_photo(View view) {
        // 发起调用相机
        startForCamera(fileName);
    }

    @OnClick(R.id.txt_select_photo)
    public void txt_select_photo(View view) {
        // 发起调用相册
        startForGallery(fileName);
    }

    @OnClick(R.id.txt_cancel)
    public void txt_cancel(View view) {
        finish();
    }

    /**
     * Activity.onTouchEvent only receives touches no child view consumed, so tapping outside the
     * buttons closes the screen like cancel; returning true marks the touch as handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void loadPhotoResult(String result) {
        super.loadPhotoResult(result);
        Loger.i("RegistrateInfoActivity loadPhotoResult result: " + result);

        // The caller receives result code 1 with the path under "bitmap_result" and
        // "operate_photo" set to 1; super runs first so the base class sees the result before the
        // screen closes.
        Intent intent = new Intent();
        intent.putExtra("bitmap_result", result);
        intent.putExtra("operate_photo", 1);

        // 获得结果后，返回前一个Activity
        setResult(1, intent);
        this.finish();
    }
}
