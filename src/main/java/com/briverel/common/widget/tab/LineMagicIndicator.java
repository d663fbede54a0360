/*
 * Builds a MagicIndicator tab strip for a ViewPager from the pager's own adapter: the page count
 * and page titles come from that adapter, each title is a color-transition text view that switches
 * the pager when tapped, and a line indicator marks the current tab. bind styles every tab the
 * same way from its arguments. bindBar keeps its own curItem so it can bold the current tab, and
 * it keeps the adapter so setColor can rebuild the titles. The pager must already have an adapter
 * when either method runs. Page selections reach onPageSelected and are passed on to an optional
 * listener.
 */
package com.briverel.common.widget.tab;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.briverel.base.utils.BaseUtils;
import com.briverel.base.utils.DensityUtils;
import com.briverel.common.R;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class LineMagicIndicator extends MagicIndicator {
    public LineMagicIndicator(Context context) {
        super(context);
    }

    public LineMagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Uses the defaults: 20dp of side padding, the R.dimen.sp_14 text size, color cl_7B8290 for
     * normal titles and cl_161722 for the selected one, and regular weight.
     */
    public void bind(final ViewPager viewPager) {
        bind(viewPager, 20, R.dimen.sp_14, R.color.cl_7B8290, R.color.cl_161722, false);
    }

    public void bind(final ViewPager viewPager, int margin, int textsize) {
        bind(viewPager, margin, textsize, R.color.cl_7B8290, R.color.cl_161722, false);
    }

    public void bind(final ViewPager viewPager, final int margin, int textsize, boolean isBold) {
        bind(viewPager, margin, textsize, R.color.cl_7B8290, R.color.cl_161722, isBold);
    }

    /**
     * Same as bind, but with R.dimen.sp_16 text and the selected color cl_00AC96, which matches
     * the indicator line.
     */
    public void bindCommon(final ViewPager viewPager, final int margin) {
        bind(viewPager, margin, R.dimen.sp_16, R.color.cl_7B8290, R.color.cl_00AC96, false);
    }

    /**
     * margin is in dp, textsize is a dimen resource id, and defalut and selected are color
     * resource ids that BaseUtils.getColor resolves. Each call makes a new CommonNavigator and
     * replaces any earlier one through setNavigator.
     */
    public void bind(final ViewPager viewPager, final int margin, int textsize, final int defalut, final int selected, final boolean isBold) {
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The count is read from the pager adapter each time the navigator asks, so the
                // number of tabs follows the number of pages.
                return viewPager.getAdapter().getCount();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                CharSequence text = viewPager.getAdapter().getPageTitle(index);
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(BaseUtils.getColor(defalut));
                colorTransitionPagerTitleView.setSelectedColor(BaseUtils.getColor(selected));
                colorTransitionPagerTitleView.setText(text);
                // A margin of exactly 10 leaves the view's own padding unchanged. Any other value
                // becomes equal left and right padding; for example, the default 20 becomes 20dp
                // converted to pixels on each side.
                if (margin != 10) {
                    int m = UIUtil.dip2px(context, margin);
                    colorTransitionPagerTitleView.setPadding(m, 0, m, 0);
                }
                if (isBold) {
                    TextPaint tp = colorTransitionPagerTitleView.getPaint();
                    tp.setFakeBoldText(true);
                }

                BaseUtils.setTvSize(colorTransitionPagerTitleView, textsize);

                // Tapping a title only moves the pager. The pager then feeds the page change back
                // to this indicator, which updates the title colors.
                colorTransitionPagerTitleView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });

                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                // The line color and its 30dp width are fixed here and do not depend on the
                // selected argument.
                indicator.setColors(BaseUtils.getColor(R.color.cl_00AC96));
                indicator.setLineWidth(DensityUtils.dp2px(30f));
                return indicator;
            }
        });
        setNavigator(commonNavigator);
        // Connects the pager's scroll and selection callbacks to this view, and this is how
        // onPageSelected below gets called.
        ViewPagerHelper.bind(this, viewPager);
    }

    /**
     * Holds at most one listener; each call to setOnPageChangeListener replaces the previous one.
     */
    private OnPageChangeListener listener;

    public interface OnPageChangeListener {
        void onPageSelected(int position);
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    /**
     * Index of the tab that bindBar draws in bold. Only the title click handler changes it, so
     * swiping between pages does not move the bold state.
     */
    private int curItem = 0;
    /**
     * A color resource id, not an ARGB value, because it is passed to BaseUtils.getColor.
     */
    private int barColor = R.color.white;
    /**
     * Set only by bindBar, so before bindBar runs it stays null and setColor just stores the color
     * for later.
     */
    private CommonNavigatorAdapter mAdapter;

    public void setColor(int color) {
        // The new color shows up once the adapter rebuilds its titles and indicator, which is why
        // notifyDataSetChanged is called.
        barColor = color;
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void bindBar(final ViewPager viewPager) {
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        mAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return viewPager.getAdapter().getCount();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                CharSequence text = viewPager.getAdapter().getPageTitle(index);
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);

                // When curItem is 1, titles and the indicator use the fixed color cl_1F2736 in
                // place of barColor. Normal and selected colors are the same, so only the bold
                // weight marks the current tab.
                if (curItem == 1) {
                    colorTransitionPagerTitleView.setNormalColor(BaseUtils.getColor(R.color.cl_1F2736));
                    colorTransitionPagerTitleView.setSelectedColor(BaseUtils.getColor(R.color.cl_1F2736));
                } else {
                    colorTransitionPagerTitleView.setNormalColor(BaseUtils.getColor(barColor));
                    colorTransitionPagerTitleView.setSelectedColor(BaseUtils.getColor(barColor));
                }
                colorTransitionPagerTitleView.setText(text);
                // Every title gets a fixed 35dp of padding on each side, converted to pixels.
                int p = UIUtil.dip2px(context, 35);
                colorTransitionPagerTitleView.setPadding(p, 0, p, 0);
                if (index == curItem) {
                    TextPaint tp = colorTransitionPagerTitleView.getPaint();
                    tp.setFakeBoldText(true);
                } else {
                    TextPaint tp = colorTransitionPagerTitleView.getPaint();
                    tp.setFakeBoldText(false);
                }

                BaseUtils.setTvSize(colorTransitionPagerTitleView, R.dimen.sp_18);

                colorTransitionPagerTitleView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the tab that is already current does nothing, which avoids an
                        // extra rebuild.
                        if (curItem == index) {
                            return;
                        }
                        curItem = index;
                        viewPager.setCurrentItem(index);
                        // Rebuilds every title and the indicator so the bold tab and the color
                        // rule for curItem 1 match the new index.
                        notifyDataSetChanged();
                    }
                });

                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                if (curItem == 1) {
                    indicator.setColors(BaseUtils.getColor(R.color.cl_1F2736));
                } else {
                    indicator.setColors(BaseUtils.getColor(barColor));
                }

                // The line width here is 20dp, narrower than the 30dp used by bind.
                indicator.setLineWidth(DensityUtils.dp2px(20f));
                return indicator;
            }
        };
        commonNavigator.setAdapter(mAdapter);
        setNavigator(commonNavigator);
        ViewPagerHelper.bind(this, viewPager);
    }
}
