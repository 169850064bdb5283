/*
 * Lets a user close a page by dragging from left to right. attachToActivity moves the window's
 * content view inside this layout. onInterceptTouchEvent takes over a gesture once it is clearly
 * rightward, and onTouchEvent then moves the content with the finger. On release, onTouchEvent
 * calls the listener if the drag passed a third of the width or was fast enough. downX and downY
 * are set on each down event and are the origin for both touch methods; the VelocityTracker is
 * created on demand and recycled on up or cancel.
 */
package com.ixrero.thea.guo.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * 右滑关闭页面的布局：包住 Activity 的内容，手指从左向右滑过三分之一屏宽（或快速滑动）即通知关闭
 */
public class HFFinishRelativeLayout extends RelativeLayout {

	public interface ScrollLeftFinishListener {
		void finishPage();
	}

	private ScrollLeftFinishListener listener;
	private final int touchSlop;
	private final int minFling;
	private float downX, downY;
	private VelocityTracker tracker;

	public HFFinishRelativeLayout(Context context) {
		this(context, null);
	}

	public HFFinishRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewConfiguration vc = ViewConfiguration.get(context);
		touchSlop = vc.getScaledTouchSlop();
		// Eight times the platform's minimum fling speed, in pixels per second, so only a
		// deliberate flick closes the page without a long drag.
		minFling = vc.getScaledMinimumFlingVelocity() * 8;
	}

	public void setScrollLeftFinishListener(ScrollLeftFinishListener listener) {
		this.listener = listener;
	}

	/**
	 * 把 Activity 原有的内容移进本布局，本布局放回原位。本布局自己的子 View 先清掉，界面只留一份
	 */
	public void attachToActivity(Activity activity) {
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		View decorChild = decor.getChildAt(0);
		removeAllViews();
		setPadding(0, 0, 0, 0);
		// The content view must leave the decor first, because adding a view that still has a
		// parent throws IllegalStateException.
		decor.removeView(decorChild);
		addView(decorChild, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		decor.addView(this, 0, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			down(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getRawX() - downX;
			// 明显向右的横向滑动才接管
			if (dx > touchSlop && dx > Math.abs(ev.getRawY() - downY)) {
				return true;
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (tracker == null) {
			tracker = VelocityTracker.obtain();
		}
		tracker.addMovement(ev);
		// Clamped at zero so a leftward drag never scrolls the content left of where it started.
		float dx = Math.max(0, ev.getRawX() - downX);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			down(ev);
			return true;
		case MotionEvent.ACTION_MOVE:
			// 内容跟随手指右移
			scrollTo((int) -dx, 0);
			break;
		case MotionEvent.ACTION_UP:
			tracker.computeCurrentVelocity(1000);
			// With a width of 1080 px, a drag beyond 360 px or an x velocity above minFling counts
			// as finishing; the velocity is in pixels per second because of the 1000 ms unit
			// above.
			boolean finish = dx > getWidth() / 3 || tracker.getXVelocity() > minFling;
			// The content snaps back before the listener runs, whether or not the page closes.
			release();
			if (finish && listener != null) {
				listener.finishPage();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			release();
			break;
		default:
			break;
		}
		return true;
	}

	private void down(MotionEvent ev) {
		downX = ev.getRawX();
		downY = ev.getRawY();
		if (tracker != null) {
			tracker.clear();
		}
	}

	private void release() {
		scrollTo(0, 0);
		// Nulled after recycling so that the next onTouchEvent obtains a fresh tracker.
		tracker.recycle();
		tracker = null;
	}
}
