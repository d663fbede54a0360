/*
 * Builds a row of tappable tab titles with a sliding underline on the MagicIndicator library and
 * keeps it in step with a ViewPager2. The chained setters only store the look and the titles in
 * fields. bind reads those fields whenever the navigator builds a title view or the underline, so
 * call the setters first. bind also registers a page callback that forwards every scroll,
 * selection and state change to the indicator, and passes selections on to the optional listener.
 */
package com.prisavel.viewpager.magicindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.briverel.base.utils.BaseUtils;
import com.briverel.base.utils.DensityUtils;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import java.util.ArrayList;
import java.util.List;

import prisavel.viewpager2.widget.ViewPager2;

/**
 * Tab titles with an underline for a {@link ViewPager2}: set the look with the chained setters
 * (text size in pixels, colours as resources, side margin in dp) and the titles, then
 * {@link #bind(ViewPager2)}. Tapping a title turns the pager to its page; the page listener hears
 * every page selected.
 */
public class NewMagicIndicator extends MagicIndicator {
    /**
     * 0 keeps the title view's own text size; only a positive value is applied, in pixels.
     */
    private int textSize = 0;
    private int normalColor = android.R.color.darker_gray;
    private int selectedColor = android.R.color.black;
    /**
     * Side padding in dp, turned into pixels for each title view; 10 dp comes to 30 px on a screen
     * of density 3.
     */
    private double margin = 10;
    /**
     * A private copy: setTitles copies the caller's list, so later edits to that list don't reach
     * the tabs. The adapter's count and texts come from here.
     */
    private final List<String> titles = new ArrayList<>();
    private OnPageChangeListener listener;

    public NewMagicIndicator(Context context) {
        super(context);
    }

    public NewMagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Told of each page selected after bind, but not of the page already current when bind runs.
     */
    public interface OnPageChangeListener {
        void onPageSelected(int position);
    }

    /** Title text size in pixels. */
    public NewMagicIndicator setTextSize(int textSize) {
        this.textSize = textSize;
        return this;
    }

    /** Colour resource of the other titles. */
    public NewMagicIndicator setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        return this;
    }

    /** Colour resource of the current title and the underline. */
    public NewMagicIndicator setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
        return this;
    }

    /** Padding on each side of a title, in dp. */
    public NewMagicIndicator setMargin(double margin) {
        this.margin = margin;
        return this;
    }

    /**
     * Replaces the titles; null leaves the list empty, so the navigator then has no tabs.
     */
    public NewMagicIndicator setTitles(List<String> titles) {
        this.titles.clear();
        if (titles != null) this.titles.addAll(titles);
        return this;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Call once the titles and look are set. A tap hands the title's index straight to
     * setCurrentItem, which clamps it to the pager's pages.
     */
    public void bind(final ViewPager2 viewPager) {
        CommonNavigator navigator = new CommonNavigator(getContext());
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                // Colours are resource ids, resolved through BaseUtils.getColor each time a title
                // view is built.
                titleView.setNormalColor(BaseUtils.getColor(normalColor));
                titleView.setSelectedColor(BaseUtils.getColor(selectedColor));
                titleView.setText(titles.get(index));
                if (textSize > 0) titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                int m = UIUtil.dip2px(context, margin);
                titleView.setPadding(m, 0, m, 0);
                titleView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The pager then reports the new page through the callback below, which
                        // moves the highlight to this tab.
                        viewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setColors(BaseUtils.getColor(selectedColor));
                // The underline is fixed at 20 dp wide, converted to pixels by DensityUtils.
                indicator.setLineWidth(DensityUtils.dp2px(20f));
                return indicator;
            }
        });
        // Hands the navigator to the MagicIndicator, which passes it the page events forwarded
        // below.
        setNavigator(navigator);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Scroll progress moves the underline and blends the two titles' colours while the
                // page is dragged.
                NewMagicIndicator.this.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                NewMagicIndicator.this.onPageSelected(position);
                // The indicator is updated before the listener runs, so the listener sees the tabs
                // already on the new page.
                if (listener != null) listener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                NewMagicIndicator.this.onPageScrollStateChanged(state);
            }
        });
        // Callbacks only report later changes, so the tab of the page that is current at bind time
        // is highlighted here. The listener is not told.
        onPageSelected(viewPager.getCurrentItem());
    }
}
