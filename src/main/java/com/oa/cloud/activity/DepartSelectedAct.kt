/*
 * Lets the user pick departments from an organisation tree one level at a time, then posts the
 * chosen list over RxBus and closes. On start, initView clears the shared DepartHelper selection
 * and seeds the level path from the intent's orgId and name. request() asks the view model for
 * that department's children, and setObserve shows the first result's children as rows.
 * DepartHelper's list is the one selection that the row toggles, the counter, the buttons and the
 * RxBus handler all read or change. Opening a department with children adds it to the level path,
 * and clicking an earlier path entry cuts the path back before reloading.
 */
package com.oa.cloud.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.oa.cloud.R
import com.oa.cloud.adapter.DepartSelectedAdapter
import com.oa.cloud.adapter.OrignLevelAdapter
import com.oa.cloud.utils.DepartHelper
import com.oa.cloud.viewmodel.FileLimitViewModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.base.activity.BaseActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.ToastUtils
import com.briverel.common.ui.activity.PreSelectedAct
import com.briverel.common.ui.adapter.DepartTitleAdapter
import com.briverel.common.ui.model.DepartModel
import kotlinx.android.synthetic.main.act_depart_selected.*

class DepartSelectedAct : BaseActivity<FileLimitViewModel>() {

    private val mDepartTitleAdapter: DepartTitleAdapter by lazy { DepartTitleAdapter("下属部门") }
    private val mDepartSelectedAdapter: DepartSelectedAdapter by lazy { DepartSelectedAdapter() }


    // The department whose children are requested; it changes when a level is opened or a path
    // entry is clicked.
    private var orgId = "0"

    private val name by lazy { intent.getStringExtra("name") ?: "" }

    // The check is needed because "".split(",") gives a list holding one empty string, not an
    // empty list.
    private val selectedIds by lazy {
        val selectedIds = intent.getStringExtra("selectedIds") ?: ""
        if ("" == selectedIds) emptyList() else selectedIds.split(",")
    }

