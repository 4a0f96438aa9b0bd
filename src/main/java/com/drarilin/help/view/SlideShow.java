/*
 * Shows a horizontal carousel as a scroll view that holds one horizontal LinearLayout, which in
 * turn holds one FrameLayout container per slide. Each container's width is a fraction of the
 * measured view width. Slides are added as plain views or as fragments placed into the container
 * by its id, and mSlideList is kept in the same order as the children of mContent. onMeasure sizes
 * the containers. onLayout, index changes and finger release call snapToSlide, which
 * smooth-scrolls to the offset of mCurrentSlideIndex. On release, the scroll distance from the
 * last snapped offset decides whether to move one slide. The view only exposes mIsRotation for
 * auto rotation and clears it while the finger is down.
 */
package com.drarilin.help.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 首页轮播控件Layout重写
 */
public class SlideShow extends HorizontalScrollView implements View.OnTouchListener {
    //禁用控件调试
    private final static boolean DEBUG = false;

    //无自动轮播ID
    public static final int NO_AUTO_ROTATION = 1;
    //自动轮播ID
    public static final int AUTO_ROTATION = 0;

    //用于恢复实例时存储当前的Slide索引
    private final static String KEY_CURRENT_SLIDE_INDEX = "currentSlideIndex";

    //Slide计数器
    private AtomicInteger mLastSlideId = new AtomicInteger(500);
    //Slide列表
    private final List<Slide> mSlideList = new ArrayList<Slide>();
    //是否允许交互
    private boolean mEnableSwipe = true;
    //滚动的最后位置
    private volatile int mLastScrollPosition = 0;
    //当前页面
    private volatile int mCurrentSlideIndex = -1;
    //屏幕宽度
    private int mScreenWidth = 0;
    //手指触摸屏幕初始值
    private volatile float mTouchStart = 0;
    //手指触摸屏幕结束值
    private volatile float mTouchEnd = 0;
    //滑动位置初始值
    private volatile int mScollStart = 0;
    //滑动位置结束值
    private volatile int mScollEnd = 0;
    //自动轮播状态
    private int mAutoRotation = 1;
    //滚动偏移量
    private static final float MIN_SCROLL_LENGTH = 100;
    //布局实例
    private LinearLayout mContent;
    //选择轮播标记
    private boolean mIsRotation = false;
    //页面计数
    private int mViewCount;

    public SlideShow(Context context) {
        this(context, null);
    }

