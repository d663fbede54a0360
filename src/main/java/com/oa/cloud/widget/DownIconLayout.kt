/*
 * A white bar with a download icon and a badge whose state follows the integer cached under
 * "down_tag". A view on its own does nothing until register is called with the host activity.
 * register sets the badge from the cache and subscribes to bus code 72. Each value on code 72 is
 * saved and updates the badge. Tapping the icon posts 0 on code 72 and then opens the transfer
 * screen, so the same listener clears the stored tag.
 */
package com.oa.cloud.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import com.oa.cloud.R
import com.oa.cloud.activity.TransferManagerAct
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.BaseUtils
import com.briverel.common.helper.cache.CacheHelper
import com.briverel.common.widget.textview.SuperTextView

class DownIconLayout : RelativeLayout {
    constructor(ctx: Context, attrs: AttributeSet?) : super(ctx, attrs) {
        setBackgroundColor(BaseUtils.getColor(R.color.white))
        LayoutInflater.from(context).inflate(R.layout.layout_down_icon, this, true)
    }

    /**
     * Delegating with null attributes gives views built in code the same background and inflated
     * layout.
     */
    constructor(ctx: Context) : this(ctx, attrs = null)

    fun register(act: AbsActivity) {
        // A missing key reads as 0. Any nonzero value, not only 1, passes 1 to setVisible.
        if (CacheHelper.getVar().getInt("down_tag", 0) == 0) {
            BaseUtils.setVisible(findViewById<SuperTextView>(R.id.mTvTag), -1)
        } else {
            BaseUtils.setVisible(findViewById<SuperTextView>(R.id.mTvTag), 1)
        }

        RxClick.click(findViewById<ImageView>(R.id.vIvDownload)) {
            // This is posted before the transfer screen starts, so the badge state and the cached
            // value are reset to 0 first.
            RxBus.instance().post(72, 0)
            TransferManagerAct.start(act)
        }

        // Remember the latest tag state and toggle the badge accordingly
        RxBus.instance().registerRxBus(act, 72) { tag: Int ->
            CacheHelper.getVar().putInt("down_tag", tag)
            // For example, a tag of 3 is stored as 3 and takes the same branch as 1.
            when (tag) {
                0 -> BaseUtils.setVisible(findViewById<SuperTextView>(R.id.mTvTag), -1)
                else -> BaseUtils.setVisible(findViewById<SuperTextView>(R.id.mTvTag), 1)
            }
        }
    }
}
