/*
 * Shows a centered prompt dialog from dialog_prompt_layout, backed by one shared static instance
 * that getInstance builds per Activity. Call createDialog first, then setImgVideoPrompt to wire
 * the image. A tap on the image closes the dialog, clears the shared instance and then calls the
 * listener's setCancel.
 */
package com.drarilin.help.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.drarilin.help.R;

/**
 * 专线配车视频提示页面
 */
public class SpecialLineDialog extends Dialog implements View.OnClickListener {
     //创建实列化对象
    private static SpecialLineDialog mSpecialLineDialog = null;
    //初始化Dialog监听事件
    private DialogListener dialogListener;

    /**
     * Only one instance is shared. It is rebuilt when none exists or when it was built on a
     * different Activity; otherwise later calls get the same dialog until dialogDismiss clears it.
     */
    public static SpecialLineDialog getInstance(Activity context) {
        if(mSpecialLineDialog == null || mSpecialLineDialog.getOwnerActivity() != context){
            mSpecialLineDialog = new SpecialLineDialog(context, R.style.Custom_Accurate_find_Dialog);
            mSpecialLineDialog.setOwnerActivity(context);
        }
        return mSpecialLineDialog;
    }
    private SpecialLineDialog(Context context) {
        super(context);
    }
    private SpecialLineDialog(Context context, int theme) {
        super(context, theme);
    }
    //创建Dialog对象
    public static SpecialLineDialog createDialog(Activity context){
        // A null or finishing Activity yields null, so callers must check the result before
        // calling setImgVideoPrompt.
        if(context == null || context.isFinishing()){
            return null;
        }
        mSpecialLineDialog = SpecialLineDialog.getInstance(context);
        mSpecialLineDialog.setContentView(R.layout.dialog_prompt_layout);
        //居中显示
        mSpecialLineDialog.getWindow().getAttributes().gravity= Gravity.CENTER;

        return mSpecialLineDialog;
    }
    //关闭视频播放
    public void setImgVideoPrompt(){
        // The view is looked up in the shared instance, so this must follow createDialog; the
        // image is the only view this dialog wires for clicks.
        ImageView img_video_prompt = (ImageView)mSpecialLineDialog.findViewById(R.id.img_video_prompt);
        if(img_video_prompt != null){
            img_video_prompt.setOnClickListener(this);
        }
    }
    //关闭Dialog
    public void dialogDismiss(){
        if(mSpecialLineDialog != null){
            mSpecialLineDialog.dismiss();
            mSpecialLineDialog = null;
        }
    }

    //添加监听事件
    public void setDialogListener(DialogListener dialogListener){
        this.dialogListener = dialogListener;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_video_prompt:
                // The dialog is dismissed and the static field cleared before the callback runs,
                // so a listener that calls getInstance gets a new dialog. The callback still runs,
                // because the listener is held by this object.
                dialogDismiss();
                if(dialogListener != null){
                    dialogListener.setCancel();
                }
                break;
        }
    }

    /**
     * 对外接口，方法调用
     */
    public interface DialogListener{
       public void setCancel();
    }
}