    public SlideShow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideShow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // A HorizontalScrollView holds a single child, so every slide container goes inside this
        // one row layout.
        mContent = new LinearLayout(getContext());
        mContent.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mContent.setOrientation(LinearLayout.HORIZONTAL);
        addView(mContent);
        // The view listens to its own touches, so onTouch sees each gesture before the scroll
        // view's own handling.
        setOnTouchListener(this);
    }

    /**
     * 将view添加到Slide中
     * @param v view
     * @param screenWidthWeight 屏幕宽度比例(0到1)
     */
    public void addSlide(View v, float screenWidthWeight) {
        // The first slide moves the index from -1, meaning empty, to 0; later additions leave the
        // current index alone.
        if (mCurrentSlideIndex == -1) {
            mCurrentSlideIndex++;
        }
        // Ids count up from 500, so the first slide gets 501 and the second 502; the id serves
        // both as the container's view id and as the fragment's container id.
        int slideId = mLastSlideId.incrementAndGet();
        FrameLayout container = new FrameLayout(getContext());
        container.setId(slideId);
        // Adding to the list and to mContent in the same order keeps child i matched with
        // mSlideList.get(i), which onMeasure relies on.
        mSlideList.add(new Slide(slideId, v, container, screenWidthWeight));
        container.addView(v);
        mContent.addView(container);
        mViewCount++;
    }

    /**
     * 将fragment添加到Slide
     * @param fm fragment管理类
     * @param f 要添加的fragment
     * @param screenWidthWeight 屏幕宽度比例(0到1)
     */
    public void addSlide(FragmentManager fm, Fragment f, float screenWidthWeight) {
        if(mCurrentSlideIndex == -1) {
            mCurrentSlideIndex++;
        }
        int slideId = mLastSlideId.incrementAndGet();
        FrameLayout container = new FrameLayout(getContext());
        container.setId(slideId);
        mSlideList.add(new Slide(slideId, f, container, screenWidthWeight));
        mContent.addView(container);
        // The container is already in the hierarchy before the transaction is committed, so the
        // fragment manager can find a view with this id.
        fm.beginTransaction().add(slideId, f).commit();
        mViewCount++;
    }

    /**
     * 移除在指定索引上的Slide页面
     * @param fm fragment管理类
     * @param slideIndex 要移除的Slide索引
     */
    public void removeSlide(FragmentManager fm,int slideIndex) {
        // ArrayList.remove throws IndexOutOfBoundsException for an index outside the list.
        Slide slide = mSlideList.remove(slideIndex);
        if (slide.fragment != null) {
            mContent.removeView(slide.container);
            fm.beginTransaction().remove(slide.fragment).commit();
        } else if (slide.view != null) {
            mContent.removeView(slide.container);
        }
        // Example: with slides 0 to 3 and current 2, removing slide 1 makes current 1, so the same
        // slide stays shown. Removing slide 0 while current is 0 keeps 0, which now points at the
        // next slide. Removing the only slide gives -1, and the snap then does nothing.
        if (slideIndex <= mCurrentSlideIndex) {
            if (mCurrentSlideIndex > 0 || (mCurrentSlideIndex == 0 && mSlideList.isEmpty())) {
                mCurrentSlideIndex--;
            }
            snapToSlide();
        }
        mViewCount--;
    }

    /**
     * 替换Slide中用view实现的页面
     * @param v view
     * @param screenWidthWeight 屏幕宽度比例
     * @param slideIndex 替换的页面索引
     */
    public void replaceSlide(View v, float screenWidthWeight, int slideIndex) {
        Slide slide = mSlideList.get(slideIndex);
        // The new weight takes effect on the next measure pass, which sizes the container from it.
        slide.update(v, screenWidthWeight);
        FrameLayout container = slide.getContainer();
        container.removeAllViews();
        container.addView(v);
    }

    /**
     * 替换Slide中用fragment实现的页面
     * @param fm fragment管理类
     * @param f fragment
     * @param screenWidthWeight 屏幕宽度比例
     * @param slideIndex 替换的页面索引
     */
    public void replaceSlide(FragmentManager fm, Fragment f, float screenWidthWeight, int slideIndex) {
        Slide slide = mSlideList.get(slideIndex);
        slide.update(f, screenWidthWeight);
        // The fragment is replaced inside the container whose id equals the slide id.
        fm.beginTransaction().replace(slide.getId(), f).commit();
    }



    /**
     * @return the mCurrentSlideIndex
     */
    public int getCurrentSlideIndex() {
        return mCurrentSlideIndex;
    }

    private void setCurrentSlideIndex(int currentSlideIndex) {
        mCurrentSlideIndex = currentSlideIndex;
    }

    /**
     * @return 当前Slide
     */
    public Slide getCurrentSlide() {
        // With no slides the index is -1, and this throws.
        return mSlideList.get(mCurrentSlideIndex);
    }

    /**
     * 设置当前页面索引,会自动滚到对应索引的页面
     * @param currentSlideIndex 当前页面索引
     */
    public void setCurrentSlide(int currentSlideIndex) {
        // The index is stored without a bounds check, so snapToSlide reads the list with whatever
        // value is given.
        setCurrentSlideIndex(currentSlideIndex);
        snapToSlide();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int screenWidth = MeasureSpec.getSize(widthMeasureSpec);
        // The width is recorded only while it is still 0, so later width changes do not change the
        // offsets computed in getScrollLength.
        if (mScreenWidth == 0) {
            setScreenWidth(screenWidth);
        }
        int screenHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Example: width 1080 with weights 1, 1 and 0.5 gives content 1080 + 1080 + 540 = 2700 px.
        mContent.measure(
                MeasureSpec.makeMeasureSpec(getContentWidth(screenWidth), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(screenHeight, MeasureSpec.EXACTLY));
        for (int i = 0; i < mContent.getChildCount(); i++) {
            View child = mContent.getChildAt(i);
            Slide slide = mSlideList.get(i);
            // Each container gets exactly weight times width, cut to an int, and the full height.
            child.measure(MeasureSpec.makeMeasureSpec((int) (slide.screenWidthWeight * screenWidth), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(screenHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(resolveSize(screenWidth, widthMeasureSpec),
                resolveSize(screenHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Snapping after every layout keeps the scroll position on the current slide after a size
        // change or a restore.
        snapToSlide();
    }

    /**
     *
     * @param screenWidth
     * @return 所有Slide的总宽度
     */
    private int getContentWidth(int screenWidth) {
        int contentWidth = 0;
        for (Slide slide : mSlideList) {
            // The compound assignment converts each float sum back to int, so the fraction is
            // dropped at every step.
            contentWidth += screenWidth * slide.screenWidthWeight;
        }
        return contentWidth;
    }

    /**
     * 设置是否支持滑动
     * @param enable true: 可以滑动
     */
    public void enableSwipe(boolean enable) {
        if (mEnableSwipe != enable) {
            mEnableSwipe = enable;
        }

    }


    /**
     * 观察者源需要检测滑动手势，手指何时抬起。
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mEnableSwipe) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {//按下屏幕
                mTouchStart = event.getX();//开始X坐标
                // A touch pauses auto rotation (mIsRotation false) until the finger lifts or the
                // gesture is cancelled.
                if (mAutoRotation == AUTO_ROTATION) {//自动轮播状态
                    mIsRotation = false;
                }
            }
            if (event.getAction() == MotionEvent.ACTION_MOVE)
                if (mAutoRotation == AUTO_ROTATION) {
                    mIsRotation = false;
                }
            // The swipe is judged by scroll distance from the snapped offset, not by finger
            // travel. Returning true consumes UP and CANCEL, so the scroll view does not get them.
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {//提起手指
                mTouchEnd = event.getX();//结束X坐标
                mScollEnd = mLastScrollPosition;
                // getDesiredSlideIndex3 changes mCurrentSlideIndex itself, and setCurrentSlide
                // then snaps to it. Example: with slides 1080 wide and a snap at 1080, a drag to
                // 1250 gives 170, which is at least 100, so the view goes to the next slide at
                // 2160. A drag to 1030 gives -50, so it snaps back to 1080.
                setCurrentSlide(getDesiredSlideIndex3());
                if (mAutoRotation == AUTO_ROTATION) {
                    mIsRotation = true;
                }
                return true;
            }

        }
        return false;
    }
    /**
     * 滚动到当前Slide的位置
     */
    private void snapToSlide() {
        // -1 means the list is empty, so there is nothing to scroll to.
        if (mCurrentSlideIndex != -1) {
            int scrollLength = getScrollLength();
            int scrollX = getScrollX();
            if (scrollLength != scrollX) {
               smoothScrollTo(scrollLength, 0);
            }
            // The baseline for the next gesture is set even when no scroll was needed.
            mScollStart = scrollLength;
        }
    }

    /**
     *
     * @return 根据当前Slide索引取出滚动的总长度
     */
    private int getScrollLength() {
        int scrollLength = 0;
        // The offset is the sum of the widths of the slides before the current one.
        for (int i = 0; i < mCurrentSlideIndex; i++) {
            Slide slide = mSlideList.get(i);
            scrollLength += slide.screenWidthWeight * getScreenWidth();
        }
        // A last slide narrower than the view is pulled back so its right edge meets the view's
        // edge. Example: width 1080, weights 1, 1, 0.5 and current 2 give 2160 - 540 = 1620, which
        // equals content 2700 minus 1080.
        if (mCurrentSlideIndex == mSlideList.size()-1) {
            Slide slide = mSlideList.get(mCurrentSlideIndex);
            int slideWidth = (int)(slide.screenWidthWeight * getScreenWidth());
            if (slideWidth < getScreenWidth()) {
                scrollLength -= getScreenWidth() - slideWidth;
            }
        }
        return scrollLength;
    }

    /**
     *  取出当前滚动结束位置所属的Slide索引
     * @return 最近的一个Slide索引
     */
    private int getDesiredSlideIndex1() {
        int start = mLastScrollPosition;
        int slideIndex = 0;
        int slideStart = 0;
        int slideEnd = 0;
        for (int i = 0; i < mSlideList.size(); i++) {
            Slide slide = mSlideList.get(i);
            slideStart += slideEnd;
            slideEnd += slide.screenWidthWeight * getScreenWidth();
            if (slideStart <= start && slideEnd > start) {
                slideIndex = i;
                break;
            }
        }
        if ((slideEnd - start) / (float)(slideEnd - slideStart) < 0.5f) {
            slideIndex++;
        }
        return slideIndex;
    }

    /**
     * 按比例对滑动的位置 判断 启用的是第几个索引
     * @return 最近的一个Slide索引
     */
    private int getDesiredSlideIndex2() {
        // A positive difference means the finger moved left by at least 100 px, which moves to the
        // next slide; the index stays between 0 and size - 1.
        if (mTouchStart-mTouchEnd >= MIN_SCROLL_LENGTH) {//左滑
            if (mCurrentSlideIndex < mSlideList.size()-1) {
                mCurrentSlideIndex++;
            }
        } else if (mTouchStart-mTouchEnd <= -MIN_SCROLL_LENGTH) {//右滑
            if (mCurrentSlideIndex > 0) {
                mCurrentSlideIndex--;
            }
        }
        return mCurrentSlideIndex;
    }

    /**
     * 按比例对滑动的位置 判断 启用的是第几个索引
     * @return 最近的一个Slide索引
     */
    private int getDesiredSlideIndex3() {
        // A distance of exactly 100 counts as a swipe. The index is clamped to 0 through size - 1,
        // and this method writes the field as well as returning it.
        if (mScollEnd-mScollStart >= MIN_SCROLL_LENGTH) {//左滑
            if (mCurrentSlideIndex < mSlideList.size()-1) {
                mCurrentSlideIndex++;
            }
        } else if (mScollEnd-mScollStart <= -MIN_SCROLL_LENGTH) {//右滑
            if (mCurrentSlideIndex > 0) {
                mCurrentSlideIndex--;
            }
        }
        return mCurrentSlideIndex;
    }

    /**
     *
     * @return 当前Slide的宽度
     */
    public int getScreenWidth() {
        return mScreenWidth;
    }

    /**
     *
     * @param screenWidth Slide的宽度
     */
    private void setScreenWidth(int screenWidth) {
        mScreenWidth = screenWidth;
    }

    /**
     * 当 scrollTo or scrollBy 完
     * @param l 新X的坐标
     * @param t 新Y的坐标
     * @param oldl
     * @param oldt
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mEnableSwipe) {
            // The position is tracked only while swiping is enabled, so it keeps its old value
            // while swiping is off.
            mLastScrollPosition = l;
        }
    }

    /**
     * 恢复之前保存的Slide索引
     * @param state
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            super.onRestoreInstanceState((Parcelable) bundle.get("instanceState"));
            // The index is read from the same "currentSlideIndex" key that onSaveInstanceState
            // writes, and getInt returns 0 if the key is absent.
            setCurrentSlideIndex(bundle.getInt(KEY_CURRENT_SLIDE_INDEX));
            snapToSlide();
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    /**
     * 保存当前Slide索引
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("instanceState", super.onSaveInstanceState());
        // Only the index is saved, so the owner has to add the slides again before the restored
        // index is used.
        bundle.putInt("currentSlideIndex", mCurrentSlideIndex);
        return bundle;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public int getViewCount() {
        return mViewCount;
    }

    public int getAutoRotation() {
        return mAutoRotation;
    }

    /**
     * 是否开启自动轮播
     * @param autoRotation 自动轮播状态 1:关闭自动轮播 0:开启自动轮播
     */
    public void setAutoRotation(int autoRotation) {
        this.mAutoRotation = autoRotation;
        // Values other than 0 and 1 are stored but leave mIsRotation unchanged.
        switch (autoRotation){
            case AUTO_ROTATION:
                mIsRotation = true;
            break;
            case NO_AUTO_ROTATION:
                mIsRotation = false;
            break;
        }
    }

    /**
     * The view never advances slides on its own; it only reports this flag.
     */
    public boolean getIsRotation() {
        return mIsRotation;
    }

    /**
     * 对于SlideShow中的每个Slide记录某些信息
     */
    public static class Slide {
        //持有id, 为其容器container的id
        int id;
        //静态view
        View view;
        //fragment
        Fragment fragment;
        //view或fragment容器
        FrameLayout container;
        //slide宽度占整屏的比例
        float screenWidthWeight;

        /**
         * The view constructor leaves fragment null and the fragment constructor leaves view null;
         * removeSlide picks its removal path by which one is set.
         */
        public Slide(int id, View v, FrameLayout container, float screenWidthWeight) {
            this.id = id;
            this.view = v;
            this.container = container;
            this.screenWidthWeight = screenWidthWeight;
        }

        public Slide(int id, Fragment fragment, FrameLayout container, float screenWidthWeight) {
            this.id = id;
            this.fragment = fragment;
            this.container = container;
            this.screenWidthWeight = screenWidthWeight;
        }

        /**
         * An update sets only the given field and the weight; the other field keeps its earlier
         * value.
         */
        public void update(View v, float screenWidthWeight) {
            this.view = v;
            this.screenWidthWeight = screenWidthWeight;
        }

        public void update(Fragment fragment, float screenWidthWeight) {
            this.fragment = fragment;
            this.screenWidthWeight = screenWidthWeight;
        }

        public int getId() {
            return id;
        }

        public View getView() {
            return view;
        }

        public Fragment getFragment() {
            return fragment;
        }

        public FrameLayout getContainer() {
            return container;
        }

        public float getScreenWidthWeight() {
            return screenWidthWeight;
        }
    }

}
