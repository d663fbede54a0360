/*
 * Toggles an Integer-typed vlayout adapter between hidden and shown: show acts only when
 * getDatas() is empty, and change picks hide or show by that same check.
 */
package com.briverel.common.ui.adapter;

import com.alibaba.android.vlayout.base.BaseAdapter;

import java.util.Random;

public abstract class DisplayBaseAdapter  extends BaseAdapter<Integer>{
    public DisplayBaseAdapter(boolean isClick) {
        super(isClick);
    }

    public DisplayBaseAdapter() {
    }

    /**
     * 隐藏
     */
    public void hide() {
        notifyItemClearByDiff();
    }

    /*
    显示
    */
    public void show() {
        if (getDatas().size() > 0) {
            return;
        }
        // nextInt(100) yields 0 to 99, handed to notifyItemByDiff.
        int i = new Random().nextInt(100);
        notifyItemByDiff(i);
    }

    /*
    隐藏 显示交替
    */
    public void change() {
        if (getDatas().size() > 0)
            hide();
        else
            show();
    }
}
