// A stand-in for XPopup's AttachListPopupView (com.lxj.xpopup), written for this project: a list
// attached to a view, one row per entry made from the given item layout (its first TextView gets
// the text, its first ImageView the icon); a tap reports the entry and closes the list.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.AttachPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

public class AttachListPopupView extends AttachPopupView {
    private final String[] data;
    private final int[] iconIds;
    private final int bindItemLayoutId;
    private final OnSelectListener selectListener;

    public AttachListPopupView(Context context, String[] data, int[] iconIds, int bindItemLayoutId, OnSelectListener selectListener) {
        super(context);
        this.data = data;
        this.iconIds = iconIds;
        this.bindItemLayoutId = bindItemLayoutId;
        this.selectListener = selectListener;
    }

    @Override
    protected void addInnerContent() {
        Context context = getContext();
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFFFFFFF);
        background.setCornerRadius(popupInfo.borderRadius);
        list.setBackground(background);
        for (int i = 0; i < data.length; i++) {
            final int position = i;
            View item;
            if (bindItemLayoutId != 0) {
                item = LayoutInflater.from(context).inflate(bindItemLayoutId, list, false);
            } else {
                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
                item = new TextView(context);
                item.setPadding(padding, padding, padding, padding);
            }
            // Rows are bound through the first TextView and ImageView found anywhere in the item,
            // not through the ids tv_text and iv_image that XPopup's list binds.
            TextView text = find(item, TextView.class);
            if (text != null) text.setText(data[i]);
            ImageView icon = find(item, ImageView.class);
            if (icon != null) {
                if (iconIds != null && i < iconIds.length) icon.setImageResource(iconIds[i]);
                else icon.setVisibility(GONE);
            }
            item.setOnClickListener(v -> {
                if (selectListener != null) selectListener.onSelect(position, data[position]);
                // The list closes after every tap here, while XPopup leaves it open when
                // autoDismiss is turned off.
                dismiss();
            });
            list.addView(item);
        }
        attachPopupContainer.addView(list, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                V found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
