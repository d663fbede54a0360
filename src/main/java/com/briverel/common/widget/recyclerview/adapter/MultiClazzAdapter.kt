/*
 * Picks a delegate for each item by the item's runtime class. Each registration gives its delegate
 * the next view type, the registry size plus 100, and links the delegate back to this adapter.
 * getItemViewType looks an item up by class. onCreateViewHolder looks up by view type, and
 * onBindViewHolder dispatches on the view type kept on the holder.
 */
package com.briverel.common.widget.recyclerview.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder

/**
 * 支持多布局，使用register(T.class,ItemViewDelegate<T>)注册
 */
open class MultiClazzAdapter : BaseAdapter<Any>(false) {

    val adapter: DelegateAdapter.Adapter<*>
        get() = this

    private val types by lazy { MutableTypes() }

    fun unRegisterAll() {
        types.unRegisterAll()
    }

    inline fun <reified T> register(delegate: ItemViewDelegate<T, *>) {
        register(T::class.java as Class<T>, delegate)
    }

    fun <T> register(clazz: Class<T>, delegate: ItemViewDelegate<T, *>) {
        val type = Type(delegate)
        // The first registration gets 100 and the second 101; after unRegisterAll the count
        // restarts, so the numbers are reused.
        val viewType = types.size + 100
        type.clazz = clazz
        type.type = viewType
        type.delegate.parentAdapter = this
        type.delegate.viewType = viewType
        types.register(type)
    }

    inline fun <reified T> registerByTypes(typeList: List<Int>?, delegate: ItemViewDelegate<T, *>) {
        register(typeList, T::class.java as Class<T>, delegate)
    }

    /**
     * When typeList is non-empty, lookups by view type match any number in that list instead of
     * the assigned one.
     */
    fun <T> register(typeList: List<Int>?, clazz: Class<T>, delegate: ItemViewDelegate<T, *>) {
        val type = Type(delegate)
        val viewType = types.size + 100
        type.clazz = clazz
        type.type = viewType
        type.smallTypeList = typeList
        type.delegate.parentAdapter = this
        type.delegate.viewType = viewType
        types.register(type)
    }


    /**
     * The class match is exact, so a subclass of a registered class, like any unregistered item,
     * gets 10000.
     */
    override fun getItemViewType(position: Int): Int {
        if(datas[position] == null) return 10000
        val item = datas[position] ?: return 10000
        val type = types.findTypesByClazz(item.javaClass)
        // A delegate can override onBindItemViewType to return another number, such as one from
        // its smallTypeList.
        return getOutDelegate(type)?.onBindItemViewType(type, position, item)?: 10000
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val type = types.getTypeByViewType<Any>(viewType)
        if (type != null) {
            return type.delegate.onCreateViewHolder(parent, viewType)
        }
        // Unknown view types such as 10000 get a bare TextView holder instead of failing.
        return BaseViewHolder(TextView(parent.context))
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        var mPosition = position
        // When itemCount differs from a non-empty list's size, the position wraps: with 3 items,
        // position 7 reads item 1.
        if (itemCount == datas.size || datas.size == 0) {
        } else {
            mPosition = position % datas.size
        }
        getOutDelegate(holder.viewType)?.onBindViewHolder(holder, position, datas[mPosition])
    }

    fun getOutDelegate(viewType:Int?) : ItemViewDelegate<Any,BaseViewHolder>? = types.getTypeByViewType<Any>(viewType)?.delegate as ItemViewDelegate<Any,BaseViewHolder>?


    fun getOutDelegate(type : Type<Any>?) : ItemViewDelegate<Any,BaseViewHolder>? = type?.delegate as ItemViewDelegate<Any,BaseViewHolder>?


    override fun inflaterItemLayout(viewType: Int): Int {
        return 0
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: Any) {

    }

    override fun onItemClickListener(itemView: View, pos: Int, model: Any) {

    }

}
