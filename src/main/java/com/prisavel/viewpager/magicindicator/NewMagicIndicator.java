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
 * Tabs over a ViewPager2: one title per page (setTitles), the selected one in the selected colour
 * with a line under it; a tap on a title turns the pager to that page. Set the look first, then
 * bind.
 */
public class NewMagicIndicator extends MagicIndicator {
    private final List<String> titles = new ArrayList<>();
    private int textSize = 0;
    private int normalColor = android.R.color.darker_gray;
    private int selectedColor = android.R.color.black;
    private double margin = 10.0;
    private OnPageChangeListener listener;

    public NewMagicIndicator(Context context) {
        super(context);
    }

    public NewMagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The title text size in pixels. */
    public NewMagicIndicator setTextSize(int size) {
        textSize = size;
        return this;
    }

    /** A colour resource. */
    public NewMagicIndicator setNormalColor(int colorRes) {
        normalColor = colorRes;
        return this;
    }

    /** A colour resource. */
    public NewMagicIndicator setSelectedColor(int colorRes) {
        selectedColor = colorRes;
        return this;
    }

    /** Padding on each side of a title, in dp. */
    public NewMagicIndicator setMargin(double dp) {
        margin = dp;
        return this;
    }

    public NewMagicIndicator setTitles(List<String> list) {
        titles.clear();
        if (list != null) {
            for (String s : list) titles.add(s == null ? "" : s);
        }
        return this;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void bind(final ViewPager2 viewPager) {
        CommonNavigator navigator = new CommonNavigator(getContext());
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView title = new ColorTransitionPagerTitleView(context);
                title.setNormalColor(BaseUtils.getColor(normalColor));
                title.setSelectedColor(BaseUtils.getColor(selectedColor));
                title.setText(titles.get(index));
                if (textSize > 0) title.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                int m = UIUtil.dip2px(context, margin);
                title.setPadding(m, 0, m, 0);
                title.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return title;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setColors(BaseUtils.getColor(selectedColor));
                indicator.setLineWidth(DensityUtils.dp2px(20f));
                return indicator;
            }
        });
        setNavigator(navigator);
        onPageSelected(viewPager.getCurrentItem());
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                NewMagicIndicator.this.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                NewMagicIndicator.this.onPageSelected(position);
                if (listener != null) listener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                NewMagicIndicator.this.onPageScrollStateChanged(state);
            }
        });
    }

    public interface OnPageChangeListener {
        void onPageSelected(int position);
    }
}
