/*
 * Shows a two-level tree as a flat list: parent nodes carry view type 100, and their children are
 * spliced into the data list right after them when expanded and removed when collapsed. Binding a
 * parent row attaches a click toggle that flips isExpand, animates the expand icon between 0 and
 * 90 degrees, and calls isExpandChildren. That method finds the parent by uuid and inserts or
 * removes its children. expandByIndex and expandIfAll load the parents, giving each one type 100,
 * an isExpand value and a fresh random uuid, which the uuid lookup relies on.
 */
package com.briverel.common.widget.recyclerview.expand

import android.animation.ValueAnimator
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView

import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.briverel.base.rxbinding.RxClick

import java.util.UUID

abstract class ExpandAdapter<T : Node<T>> : BaseAdapter<T>() {

    abstract val expandId: Int

    abstract fun inflaterChildLayout(viewType: Int): Int

    abstract fun inflaterParentLayout(viewType: Int): Int

    override fun getItemViewType(position: Int): Int {
        return datas[position].type
    }

    /**
     * Type 100 selects the parent layout; every other type is treated as a child.
     */
    override fun inflaterItemLayout(viewType: Int): Int {
        return if (viewType == 100) {
            inflaterParentLayout(viewType)
        } else {
            inflaterChildLayout(viewType)
        }
    }

    abstract fun onBindParentViewHolder(holder: BaseViewHolder, position: Int, model: T?)
    abstract fun onBindChildViewHolder(holder: BaseViewHolder, position: Int, model: T?)
    override fun bindData(holder: BaseViewHolder, position: Int, model: T?) {
        if (holder.viewType == 100) {
            onBindParentViewHolder(holder, position, model)
            val view = holder.getView<ImageView>(expandId)
            RxClick.click(holder.itemView){
                if (model != null && model.isExpand) {
                    model.isExpand = false
                    rotationExpandIcon(view, 90f, 0f)
                } else {
                    model?.isExpand = true
                    rotationExpandIcon(view, 0f, 90f)
                }
                isExpandChildren(model, model?.isExpand ?: false)

            }

            // Sets the icon angle with zero duration, so a recycled row shows 90 degrees when
            // expanded and 0 when collapsed without replaying the animation.
            if (model != null && model.isExpand) {
                rotationExpandIcon(view, 0f, 90f,0)
            } else {
                rotationExpandIcon(view, 90f, 0f,0)
            }

        } else {
            onBindChildViewHolder(holder, position, model)
        }
    }


    internal fun isExpandChildren(model: T?, isExpand: Boolean) {
        // Children go right after the parent's current index: for a parent at index 3 with 2
        // children, insertion or removal covers indexes 4 and 5.
        val currentPosition = getCurrentPosition(model?.uuid)
         if (isExpand) {
            model?.children?.also {
                addAll(it, currentPosition + 1)
            }
        }else{
             model?.children?.also {
                 removeAll(currentPosition + 1, it.size)
            }
        }
    }


    fun addAll(list: List<T>, position: Int) {
        datas.addAll(position, list)
        notifyItemRangeInserted(position, list.size)
    }

    private fun removeAll(position: Int, itemCount: Int) {
        if (itemCount > 0) {
            // Removes at the same index each time, because each removal shifts the next child down
            // into that slot.
            repeat(itemCount) {
                datas.removeAt(position)
            }
        }
        notifyItemRangeRemoved(position, itemCount)
    }


    private fun rotationExpandIcon(expand: ImageView?, from: Float, to: Float, duration: Long = 150L) {
        if (expand == null) {
            return
        }
        val animator = ValueAnimator.ofFloat(from, to)
        animator.duration = duration
        animator.interpolator = DecelerateInterpolator()
        animator.addUpdateListener { valueAnimator -> expand.rotation = valueAnimator.animatedValue as Float }
        animator.start()
    }


    /**
     * Linear scan by uuid; returns -1 when no row matches.
     */
    protected open fun getCurrentPosition(uuid: String?): Int {
        for ((i, node) in datas.withIndex()) {
            if (uuid == node.uuid) {
                return i
            }
        }
        return -1
    }


    fun expandByIndex(data: List<T>?, expandIndex: Int) {
        data?.forEach {
            it.type = 100
            it.isExpand = false
            it.uuid = UUID.randomUUID().toString()
        }

        // The parents must be in the data list before isExpandChildren runs, since it locates the
        // expanded parent there by uuid.
        addAll(data)

        // An expandIndex at or past the list size expands nothing.
        if (data != null && expandIndex < data.size) {
            data[expandIndex].isExpand = true
            isExpandChildren(data[expandIndex], true)
        }

        notifyDataSetChanged()

    }

    fun expandIfAll(data: List<T>?, expandAll: Boolean = true) {
        data?.forEach {
            it.type = 100
            it.isExpand = expandAll
            it.uuid = UUID.randomUUID().toString()
            add(it)
            if (expandAll) {
                // Children are appended right after their parent, giving the order parent, its
                // children, next parent.
                it.children?.apply {
                    datas.addAll(this)
                }
            }

        }
        notifyDataSetChanged()

    }
}
