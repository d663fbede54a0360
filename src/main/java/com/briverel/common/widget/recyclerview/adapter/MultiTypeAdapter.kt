/*
 * Chooses a delegate from each item's own viewType or typeName, not from its class. Registration
 * stores the delegate under a number, usually the caller's number plus 100, and an optional name.
 * getItemViewType resolves an item to that number, and onCreateViewHolder asks the matching
 * delegate for a holder. bindData forwards to the delegate stored under the holder's view type.
 */
package com.briverel.common.widget.recyclerview.adapter

import android.view.View
import android.view.ViewGroup
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder

/**
 * 支持多布局,按MultiType的viewType或typeName注册ItemViewDelegate
 */
@Suppress("UNCHECKED_CAST")
open class MultiTypeAdapter<T : MultiType> : BaseAdapter<T>(false) {

    private val types by lazy { MutableTypes() }

    fun unRegisterAll() {
        types.unRegisterAll()
    }

    fun <S : MultiType> register(typeStr: String?, delegate: ItemViewDelegate<S, *>) {
        // With only a name, the current registry size is used as the number, so name-only
        // delegates get 100, 101 and so on in order.
        register(typeStr, types.size, delegate)
    }

    /**
     * Each name becomes its own entry for the same delegate, which ends up holding the view type
     * of the last name.
     */
    fun <S : MultiType> register(typeStrList: Array<String>?, delegate: ItemViewDelegate<S, *>) {
        typeStrList?.forEach {
            register(it, types.size, delegate)
        }
    }

    fun <S : MultiType> register(viewType: Int?, delegate: ItemViewDelegate<S, *>) {
        register(null, viewType, delegate)
    }

    fun <S : MultiType> register(typeStr: String?, viewType: Int?, delegate: ItemViewDelegate<S, *>) {
        val mType = viewType ?: 0
        // A null viewType counts as 0, so it is stored as 100.
        val realType = mType + 100
        val type = Type(delegate, typeStr, realType)
        type.delegate.parentAdapter = this
        type.delegate.viewType = realType
        types.register(type)
    }

    /**
     * Same as register, but the number is stored as given, without the 100 offset.
     */
    fun <S : MultiType> registerNo(viewType: Int?, delegate: ItemViewDelegate<S, *>) {
        val mType = viewType ?: 0
        val realType = mType
        val type = Type(delegate, null, realType)
        type.delegate.parentAdapter = this
        type.delegate.viewType = realType
        types.register(type)
    }

    override fun getItemViewType(position: Int): Int {
        val item = datas[position]
        // An entry whose number equals the item's viewType is matched, or else one whose name
        // equals its typeName; with no match the result is 0.
        val type = types.getTypeByViewType<T>(item.viewType, item.typeName)
        return type?.type ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val type = types.getTypeByViewType<T>(viewType)
        // Unregistered view types fall back to the base adapter's holder creation.
        return type?.delegate?.onCreateViewHolder(parent, viewType) ?: super.onCreateViewHolder(parent, viewType)
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: T) {
        getOutDelegate(holder.viewType)?.onBindViewHolder(holder, position, model)
    }

    fun getOutDelegate(viewType: Int): ItemViewDelegate<T, BaseViewHolder>? {
        val type = types.getTypeByViewType<T>(viewType)
        return type?.delegate as ItemViewDelegate<T, BaseViewHolder>?
    }

    fun notifyMultiItems(list: List<out T>?) {
        list?.also {
            // A null or empty list sends no notification.
            if (it.isEmpty()) return
            notifyItems(it as MutableList<T>?)
        }
    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return 0
    }

    override fun onItemClickListener(itemView: View, pos: Int, model: T) {

    }

}
