// Stand-in for trinea's AutoScrollViewPager: a ViewPager that turns to the next page every
// interval; with cycle on it goes back to the first page after the last.
package cn.trinea.android.view.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class AutoScrollViewPager extends ViewPager {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final long interval = 1500;
	private boolean cycle;

	private final Runnable turn = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			int count = adapter == null ? 0 : adapter.getCount();
			int next = getCurrentItem() + 1;
			if (next < count) {
				setCurrentItem(next, true);
			} else if (cycle && count > 1) {
				setCurrentItem(0, false);
			}
			handler.postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startAutoScroll() {
		handler.removeCallbacks(turn);
		handler.postDelayed(turn, interval);
	}

	public void stopAutoScroll() {
		handler.removeCallbacks(turn);
	}

	public void setCycle(boolean cycle) {
		this.cycle = cycle;
	}
}
