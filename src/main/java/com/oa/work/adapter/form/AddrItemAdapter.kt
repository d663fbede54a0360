/*
 * Shows an address stored as JSON in a FormModel's value and lets the user replace it through one
 * shared OptAddressDialog, writing the choice back into value, postValue and addr. Constructing
 * the adapter opens a local database whose name comes from a cached date.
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
import com.briverel.common.widget.common.ItemEnterSecLayout
import com.briverel.common.widget.optaddress.AddressModel
import com.briverel.common.widget.optaddress.OptAddressDialog
import com.briverel.common.widget.recyclerview.adapter.ItemViewDelegateAdapter

class AddrItemAdapter(val act: AbsActivity) :
    ItemViewDelegateAdapter<FormModel>(false) {

    /**
     * Built on the first click and shared by all rows; each click resets its listener to the row
     * that was clicked.
     */
    internal val mAddrDialog: OptAddressDialog by lazy { OptAddressDialog() }

    init {
        // The cached db_date value names the file, so a cached "x" opens "x.db".
        val db_date = CacheHelper.getVal().getString("db_date")
        DbHelper.instance().initLocal("${db_date}.db")
    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_custom_enter
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: FormModel?) {
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: FormModel?) {
        if (model == null) return
        val view = holder.getView<ItemEnterSecLayout>(R.id.vLyEnter)
        // setVisible gets 1 only when isHide is not 1 and opType is not 3; otherwise it gets -1.
        if (model.isHide == null || model.isHide != 1) {
            if (model.opType == null || model.opType != 3) BaseUtils.setVisible(view, 1)
            else BaseUtils.setVisible(view, -1)
        } else {
            BaseUtils.setVisible(view, -1)
        }

        view.setTitle(model.label)
        view.setHint(model.placeholder)
        view.setContent("")
        view.setNotNull(model.isFilled ?: false)

        // Only values containing "province" are treated as address JSON, and addr is cached on the
        // model so the JSON is parsed once per model.
        if (!model.value.isNullOrEmpty() && model.value?.contains("province") == true) {
            if (model.addr == null) model.addr = BaseUtils.fromJson(model.value, AddressModel::class.java)
            if (model.addr != null) view.setContent(model.addr?.addr)
        }

        RxClick.click(view) {
            // An opType of 2 shows a toast instead of the dialog.
            if (model.opType == null || model.opType != 2) {
                mAddrDialog.setOnSelectAddrListener { addrModel ->
                    model.value = BaseUtils.toJson(addrModel)
                    model.postValue = BaseUtils.toJson(addrModel)
                    model.addr = addrModel
                    if (model.addr != null) view.setContent(model.addr?.addr)
                }
                mAddrDialog.show(act.supportFragmentManager, "5")
            } else ToastUtils.showToast("不能编辑")
        }
    }
}
