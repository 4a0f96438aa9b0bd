package com.drarilin.help.utils;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * 日期时间选择: the same dialog as DateTimePickDialogUtil, handing the picked "yyyy-MM-dd HH:mm"
 * to a listener instead of a view.
 */
public class DateTimePickUtils extends DateTimePickDialogUtil {

    public interface DateTimeListener {
        void setDateTimeBack(String dateTime);
    }

    private DateTimeListener listener;

    public DateTimePickUtils(Activity activity, String initDateTime, DateTimeListener listener) {
        super(activity, initDateTime);
        this.listener = listener;
    }

    public void dateTimePicKDialog() {
        showDialog(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.setDateTimeBack(getPicked());
            }
        });
    }
}
