package com.drarilin.help.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.drarilin.help.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期时间选择对话框: a date and a time picker in one dialog. It opens on the given date and time
 * ("yyyy-MM-dd HH:mm", or the current time when that is empty or unreadable) and writes the picked
 * value, in the same form, into the target view.
 */
public class DateTimePickDialogUtil {

    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm";

    protected Activity activity;
    protected String initDateTime;

    public DateTimePickDialogUtil(Activity activity, String initDateTime) {
        this.activity = activity;
        this.initDateTime = initDateTime;
    }

    public AlertDialog dateTimePicKDialog(final TextView target) {
        return showDialog(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                target.setText(mPicked);
            }
        });
    }

    private String mPicked;
    private DatePicker mDatePicker;
    private TimePicker mTimePicker;

    /**
     * Shows the pickers; a tap on the positive button stores the picked text in mPicked before
     * onSet runs.
     */
    protected AlertDialog showDialog(final DialogInterface.OnClickListener onSet) {
        Calendar calendar = Calendar.getInstance();
        if (!LogisticsContants.isEmpty(initDateTime)) {
            try {
                calendar.setTime(new SimpleDateFormat(DATE_TIME_FORMAT).parse(initDateTime));
            } catch (ParseException e) {
                // an unreadable start value opens on the current time
            }
        }
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        mDatePicker = new DatePicker(activity);
        mDatePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), null);
        mTimePicker = new TimePicker(activity);
        mTimePicker.setIs24HourView(true);
        mTimePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        mTimePicker.setMinute(calendar.get(Calendar.MINUTE));
        layout.addView(mDatePicker);
        layout.addView(mTimePicker);

        return new AlertDialog.Builder(activity)
                .setView(layout)
                .setPositiveButton(activity.getString(R.string.comm_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Calendar picked = Calendar.getInstance();
                        picked.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth(),
                                mTimePicker.getHour(), mTimePicker.getMinute(), 0);
                        mPicked = new SimpleDateFormat(DATE_TIME_FORMAT).format(picked.getTime());
                        onSet.onClick(dialog, which);
                    }
                })
                .setNegativeButton(activity.getString(R.string.comm_cancel), null)
                .show();
    }

    protected String getPicked() {
        return mPicked;
    }
}
