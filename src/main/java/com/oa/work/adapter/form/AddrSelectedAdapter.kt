/*
 * Binds form items of view type 4 to an entry row that shows a chosen address. When a value holds
 * address JSON, it is parsed once into an AddressModel kept on model.addr. Tapping the row opens
 * one shared OptAddressDialog, and its result is written back to value, postValue and addr.
 * Building the adapter also re-initialises the local database from a cached file name.
 */
package com.oa.work.adapter.form

import android.view.View
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.oa.work.model.FormModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.ToastUtils
import com.briverel.common.helper.cache.CacheHelper
import com.briverel.common.helper.db.helper.DbHelper
import com.briverel.common.ui.adapter.ItemBaseAdapter
import com.briverel.common.widget.common.ItemEnterSecLayout
import com.briverel.common.widget.optaddress.AddressModel
import com.briverel.common.widget.optaddress.OptAddressDialog

//4  地址选择
class AddrSelectedAdapter(val act: AbsActivity) : ItemBaseAdapter() {
    override fun getItemViewType(): Array<Int>? {
        return arrayOf(4)
    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_custom_enter
    }

    /**
     * One dialog serves all rows, so its listener is replaced on every tap and only the last
     * tapped row receives the selection.
     */
    protected val mAddrDialog by lazy {
        OptAddressDialog()
    }

    /**
     * Runs once when the adapter is built, before any row is bound; the file name is the cached
     * db_date string with ".db" appended.
     */
    init {
        //替换数据库
        var date = CacheHelper.getVal().getString("db_date")
        DbHelper.instance().initLocal(date + ".db")
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: Any) {
        if (model is FormModel) {
            val view = holder.getView(R.id.vLyEnter) as ItemEnterSecLayout
            if (model.isHide == 1) BaseUtils.setVisible(view, -1)
            else {
                if (model.opType == 3) BaseUtils.setVisible(view, -1)
                else BaseUtils.setVisible(view, 1)
            }
            view.setTitle(model.label)
            view.setHint(model.placeholder)
            // Clears content first because holders are reused; otherwise a row without an address
            // would keep the previous row's text.
            view.setContent("")
            val filled = model.isFilled?:false
            view.setNotNull(filled)
            val value = model.value
            // Only values containing "province" are treated as address JSON; any other non-empty
            // value leaves the content blank.
            if (!value.isNullOrEmpty() && model.value!!.contains("province")) {
                // Parses only when no AddressModel is cached yet, so later binds reuse model.addr
                // instead of decoding again.
                if (model.addr == null) {
                    model.addr = BaseUtils.fromJson(model.value, AddressModel::class.java)
                }
                model.addr?.let { view.setContent(it.addr) }
            }

            RxClick.click(view) {
                // opType 2 marks the field as read-only, so a toast is shown and the dialog never
                // opens.
                if (model.opType == 2) {
                    ToastUtils.showToast("不能编辑")
                    return@click
                }
                mAddrDialog.setOnSelectAddrListener(object : OptAddressDialog.OnSelectAddrListener {
                    override fun onSelectAddr(address: AddressModel?) {
                        // value and postValue get the same JSON; if the dialog returns null, the
                        // row text is left unchanged.
                        model.value = BaseUtils.toJson(address)
                        model.postValue = BaseUtils.toJson(address)
                        model.addr = address
                        model.addr?.let { view.setContent(it.addr) }
                    }
                })
                mAddrDialog.show(act!!.supportFragmentManager, "5")
            }
        }
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: Any?) {

    }
}
