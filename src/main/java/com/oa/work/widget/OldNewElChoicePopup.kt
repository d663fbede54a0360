/*
 * A side drawer popup that lists two fixed choices. Picking one opens OldNewElAct with formId and
 * mode 1 or 2. The popup closes when header action 1 fires or when an RxBus message with code 96
 * arrives for act.
 */
package com.oa.work.widget

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lxj.xpopup.core.DrawerPopupView
import com.oa.work.R
import com.oa.work.activity.OldNewElAct
import com.oa.work.adapter.OldNewElDepartAdapter
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbus.RxBus
import com.briverel.base.theme.layout.HeaderLayout
import com.briverel.common.ui.model.CandidateModel

class OldNewElChoicePopup(
    val act: AbsActivity,
    val formId: String? = ""
) : DrawerPopupView(act) {

    private val mOldNewElDepartAdapter by lazy { OldNewElDepartAdapter() }

    override fun getImplLayoutId(): Int {
        return R.layout.popup_oldnew_el_choice
    }

    /**
     * The listener is registered against act when the popup is built. Any message on code 96
     * dismisses the popup, whatever the CandidateModel holds.
     */
    init {
        RxBus.instance().registerRxBus(act, 96) { message: CandidateModel? ->
            dismiss()
        }
    }

    override fun initPopupContent() {
        super.initPopupContent()
        val mHeader = findViewById<HeaderLayout>(R.id.header)
        mHeader?.setIvTitle("表单字段")
        mHeader?.setOnHeaderClickListener { v ->
            when (v) {
                1 -> dismiss()
            }
        }
        findViewById<RecyclerView>(R.id.vRvContent).layoutManager = LinearLayoutManager(act)
        // Clearing before adding stops the two entries from being duplicated if the content is
        // initialized again.
        mOldNewElDepartAdapter.clear()
        mOldNewElDepartAdapter.add(CandidateModel().apply {
            value = "1"
            name = "部门角色"
        })
        mOldNewElDepartAdapter.add(CandidateModel().apply {
            value = "2"
            name = "联系人"
        })
        findViewById<RecyclerView>(R.id.vRvContent).adapter = mOldNewElDepartAdapter
        mOldNewElDepartAdapter.setOnItemClickListener { view, position, item ->
            item?.apply {
                if (item is CandidateModel){
                    // Dispatch matches on the display name, so these strings must stay identical
                    // to the names added above. The value fields "1" and "2" are not read here.
                    when(item.name){
                        "部门角色"->{
                            OldNewElAct.start(act,formId,1)
                        }
                        "联系人"->{
                            OldNewElAct.start(act,formId,2)
                        }
                    }
                }
            }
        }
    }
}
