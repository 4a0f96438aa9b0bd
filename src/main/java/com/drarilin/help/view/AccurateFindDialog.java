/*
 * Builds a centered search dialog with a title, start and end address fields, car type and car
 * length fields, and search and cancel buttons, backed by one shared static instance. createDialog
 * gets the instance from getInstance, inflates the layout and sets the title; the fluent setters
 * then fill each view and register the dialog as its click listener. onClick sends each tap to the
 * matching DialogListener method. Call createDialog before the setters, because they look their
 * views up in the layout it inflates, and call setDialogListener before taps are expected.
 */
package com.drarilin.help.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drarilin.help.R;
import com.drarilin.help.utils.LogisticsContants;

/**
 * 精准查找Dialog
 */
public class AccurateFindDialog extends Dialog implements View.OnClickListener {
    //创建实列化对象
    private static AccurateFindDialog accurateFindDialog = null;
    //初始化Dialog监听事件
    private DialogListener dialogListener;

    /**
     * Only one instance is shared. It is rebuilt when none exists or when it was built on a
     * different Activity; otherwise later calls get the same dialog until dialogDismiss clears it.
     */
    public static AccurateFindDialog getInstance(Activity context) {
        if(accurateFindDialog == null || accurateFindDialog.getOwnerActivity() != context){
            accurateFindDialog = new AccurateFindDialog(context, R.style.Custom_Accurate_find_Dialog);
            accurateFindDialog.setOwnerActivity(context);
        }
        return accurateFindDialog;
    }
    private AccurateFindDialog(Context context) {
        super(context);
    }
    private AccurateFindDialog(Context context, int theme) {
        super(context, theme);
    }
    //创建Dialog对象
    public static AccurateFindDialog createDialog(Activity context, String title){
        // A null or finishing Activity yields null, so callers must check the result before
        // chaining setters; a dialog cannot be shown on a finishing Activity.
        if(context == null || context.isFinishing()){
            return null;
        }
        accurateFindDialog = AccurateFindDialog.getInstance(context);
        // The content view is set again on every call, so a reused instance gets a fresh layout,
        // and text or listeners from earlier setter calls must be applied again.
        accurateFindDialog.setContentView(R.layout.dialog_accurate_find_layout);
        //居中显示
        accurateFindDialog.getWindow().getAttributes().gravity= Gravity.CENTER;
        // An empty title keeps the title text that the layout already defines.
        if(!LogisticsContants.isEmpty(title)){
            TextView txt_title = (TextView) accurateFindDialog.findViewById(R.id.txt_title);
            txt_title.setText(title);
        }
        return accurateFindDialog;
    }
    //关闭Dialog
    public void dialogDismiss(){
        // This works on the shared static instance rather than on this object, and clearing the
        // field makes the next getInstance build a new dialog.
        if(accurateFindDialog != null){
            accurateFindDialog.dismiss();
            accurateFindDialog = null;
        }
    }
    //打开出发地址页面
    public AccurateFindDialog setStartAddress(String strMessage) {
        // Each setter looks its view up in the shared instance and returns that instance, so calls
        // can chain, for example createDialog(a,
        // t).setStartAddress(s).setEndAddress(e).setFind(null). If the layout has no such view,
        // the call does nothing.
        TextView txt_view = (TextView)accurateFindDialog.findViewById(R.id.txt_start_address);
        if(txt_view != null){
            txt_view.setOnClickListener(this);
            txt_view.setText(strMessage);
        }
        return accurateFindDialog;
    }
    //打开目的地址页面
    public AccurateFindDialog setEndAddress(String strMessage){
        TextView txt_view = (TextView)accurateFindDialog.findViewById(R.id.txt_end_address);
        if(txt_view != null){
            txt_view.setOnClickListener(this);
            txt_view.setText(strMessage);
        }
        return accurateFindDialog;
    }
    //打开车辆类型Popp页面
    public AccurateFindDialog setCarType(String strMessage, int int_visible){
        // int_visible goes straight to setVisibility, so it takes View.VISIBLE, INVISIBLE or GONE.
        TextView txt_view = (TextView)accurateFindDialog.findViewById(R.id.txt_car_type);
        if(txt_view != null){
            txt_view.setOnClickListener(this);
            txt_view.setText(strMessage);
            txt_view.setVisibility(int_visible);
        }
        return accurateFindDialog;
    }
    //打开车辆长度Popp页面
    public AccurateFindDialog setCarLength(String strMessage, int int_visible){
        TextView txt_view = (TextView)accurateFindDialog.findViewById(R.id.txt_car_length);
        if(txt_view != null){
            txt_view.setOnClickListener(this);
            txt_view.setText(strMessage);
            txt_view.setVisibility(int_visible);
        }
        return accurateFindDialog;
    }
    //点击查询
    public AccurateFindDialog setFind(String txtStr){
        Button btn_search = (Button)accurateFindDialog.findViewById(R.id.btn_search);
        if(btn_search != null){
            btn_search.setOnClickListener(this);
            // A null or empty label keeps the button text from the layout, whereas the address
            // setters always overwrite their text.
            if(!LogisticsContants.isEmpty(txtStr)){
                btn_search.setText(txtStr);
            }
        }
        return accurateFindDialog;
    }
    //关闭页面
    public AccurateFindDialog setCancel(String txtStr){
        Button btn_cancel = (Button)accurateFindDialog.findViewById(R.id.btn_cancel);
        if(btn_cancel != null){
            btn_cancel.setOnClickListener(this);
            if(!LogisticsContants.isEmpty(txtStr)){
                btn_cancel.setText(txtStr);
            }
        }
        return accurateFindDialog;
    }
    //添加监听事件
    public void setDialogListener(DialogListener dialogListener){
        this.dialogListener = dialogListener;
    }
    @Override
    public void onClick(View v) {
        // Each wired view id maps to exactly one listener method. Without a listener a tap does
        // nothing, and no branch closes the dialog, so the listener has to call dialogDismiss
        // itself when needed.
        switch (v.getId()){
            case R.id.btn_cancel:
                if (dialogListener != null) {
                    dialogListener.setCancel();
                }
                break;
            case R.id.txt_car_type:
                if (dialogListener != null) {
                    dialogListener.setCarType();
                }
                break;
            case R.id.txt_start_address:
                if (dialogListener != null) {
                    dialogListener.startAddress();
                }
                break;
            case R.id.txt_end_address:
                if (dialogListener != null) {
                    dialogListener.endAddress();
                }
                break;
            case R.id.btn_search:
                if (dialogListener != null) {
                    dialogListener.setFind();
                }
                break;
            case R.id.txt_car_length:
                if (dialogListener != null){
                    dialogListener.setCarLength();
                }
                break;
        }
    }
    /**
     * 对外接口，方便用户监听事件
     */
    public interface DialogListener{
        void setCancel();
        void setCarType();
        void endAddress();
        void setFind();
        void startAddress();
        void setCarLength();
    }
}
