// Stand-in for Android-auto-scroll-view-pager (cn.trinea.android.view.autoscrollviewpager),
// which no registry serves.
package cn.trinea.android.view.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager that, while started, moves to the next page every interval and wraps from the last
 * page back to the first.
 */
public class AutoScrollViewPager extends ViewPager {
    private static final long DEFAULT_INTERVAL = 1500L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Touches do not pause the scrolling in this stub, unlike the library, which by default stops
     * auto-scroll while the pager is touched.
     */
    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            int count = adapter == null ? 0 : adapter.getCount();
            if (count > 1) {
                int next = getCurrentItem() + 1;
                setCurrentItem(next >= count ? 0 : next, next < count);
            }
            handler.postDelayed(this, interval);
        }
    };
    private long interval = DEFAULT_INTERVAL;

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void startAutoScroll() {
        handler.removeCallbacks(scrollStep);
        handler.postDelayed(scrollStep, interval);
    }

    public void stopAutoScroll() {
        handler.removeCallbacks(scrollStep);
    }
}
