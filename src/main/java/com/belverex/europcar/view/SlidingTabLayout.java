/*
 * Keeps a horizontally scrolling row of tabs in step with a ViewPager, one tab per page title.
 * setViewPager rebuilds the tabs from the adapter and registers a listener. Scroll callbacks from
 * that listener set the strip's selected position and offset, and the strip's onDraw turns these
 * into an indicator bar that slides between tabs. Page selection marks one tab as selected, and
 * tapping a tab moves the pager to that page. Without a TabColorizer the strip draws no indicator
 * or dividers.
 */
package com.belverex.europcar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.LayoutRes;
import android.support.annotation.StyleRes;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.TextViewCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Scrollable row of tabs for a ViewPager, one per page title, with an indicator under the
 * selected tab that follows the pager while it scrolls.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Colours of the indicator and of the dividers between tabs, by tab position.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);

        /**
         * Called once per divider, with the index of the tab to the left of that divider.
         */
        int getDividerColor(int position);
    }

    /**
     * The only child of this scroll view; it holds the tab views and draws on top of them.
     */
    private final TabStrip tabStrip;
    /**
     * Zero means tabs are plain TextViews built in code; otherwise this is the layout inflated for
     * each tab, and tabViewTextViewId names its title view.
     */
    private int tabViewLayoutId;
    private int tabViewTextViewId;
    private ViewPager viewPager;
    /**
     * Kept so the listener can be removed from the old pager when a new one is set.
     */
    private PageListener pageListener;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to the viewport width when the tabs together are narrower than it.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setCustomTabColorizer(TabColorizer colorizer) {
        tabStrip.colorizer = colorizer;
        tabStrip.invalidate();
    }

    /**
     * Tabs are inflated from layoutResId and their title goes into textViewId. Must be called
     * before setViewPager.
     */
    public void setCustomTabView(@LayoutRes int layoutResId, int textViewId) {
        tabViewLayoutId = layoutResId;
        tabViewTextViewId = textViewId;
    }

    public void setViewPager(ViewPager pager) {
        // Old tabs are removed first, so passing null leaves an empty strip.
        tabStrip.removeAllViews();
        if (viewPager != null && pageListener != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = pager;
        if (pager != null) {
            PageListener listener = new PageListener();
            pageListener = listener;
            pager.addOnPageChangeListener(listener);
            populateTabStrip();
            // Puts the indicator on the current page with no offset and scrolls to it, because no
            // scroll callback arrives until the pager moves.
            selectTab(pager.getCurrentItem(), 0f);
            // Calling the listener directly marks the current tab as selected on the first setup.
            listener.onPageSelected(pager.getCurrentItem());
        }
    }

    /**
     * Applies a text appearance style to the title of every tab already created.
     */
    public void applyTabStyle(@StyleRes int style) {
        // Styles only the tabs already in the strip, so call it after setViewPager; tabs rebuilt
        // later are not styled.
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            TextViewCompat.setTextAppearance(getTitle(tabStrip.getChildAt(i)), style);
        }
    }

    private TextView getTitle(View tab) {
        // With a custom layout the title is found by id inside the tab; otherwise the tab is
        // itself the TextView.
        return tabViewLayoutId != 0 ? (TextView) tab.findViewById(tabViewTextViewId) : (TextView) tab;
    }

    private void populateTabStrip() {
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter != null ? adapter.getCount() : 0;
        for (int i = 0; i < count; i++) {
            View tab;
            if (tabViewLayoutId != 0) {
                tab = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
            } else {
                // 16dp of padding in pixels; at density 2 this is 32 px.
                int padding = (int) (16 * getResources().getDisplayMetrics().density);
                tab = new TextView(getContext());
                tab.setPadding(padding, padding, padding, padding);
                ((TextView) tab).setGravity(Gravity.CENTER);
            }
            getTitle(tab).setText(adapter.getPageTitle(i));
            // Copied into a final local so each click listener keeps its own page index.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            tabStrip.addView(tab);
        }
    }

    private void selectTab(int position, float offset) {
        tabStrip.selectedPosition = position;
        tabStrip.selectionOffset = offset;
        tabStrip.invalidate();
        View tab = tabStrip.getChildAt(position);
        if (tab != null) {
            // Scrolls the tab's left edge, shifted by the scrolled fraction of its width, to the
            // left of the view. For a tab at 300 px that is 200 px wide, an offset of 0.5 scrolls
            // to 400.
            scrollTo(tab.getLeft() + (int) (offset * tab.getWidth()), 0);
        }
    }

    private class PageListener extends ViewPager.SimpleOnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Runs on every scroll frame; positionOffset is the fraction of the way towards page
            // position+1.
            selectTab(position, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            // The tab at position becomes selected and every other tab is cleared.
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                tabStrip.getChildAt(i).setSelected(i == position);
            }
        }
    }

    /**
     * The row of tab views; draws the indicator and the dividers.
     */
    private static class TabStrip extends LinearLayout {

        private final Paint paint = new Paint();
        private final int indicatorHeight;
        private final int dividerWidth;
        private TabColorizer colorizer;
        private int selectedPosition;
        private float selectionOffset;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default; without this call the indicator and dividers
            // would never be drawn.
            setWillNotDraw(false);
            float density = getResources().getDisplayMetrics().density;
            indicatorHeight = (int) (3 * density);
            // At least one pixel, because density 0.75 truncates to 0.
            dividerWidth = Math.max(1, (int) density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            View selected = getChildAt(selectedPosition);
            if (colorizer == null || selected == null) {
                return;
            }
            int height = getHeight();
            int left = selected.getLeft();
            int right = selected.getRight();
            // Between two pages the indicator slides and stretches towards the next tab.
            if (selectionOffset > 0f && selectedPosition < getChildCount() - 1) {
                View next = getChildAt(selectedPosition + 1);
                // Blends the edges of the current and next tabs. With offset 0.25, a tab spanning
                // 0..100 and a next tab spanning 100..300 give left 25 and right 150.
                left = (int) (selectionOffset * next.getLeft() + (1f - selectionOffset) * left);
                right = (int) (selectionOffset * next.getRight() + (1f - selectionOffset) * right);
            }
            paint.setColor(colorizer.getIndicatorColor(selectedPosition));
            canvas.drawRect(left, height - indicatorHeight, right, height, paint);
            for (int i = 0; i < getChildCount() - 1; i++) {
                int x = getChildAt(i).getRight();
                paint.setColor(colorizer.getDividerColor(i));
                // Each divider sits at a tab's right edge and covers the middle half of the
                // strip's height; the last tab gets none.
                canvas.drawRect(x, height / 4, x + dividerWidth, height * 3 / 4, paint);
            }
        }
    }
}
