/*
 * Pull-to-zoom header for scrolling screens. A subclass assigns mImgView and customScrollView and
 * then calls initScrollView, which sizes the image to the screen width at 16:9. Dragging down
 * while the scroll view is at the top enlarges the image, and lifting the finger animates it back.
 * Each move calls moveInfo with whether zooming is active.
 */
package com.drarilin.help.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drarilin.help.view.CustomScrollView;

public abstract class BaseScrollActivity extends BaseActivity{
	protected CustomScrollView customScrollView;
	private DisplayMetrics metric;
	protected ImageView mImgView;
	/**
	 * Touch Y recorded while the scroll view sits at the top; it is the baseline for the drag
	 * distance.
	 */
	private float mFirstPosition = 0;
	/**
	 * While true, the baseline is kept fixed and the top check is skipped, so the zoom continues
	 * until the finger lifts.
	 */
	private Boolean mScaling = false;	
	protected void initScrollView(){
		metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		ViewGroup.LayoutParams lp = mImgView.getLayoutParams();
		lp.width = metric.widthPixels; 		// 宽度充满屏幕  
		// On a 1080 px wide screen this gives 1080*9/16 = 607 px, since integer division drops the
		// fraction.
		lp.height = metric.widthPixels * 9 / 16;  //图片比例16:9
		mImgView.setLayoutParams(lp);  
		customScrollView.setOnTouchListener(new View.OnTouchListener() {		
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				ViewGroup.LayoutParams lp = mImgView.getLayoutParams(); 
				switch (arg1.getAction()) {
				case MotionEvent.ACTION_UP:{
					mScaling = false;
					replyImage();
				} break;
				case MotionEvent.ACTION_MOVE:{
					int p_X = arg0.getScrollX();
					int p_Y = arg0.getScrollY();
					if (!mScaling) {
						if (customScrollView.getScrollY() == 0) {
							mFirstPosition = arg1.getY(); // 滚动到顶部时记录位置，否则正常返回
						} else {
							moveInfo(p_X,p_Y,false);
							break;
						}
					}
					// The drag is damped to 60%: a 200 px pull gives 120, so the image becomes
					// 1200 by 675 on a 1080 px screen.
					int distance = (int) ((arg1.getY() - mFirstPosition) * 0.6); // 滚动距离乘以一个系数
					if (distance < 0) { // 当前位置比记录位置要小，正常返回
						moveInfo(p_X,p_Y,false);
						break;
					}
	
					mScaling = true;
						
					moveInfo(p_X,p_Y,true);
					lp.width = metric.widthPixels + distance;  
					lp.height = (metric.widthPixels + distance) * 9 /16;  //图片比例16:9  
					mImgView.setLayoutParams(lp);  				
					
					// Consuming the move keeps the scroll view from scrolling while the header is
					// being stretched.
					return true; 
				} 				
				default:
					break;
				}
				return false;
			}
		});
	}  	
	public abstract void moveInfo(int p_X,int p_Y,boolean isShow);
	//回弹动画
	public void replyImage(){
		final ViewGroup.LayoutParams lp = mImgView.getLayoutParams();
		final float w = mImgView.getLayoutParams().width; // 图片当前宽度  
		final float h = mImgView.getLayoutParams().height;// 图片当前高度  
		final float newW = metric.widthPixels; 		// 图片原宽度
		final float newH = metric.widthPixels * 9 / 16; 		// 图片原高度
		// Animates a fraction from 0 to 1 over 200 ms and interpolates each side linearly from its
		// current size to its base size; for example, a width of 1200 passes 1140 at the halfway
		// point and ends at 1080.
		ValueAnimator anim = ObjectAnimator.ofFloat(0.0f, 1.0f).setDuration(200);  
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override  
			public void onAnimationUpdate(ValueAnimator animation) {  
				float cVal = (Float) animation.getAnimatedValue();
				lp.width = (int) (w - (w - newW) * cVal);
				lp.height = (int) (h - (h - newH) * cVal);
				mImgView.setLayoutParams(lp);
			}  
		});  
		anim.start();
	}
}
