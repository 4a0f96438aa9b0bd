/*
 * Holds the same two-minute one-shot requestData timer and activity-result forwarding as
 * BaseFragment, without a title bar. initTimeTask creates the handler and schedules the first run,
 * and the handler reschedules on every message. onDestroy clears handler messages and cancels the
 * timer before calling super.onDestroy.
 */
package com.drarilin.help.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.widget.LinearLayout;

import com.drarilin.help.view.LoadingView;

import java.util.Timer;
import java.util.TimerTask;

public abstract class CommonFragment extends Fragment
{

	protected boolean isAutoRefresh = false;
	protected LinearLayout include_empty_layout;
	protected LoadingView common_id_ll_loading;
	public static final int INTERVAL_TIME = 2 * 60 * 1000;
	protected TimeHandler mTimeHandler;

	private Timer timer;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		onResultMethod(data);
	}

	/**
	 * No-op default. Subclasses may override it.
	 */
	protected void showDialog()
	{
	}

	protected abstract void onResultMethod(Intent data);

	protected void initTimeTask()
	{
		// Replaces the handler before the timer is checked, so later messages go to this new
		// instance.
		mTimeHandler = new TimeHandler();
		if (timer != null)
		{
			timer.cancel();
		}
		timer = new Timer();
		timer.schedule(new TimerVideoTask(), INTERVAL_TIME);
	}

	@Override
	public void onDestroy()
	{
		// Cleanup runs before super.onDestroy, so no queued message can restart the timer during
		// teardown.
		if (mTimeHandler != null)
		{
			mTimeHandler.removeCallbacksAndMessages(null);
		}
		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}

	protected abstract void requestData();

	/**
	 * Runs once on the Timer thread. requestData is therefore called off the main thread.
	 */
	private class TimerVideoTask extends TimerTask
	{
		@Override
		public void run()
		{
			requestData();
		}
	}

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
