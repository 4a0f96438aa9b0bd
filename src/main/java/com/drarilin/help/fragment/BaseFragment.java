/*
 * Gives fragments a shared title bar whose back and publish buttons call abstract hooks, and
 * passes activity results on to onResultMethod. It also offers a one-shot delayed call to
 * requestData. initTimeTask creates the handler and schedules the first run. The inner handler
 * schedules the same one-shot run again whenever it receives a message. The timer and handler are
 * shared fields, so onDestroy cancels the timer and clears queued messages. Subclasses call
 * setCommonFragment with an inflated view that contains title_bar and its three children.
 */
package com.drarilin.help.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarilin.help.R;
import com.drarilin.help.view.LoadingView;

import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseFragment extends Fragment
{
	protected LinearLayout include_empty_layout;
	protected LoadingView common_id_ll_loading;
	protected Button btn_publish;
	protected boolean isAutoRefresh = false;
	protected Button btn_back;
	protected TextView txt_title;
	/**
	 * 2 * 60 * 1000 = 120000 ms, or two minutes. It is used as a single delay, so Timer.schedule
	 * runs the task once and does not repeat it.
	 */
	public static final int INTERVAL_TIME = 2 * 60 * 1000;
	/**
	 * Stays null until initTimeTask runs, which is why onDestroy checks it.
	 */
	protected TimeHandler mTimeHandler;

	/**
	 * Holds at most one pending run, because each scheduling step first cancels the previous
	 * timer. A cancelled Timer cannot be reused, so a new one is always made.
	 */
	private Timer timer;

	/**
	 * Every lookup goes through title_bar. If any of the ids is missing, the next call on the null
	 * result throws NullPointerException.
	 */
	protected void setCommonFragment(View view, String title_str)
	{
		RelativeLayout title_bar_layout = (RelativeLayout) view.findViewById(R.id.title_bar);
		btn_back = (Button) title_bar_layout.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				btn_back();
			}
		});
		btn_publish = (Button) title_bar_layout.findViewById(R.id.btn_publish);
		btn_publish.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				btn_publish();
			}
		});
		txt_title = (TextView) title_bar_layout.findViewById(R.id.txt_title);
		txt_title.setText(title_str);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only data is forwarded, so subclasses cannot tell which request or result code produced
		// it, and data may be null.
		onResultMethod(data);
	}

	protected abstract void onResultMethod(Intent data);

	protected abstract void btn_back();

	protected abstract void btn_publish();

	protected void initTimeTask()
	{
		if (timer != null)
		{
			timer.cancel();
		}
		mTimeHandler = new TimeHandler();
		timer = new Timer();
		timer.schedule(new TimerVideoTask(), INTERVAL_TIME);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}
		if (mTimeHandler != null)
		{
			// Passing null removes every queued message, so the handler cannot start a new timer
			// after destruction.
			mTimeHandler.removeCallbacksAndMessages(null);
		}
	}

	protected abstract void requestData();

	/**
	 * TimerTask.run executes on the Timer's own background thread, not the main thread, so
	 * requestData is called from there.
	 */
	private class TimerVideoTask extends TimerTask
	{
		@Override
		public void run()
		{
			requestData();
		}
	}

	/**
	 * Any message, whatever its content, cancels the current timer and schedules another single
	 * run two minutes later. The no-argument Handler constructor binds it to the looper of the
	 * thread that called initTimeTask.
	 */
	@SuppressLint("HandlerLeak")
	private class TimeHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if (timer != null)
			{
				timer.cancel();
			}
			timer = new Timer();
			timer.schedule(new TimerVideoTask(), INTERVAL_TIME);
		}
	}
	
}
