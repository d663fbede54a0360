/*
 * Builds a white, vertical settings row that inflates a layout holding a title and an AnimSwitch,
 * and reads the title and starting on/off state from the item_switch XML attributes. Every public
 * method forwards to vTvTile or vSwitch through safe calls, so a missing view turns the call into
 * a no-op.
 */
package com.briverel.common.widget.common

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.briverel.base.utils.BaseUtils
import com.briverel.common.R
import com.briverel.common.widget.view.AnimSwitch
import kotlinx.android.synthetic.main.layout_item_switch.view.*

class ItemSwitchLayout(ctx: Context, attrs: AttributeSet?) : LinearLayout(ctx, attrs) {


    // Holds only the XML-declared start state; nothing updates it after init, so read the live
    // state through isOn().
    private var isOpen = false

    init {
        orientation = VERTICAL
        setBackgroundColor(BaseUtils.getColor(R.color.white))
        LayoutInflater.from(context).inflate(R.layout.layout_item_switch, this, true)
        val ta = context.obtainStyledAttributes(attrs, R.styleable.item_switch)
        val title = ta.getString(R.styleable.item_switch_switch_title)
        isOpen = ta.getBoolean(R.styleable.item_switch_switch_open, false)
        ta.recycle()
        vSwitch?.setOn(isOpen)
        title?.apply {
            vTvTile?.text = this

        }
    }

    constructor(ctx: Context) : this(ctx, null)

    // BaseUtils.setVisible takes 1 to show and -1 to hide
    fun setNotNull(is_notnull: Boolean) {
        if (is_notnull) {
            BaseUtils.setVisible(vTvNotNull, 1);
        } else {
            BaseUtils.setVisible(vTvNotNull, -1);
        }
    }

    fun setBold() {
        BaseUtils.setBold(vTvTile, true)

    }

    fun setTitle(title: String?) {
        vTvTile?.text = title
    }

    fun isOn(): Boolean {
        // Reports false when the switch view is absent.
        return vSwitch?.isOn() ?: false
    }

    fun open() {
        vSwitch?.setOn(true)
    }

    fun closeDelayed() {
        // Queues close() on the switch's handler 400 ms later; nothing is scheduled if vSwitch is
        // null.
        this.vSwitch?.postDelayed({ close() }, 400)
    }

    fun setSwitchEnable(enable: Boolean) {
        this.vSwitch?.isEnabled = enable
    }

    fun close() {
        vSwitch?.setOn(false)
    }

    fun setOn(isOn: Boolean) {
        this.vSwitch?.setOn(isOn)
    }

    fun setOnSwichClickListener(view: (View) -> Unit) {

        vSwitch?.setOnSwitchStateChangeListener {

            // The callback receives this whole row, not the switch, so callers read the new state
            // through isOn().
            view.invoke(this)
        }

    }
}
