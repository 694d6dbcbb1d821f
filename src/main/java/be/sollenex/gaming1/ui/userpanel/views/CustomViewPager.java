/*
 * A Runnable posted on the view advances the page and posts itself again, so the cycle runs until
 * onDetachedFromWindow removes it. resetAutoScroll cancels any pending step before posting a new
 * one, so at most one step is ever waiting and callers can use it to push the next page back.
 */
package be.sollenex.gaming1.ui.userpanel.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * While attached and with more than one page, moves to the next page every few seconds, wrapping
 * to the first.
 */
public class CustomViewPager extends ViewPager {
    private static final long AUTO_SCROLL_DELAY_MS = 5000;

    private final Runnable mAutoScroll = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                // With three pages the order is 0, 1, 2, 0; the modulo wraps the last page back to
                // the first.
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount());
            }
            // Posted again even with one page or none, so pages added later start moving without
            // another reset.
            resetAutoScroll();
        }
    };

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Restarts the wait before the next page. */
    public void resetAutoScroll() {
        removeCallbacks(mAutoScroll);
        postDelayed(mAutoScroll, AUTO_SCROLL_DELAY_MS);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        resetAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mAutoScroll);
        super.onDetachedFromWindow();
    }
}