    companion object {
        /**
         * A null orgId becomes "-1" and a null selectedIds becomes "", which selectedIds then
         * reads as no preselection.
         */
        fun start(act: AbsActivity, orgId: String?, name: String?, selectedIds: String? = null) {
            var intent = Intent(act, DepartSelectedAct::class.java)
            intent.putExtra("orgId", orgId ?: "-1")
            intent.putExtra("name", name ?: "")
            intent.putExtra("selectedIds", selectedIds ?: "")
            act.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int = R.layout.act_depart_selected

    private val mOrignLevelAdapter: OrignLevelAdapter by lazy { OrignLevelAdapter() }

    private var isFirst = true

    override fun initView(savedInstanceState: Bundle?) {
        orgId = intent.getStringExtra("orgId") ?: "0"
        // The selection lives in a helper instance outside this screen, so it is cleared before
        // any preselection is added.
        DepartHelper.instance().reset()
        mHeaderLayout.setIvTitle("请选择部门")
        mDepartTitleAdapter.show()
        vRvContent.addAdapter(mDepartTitleAdapter)
        vRvContent.addAdapter(mDepartSelectedAdapter)
        vRvContent.setAdapter()
        mDepartSelectedAdapter.setOnItemSelected {
            // Toggles between 1 and 0, and DepartHelper is kept in step by adding the model or
            // removing it by id.
            it.isSelected = if (it.isSelected == 1) 0 else 1

            if (it.isSelected == 1) DepartHelper.instance().add(it) else DepartHelper.instance().remove(it.id)

            mDepartSelectedAdapter.notifyDataSetChanged()

            countChange()
        }
        // Departments that have children open the next level instead of being selected
        mDepartSelectedAdapter.setOnItemClickListener { itemView, position, data ->
            if (data is DepartModel) {
                // isCanSelected is 0 when setList found children, so the row opens its level
                // instead of toggling.
                if (data.isCanSelected == 0) {
                    mOrignLevelAdapter.addDepart(data)
                    orgId = data.id ?: ""
                    show()
                    request()
                }
            }
        }
        // Both buttons share onClick, which tells them apart by view.
        RxClick.click(this, vTvSelectedCount) { onClick(it) }
        RxClick.click(this, vTvOk) { onClick(it) }
        initOrginLevel()
        val selectedDepartIds = DepartHelper.instance().list.map { it.id }
        setUiLoadLayout()
        request()
        setRxBus()
    }

    private fun onClick(view: View) {
        val selectDeparts = DepartHelper.instance().list
        if (view == vTvSelectedCount) {
            if (selectDeparts.isEmpty()) {
                ToastUtils.showToast("请选择部门")
                return
            }
            // Null ids become empty strings before the ids are joined with commas.
            var selectedIds = selectDeparts.map { it.id ?: "" }

            var ids = TextUtils.join(",", selectedIds)
            // Code 22 is also the code setRxBus listens on, so the edited list from that screen
            // comes back through it.
            PreSelectedAct.start(this, ids, 22)
        } else if (view == vTvOk) {
            if (selectDeparts.isEmpty()) {
                ToastUtils.showToast("请选择部门")
                return
            }

            // The receiver gets the helper's list itself, posted under code 23.
            RxBus.instance().post(23, DepartHelper.instance().list)

            finish()
        }
    }

    // Builds the first path entry from the intent, so the path always starts with the root level.
    private fun initOrginLevel() {
        val data = DepartModel()
        data.id = orgId
        data.name = name
        mOrignLevelAdapter.addDepart(data)
        vRvLevel.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        vRvLevel.adapter = mOrignLevelAdapter
        mOrignLevelAdapter.setOnItemClickListener { itemView, position, data ->

            if (data is DepartModel) {
                // Clicking the last entry is ignored because that level is already shown.
                if (position == mOrignLevelAdapter.getDatas().size - 1) return@setOnItemClickListener
                orgId = data.id ?: "-1"
                upLevelData(data)
                show()
                request()
            }
        }
    }

    // Keeps the level path up to and including the clicked department
    private fun upLevelData(data: DepartModel) {
        // The entries are copied, then the adapter is rebuilt from the copy up to the clicked one.
        // For a path A > B > C, clicking B leaves A > B.
        val oldList = mOrignLevelAdapter.getDatas()
        val newList = ArrayList<DepartModel>()

        newList.addAll(oldList)

        mOrignLevelAdapter.clear()

        newList.forEach {
            // Entries are matched by name and the loop stops at the first match.
            if (it.name == data.name) {
                mOrignLevelAdapter.add(it)
                mOrignLevelAdapter.notifyDataSetChanged()
                return
            } else {
                mOrignLevelAdapter.add(it)
            }
        }
    }


    override fun getViewModel(): FileLimitViewModel = LViewModelProviders(FileLimitViewModel::class.java)


    override fun request() {
        mViewModel?.reqDepart(orgId)
    }

    override fun setObserve() {
        // Only the children of the first returned department are shown.
        observe(mViewModel?.mDepartAllList) {
            if (it == null || it.isEmpty()) {
                vRvContent.setAdapter(mDepartSelectedAdapter, null)
            } else {
                val selectedDepartIds = DepartHelper.instance().list.map { it.id }
                val departModel = it[0]
                // The first response applies the intent's preselection and fills DepartHelper.
                // Later responses pass isAdd false, so setList only sets isCanSelected, and
                // isSelected is then rebuilt from the helper's current ids.
                if (isFirst) {
                    isFirst = false
                    setList(departModel.children, selectedIds)
                } else {
                    setList(departModel.children, selectedIds, false)
                    departModel.children?.forEach {
                        if (selectedDepartIds.contains(it.id)) {
                            it.isSelected = 1
                        } else {
                            it.isSelected = 0
                        }
                    }
                }
                vRvContent.setAdapter(mDepartSelectedAdapter, departModel.children)
            }
            // The counter is refreshed on empty results too.
            countChange()
        }
    }

    // Walks the subtree depth first and sets isCanSelected to 1 for leaves and 0 otherwise. When
    // isAdd is true, any department whose id is in selectedIds is marked and added to
    // DepartHelper.
    fun setList(children: List<DepartModel>?, selectedIds: List<String>, isAdd: Boolean = true) {
        children?.forEach {
            // Only leaf departments can be selected
            if (null == it.children || it.children!!.isEmpty()) {
                it.isCanSelected = 1
            } else {
                it.isCanSelected = 0
            }
            if (isAdd) {
                if (selectedIds.contains(it.id)) {
                    it.isSelected = 1
                    DepartHelper.instance().add(it)
                }
            }
            // Recursion sets isCanSelected for the whole subtree and, on the first load, adds
            // preselected departments at any depth, so they are counted before their level is
            // opened.
            setList(it.children, selectedIds, isAdd)
        }
    }

    private fun countChange() {
        // The count comes from DepartHelper, not from the visible rows, so it includes selections
        // on other levels.
        var text = "已选择：${DepartHelper.instance().list.size}个部门"

        vTvSelectedCount.setText(text)
    }

    private fun setRxBus() {
        // Replaces the whole selection with the list sent back under code 22. Only the rows now
        // shown are re-marked, comparing each id through toString against the helper's ids.
        RxBus.instance().registerRxBus<ArrayList<DepartModel>>(this, 22) {
            DepartHelper.instance().reset()
            DepartHelper.instance().addAll(it)
            val selectedDepartIds = DepartHelper.instance().list.map { it.id }
            mDepartSelectedAdapter.getDatas().forEach {
                if (selectedDepartIds.contains(it.id.toString())) {
                    it.isSelected = 1
                } else {
                    it.isSelected = 0
                }
            }

            mDepartSelectedAdapter.notifyDataSetChanged()
            countChange()
        }


    }
}
