/*
 * Binds contact-picking form fields to an entry row that shows the current pick, and on tap either
 * opens a picker through RouterHelper or offers a dialog to pick again or clear. Picks come back
 * later through two RxBus subscriptions registered against the activity in init. The tapped model
 * is stored in selectedModel before navigating, so the subscription knows which field to fill.
 * After writing the result it refreshes parentAdapter, which runs bindData again, and clears
 * selectedModel so each navigation fills at most one field.
 */
package com.oa.work.adapter.form

import android.text.TextUtils
import android.view.View
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.google.gson.reflect.TypeToken
import com.oa.work.R
import com.oa.work.model.FormModel
import com.oa.work.model.OptionsModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.ToastUtils
import com.briverel.common.helper.router.RouterHelper
import com.briverel.common.ui.model.ContactModel
import com.briverel.common.utils.gson
import com.briverel.common.widget.common.ItemEnterSecLayout
import com.briverel.common.widget.dialog.BottomDialog
import com.briverel.common.widget.recyclerview.adapter.ItemViewDelegateAdapter

class UserNameItemAdapter(val act: AbsActivity) : ItemViewDelegateAdapter<FormModel>(false) {

    init {
        // Single contact picked for an "el-onename" field
        RxBus.instance().registerRxBus(act, 82) { contact: ContactModel ->
            if (selectedModel == null) {
                return@registerRxBus
            }
            val opt = OptionsModel()
            opt.id = contact.id
            opt.name = contact.name
            opt.icon = contact.icon
            // Both fields get the contact's JSON; bindData later parses value as an OptionsModel
            // only if radio is null, so caching radio here skips that parse.
            selectedModel?.postValue = BaseUtils.toJson(contact)
            selectedModel?.value = BaseUtils.toJson(contact)
            selectedModel?.radio = opt
            parentAdapter?.notifyDataSetChanged()
            // Clearing it stops a later event on this channel from overwriting a field the user
            // did not tap.
            selectedModel = null
        }

        // Several contacts picked for an "el-name" / "el-mainsend" field
        RxBus.instance().registerRxBus(act, 65) { contacts: List<ContactModel> ->
            if (selectedModel == null) {
                return@registerRxBus
            }
            val ops = arrayListOf<OptionsModel>()
            contacts.forEach {
                val op = OptionsModel()
                op.id = it.id
                op.label = it.name
                op.icon = it.icon
                ops.add(op)
            }
            selectedModel?.postValue = BaseUtils.toJson(contacts)
            // value holds the OptionsModel list with label keys, which bindData's "label" check
            // needs; postValue keeps the raw contact list.
            selectedModel?.value = BaseUtils.toJson(ops)
            selectedModel?.checkList = ops
            parentAdapter?.notifyDataSetChanged()
            selectedModel = null
        }
    }

    /**
     * The field being edited, set just before navigation and consumed by whichever subscription
     * fires.
     */
    var selectedModel: FormModel? = null

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_custom_enter
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: FormModel?) {
        if (model == null) return
        val enter = holder.getView(R.id.vLyEnter) as ItemEnterSecLayout

        enter.setTitle(model.label)
        enter.setHint(model.placeholder)
        enter.setNotNull(model.isFilled ?: false)

        if (model.isHide == 1 || model.opType == 3) {
            BaseUtils.setVisible(enter, -1)
        } else {
            BaseUtils.setVisible(enter, 1)
        }
        // Rows are recycled, so the content is reset first; otherwise a row whose value fails the
        // checks below would show the previous row's text.
        enter.setContent("")

        when (model.elType) {
            "el-onename" -> {
                // The substring check guards the parse; if parsing throws, radio stays null and
                // the row stays empty.
                if (model.value?.contains("name") ?: false) {
                    if (model.radio == null) {
                        model.radio = try {
                            gson.fromJson(model.value, OptionsModel::class.java)
                        } catch (e: Exception) {
                            null
                        }
                    }
                    enter.setContent(model.radio?.name)
                }

            }
            "el-name", "el-mainsend" -> {
                if (model.value?.contains("label") ?: false) {
                    if (model.addr == null) {
                        model.checkList = try {
                            gson.fromJson(model.value, object : TypeToken<MutableList<OptionsModel>>() {}.getType())
                        } catch (e: Exception) {
                            null
                        }
                    }
                    // A null label becomes an empty string, so labels "A" and null join as "A,".
                    val list = model.checkList?.map {
                        it.label ?: ""
                    }
                    if (list != null && list.isNotEmpty()) {
                        enter.setContent(TextUtils.join(",", list))
                    }
                }
            }
        }
        RxClick.click(enter) {
            // opType 2 blocks editing, while opType 3 hides the row in bindData.
            if (model.opType == 2) {
                ToastUtils.showToast("不能编辑")
                return@click
            }
            when (model.elType) {
                "el-onename" -> {
                    // With no value yet the picker opens directly; otherwise a two-option dialog
                    // lets the user pick again or clear.
                    if (model.value.isNullOrEmpty()) {
                        selectedModel = model
                        RouterHelper.builOrign(act, 2)
                    } else {
                        BottomDialog().setDatas(arrayOf("重新选择", "重置")).setonItemClickListener { view, pos, data ->
                            if (data.toString() == "重新选择") {
                                selectedModel = model
                                RouterHelper.builOrign(act, 2)
                            } else if (data.toString() == "重置") {
                                // This clears value and postValue but not radio; on the next bind
                                // the null value fails the "name" check, so the row stays blank.
                                model.value = null
                                model.postValue = null
                                enter.setContent("")
                            }
                        }.show(act.supportFragmentManager, "cz")
                    }
                }
                "el-name", "el-mainsend" -> {
                    selectedModel = model
                    // Current ids go to the picker joined by commas, e.g. ids 3 and 7 give "3,7",
                    // or an empty string when nothing is picked yet.
                    RouterHelper.builOrignSelected(act, 10, if (model.checkList == null)
                        ""
                    else
                        TextUtils.join(",", model.checkList!!.map {
                            it.id
                        }))
                }
            }
        }
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: FormModel?) {
    }
}
