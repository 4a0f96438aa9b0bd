package com.drarilin.help.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list that asks its listener for a refresh when it is pulled down from the top, and for the
 * next page when its footer is tapped (while loading more is enabled). The header shows the time
 * of the last refresh; stopRefresh ends a refresh or a load.
 */
public class RefreshListView extends ListView {

	public interface RefreshListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final int PULL_DISTANCE = 80;

	private final TextView header;
	private final TextView footer;
	private RefreshListViewListener listener;
	private String refreshTime = "";
	private boolean busy;
	private float downY = -1;

	public RefreshListView(Context context) {
		this(context, null);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = line(context);
		footer = line(context);
		footer.setText("查看更多");
		footer.setVisibility(GONE);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null && !busy) {
					busy = true;
					footer.setText("正在加载...");
					listener.onLoadMore();
				}
			}
		});
		showHeader("下拉刷新");
		header.setVisibility(GONE);
		addHeaderView(header, null, false);
		addFooterView(footer, null, false);
	}

	private static TextView line(Context context) {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setPadding(0, 24, 0, 24);
		return view;
	}

	private void showHeader(String state) {
		header.setText(refreshTime.length() == 0 ? state : state + "  " + refreshTime);
	}

	public void setXListViewListener(RefreshListViewListener listener) {
		this.listener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		footer.setVisibility(enable ? VISIBLE : GONE);
	}

	public void setRefreshTime(String time) {
		refreshTime = time == null ? "" : time;
		showHeader("下拉刷新");
	}

	/** Ends a refresh or a load: the header hides and the footer can be tapped again. */
	public void stopRefresh() {
		busy = false;
		header.setVisibility(GONE);
		showHeader("下拉刷新");
		footer.setText("查看更多");
	}

	public int getFirstItem() {
		return getFirstVisiblePosition();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (downY >= 0 && !busy && ev.getY() - downY > PULL_DISTANCE) {
				header.setVisibility(VISIBLE);
				showHeader("松开刷新");
			}
			break;
		case MotionEvent.ACTION_UP:
			if (downY >= 0 && !busy && ev.getY() - downY > PULL_DISTANCE && listener != null) {
				busy = true;
				showHeader("正在刷新...");
				listener.onRefresh();
			} else if (!busy) {
				header.setVisibility(GONE);
			}
			downY = -1;
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}
}
