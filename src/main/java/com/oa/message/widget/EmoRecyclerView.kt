/*
 * Shows the emoji set from Emoparsers as a seven-column grid of icons inside a SuperRecyclerView.
 * The constructor registers the lazily built adapter and loads the data once. Callers hook item
 * taps with setOnItemClickListener, which passes the listener straight to the adapter.
 */
package com.oa.message.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView

import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.oa.message.R
import com.oa.message.model.EmoModel
import com.oa.message.utils.Emoparsers
import com.briverel.base.utils.BaseUtils
import com.briverel.common.widget.recyclerview.SuperRecyclerView

class EmoRecyclerView : SuperRecyclerView {

    private val mEmoAdapter by lazy { EmoAdapter() }

    /**
     * Delegates with null attributes, so both constructors fill the grid.
     */
    constructor(ctx: Context) : this(ctx, null)

    constructor(ctx: Context, attrs: AttributeSet?) : super(ctx, attrs) {
        addAdapter(mEmoAdapter)
        setAdapter()
        // Clearing first means the adapter holds only the list that Emoparsers returns, even if it
        // already had items.
        mEmoAdapter.apply {
            clear()
            notifyItems(Emoparsers.instance().getEmoDatas())
        }
    }

    fun setOnItemClickListener(mClickListener: BaseAdapter.OnItemClickListener<EmoModel>) {
        mEmoAdapter.setOnItemClickListener(mClickListener)
    }

    inner class EmoAdapter : BaseAdapter<EmoModel>() {
        override fun inflaterItemLayout(viewType: Int): Int {
            return R.layout.adapter_emo
        }

        /**
         * Each cell shows only the model's drawable; the name is not drawn.
         */
        override fun bindData(holder: BaseViewHolder, position: Int, model: EmoModel) {
            (holder.getView<ImageView>(R.id.vIvIcon)).setImageResource(model.drawable)
        }

        override fun onItemClickListener(itemView: View?, pos: Int, model: EmoModel?) {
        }


        /**
         * Seven columns, a vertical gap of dimen x20 between rows and a margin of x16 on all four
         * sides. Auto expand is off, so a last row with fewer than seven items is not stretched.
         */
        override fun onCreateLayoutHelper(): LayoutHelper {

            val gridLayoutHelper = GridLayoutHelper(7)
            gridLayoutHelper.setVGap(BaseUtils.getDimen(R.dimen.x20))
            val margin = BaseUtils.getDimen(R.dimen.x16)
            gridLayoutHelper.setMargin(margin, margin, margin, margin)
            gridLayoutHelper.setAutoExpand(false)
            return gridLayoutHelper
        }

    }
}
