/*
 * Lets the user pick departments of the organization taken from the passed CloudDiskModel and
 * hands the picks back over RxBus code 23. initView clears the selection kept in the shared
 * DepartHelper, sets up the list and the level trail, then requests the first level. setObserve
 * shows each loaded level. On the first load it also preselects ids from outGroupOrgIds. On later
 * loads it only mirrors DepartHelper. Row checkboxes, the review screen (RxBus code 22) and the
 * confirm button all read or replace that one DepartHelper list.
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
import com.oa.cloud.model.CloudDiskModel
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

class LimitDepartSelectedAct : BaseActivity<FileLimitViewModel>() {
    override fun getViewModel(): FileLimitViewModel {
        // The view model built here is the mViewModel that request and setObserve use.
        return LViewModelProviders(FileLimitViewModel::class.java)
    }

    private val mDepartTitleAdapter by lazy {
        DepartTitleAdapter("下属部门")
    }
    private val mDepartSelectedAdapter by lazy {
        DepartSelectedAdapter()
    }
    private val mCloudDiskModel by lazy {
        // Set by start under "diskModel" and may be null, so the fields read from it below fall
        // back to empty strings or an empty list.
        intent.getParcelableExtra<CloudDiskModel>("diskModel")
    }
    // Org whose child departments request loads next. It changes when the user drills into a row
    // or taps back along the level trail.
    private var orgId = ""
    private val mOrignLevelAdapter by lazy {
        OrignLevelAdapter()
    }

    companion object {
        fun start(act: AbsActivity, model: CloudDiskModel?) {
            act.startActivity(Intent(act, LimitDepartSelectedAct::class.java).apply {
                putExtra("diskModel", model)

            })
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.act_depart_selected
    }

    override fun initView(savedInstanceState: Bundle?) {

        orgId = mCloudDiskModel?.orgId ?: ""
        // DepartHelper is shared, so it is cleared before the first load. Otherwise picks from an
        // earlier screen would survive and be counted.
        DepartHelper.instance().reset()
        mHeaderLayout.setTitleTv("添加部门", "取消")
        mDepartTitleAdapter.show()
        vRvContent.addAdapter(mDepartTitleAdapter)
        vRvContent.addAdapter(mDepartSelectedAdapter)
        vRvContent.setAdapter()
        /*
        　* 复选框
        */
        mDepartSelectedAdapter.setOnItemSelected {
            // isSelected toggles between 1 and 0, and DepartHelper is kept in step by adding or
            // removing by id.
            it.isSelected = if (it.isSelected == 1) 0 else 1
            if (it.isSelected == 1) {
                DepartHelper.instance().add(it)
            } else {
                DepartHelper.instance().remove(it.id)
            }
            mDepartSelectedAdapter.notifyDataSetChanged()
            countChange()
        }
        /*
        　* 条目点击
        */
        mDepartSelectedAdapter.setOnItemClickListener { v, position, any ->
            if (any is DepartModel) {
                // setList sets isCanSelected to 0 only for nodes with children. Such a row drills
                // down: it is appended to the trail, becomes orgId and its children are loaded.
                if (any.isCanSelected == 0) {
                    mOrignLevelAdapter.addDepart(any)
                    orgId = any.id ?: ""
                    show()
                    request()
                }

            }
        }
        RxClick.click(this, vTvSelectedCount) {
            onClick(it)
        }
        RxClick.click(this, vTvOk) {
            onClick(it)
        }
        // Seeds the trail with the root org before the first request, so the root is always its
        // first item.
        initOrginLevel()
        val mSelectId = DepartHelper.instance().list.map {
            it.id
        }
        setUiLoadLayout()
        request()
        /*
        二次选择回调
        */
        setRxBus()

    }

    /*
   　* 点击事件
   */
    private fun onClick(v: View) {
        val mList = DepartHelper.instance().list
        when (v) {
            vTvSelectedCount -> {
                if (mList.isEmpty()) {
                    ToastUtils.showToast("请选择部门")
                    return
                }
                val selectOrIdsReq = mList.map {
                    // Ids are joined with commas, so ["a","b"] becomes "a,b". Code 22 matches the
                    // registration in setRxBus, which receives the edited list back.
                    it.id ?: ""
                }
                val join = TextUtils.join(",", selectOrIdsReq)
                PreSelectedAct.start(this, join, 22)
            }
            vTvOk -> {
                if (mList.isEmpty()) {
                    ToastUtils.showToast("请选择部门")
                    return
                }
                // The whole DepartHelper list is posted under code 23 before the screen closes.
                RxBus.instance().post(23, DepartHelper.instance().list)
                finish()
            }
        }
    }

    override fun onTvRightClick() {
        finish()
    }

    private fun initOrginLevel() {
        val model = com.briverel.common.ui.model.DepartModel()
        model.id = mCloudDiskModel?.orgId ?: ""
        model.name = mCloudDiskModel?.orgName ?: ""
        mOrignLevelAdapter.addDepart(model)
        vRvLevel.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        vRvLevel.adapter = mOrignLevelAdapter
        /*
        　* 条目点击
        */
        mOrignLevelAdapter.setOnItemClickListener { v, position, any ->
            if (any is DepartModel) {
                // The last trail item is the level already shown, so tapping it does nothing.
                if (position == mOrignLevelAdapter.datas.size - 1) return@setOnItemClickListener
                orgId = any.id ?: "-1"
                upLevelData(any)
                show()
                request()
            }
        }
    }

    private fun upLevelData(model: DepartModel) {
        // Rebuilds the trail up to and including the first item whose name equals the tapped one.
        // For example, [Root, A, B] with A tapped becomes [Root, A].
        val level = mOrignLevelAdapter.datas
        val mTemp = arrayListOf<DepartModel>()
        mTemp.addAll(level)
        mOrignLevelAdapter.clear()
        for (item in mTemp) {
            if (item.name == model.name) {
                mOrignLevelAdapter.add(item)
                mOrignLevelAdapter.notifyDataSetChanged()
                break
            }
            mOrignLevelAdapter.add(item)
        }
    }

    override fun request() {
        mViewModel?.reqDepart(orgId)
    }

    // Only the first load applies the outGroupOrgIds preselection.
    private var isFirst = true

    override fun setObserve() {
        observe(mViewModel?.mDepartAllList) {
            /* 过滤本部门及下属部门已选人员的已选部门*/
            val mFilterOrigOutList =
                mCloudDiskModel?.outGroupOrgIds?.split(",") ?: emptyList<String>()
            if (it.isNullOrEmpty()) {
                vRvContent.setAdapter(mDepartSelectedAdapter, null)
            } else {
                val mList = DepartHelper.instance().list
                val mSelectId = mList.map {
                    it.id
                }
                // Only the first element of the result is used, and its children become the rows.
                val all = it[0]
                if (isFirst) {
                    isFirst = false
                    setList(all.children, mFilterOrigOutList)
                    /*已经过滤已选*/
                } else {
                    // Later loads leave DepartHelper untouched. They only mark rows whose id is
                    // already picked, so going back to a level keeps earlier choices.
                    setList(all.children,mFilterOrigOutList, false)
                    all.children?.forEach {
                        if (mSelectId.contains(it.id)) {
                            it.isSelected = 1
                        } else
                            it.isSelected = 0
                    }
                }
                vRvContent.setAdapter(mDepartSelectedAdapter, all.children)
            }
            countChange()

        }
    }


    // Walks the whole tree recursively. Leaves get isCanSelected 1 and nodes with children get 0.
    // When isAdd is true, any node whose id is in ids is marked selected and added to
    // DepartHelper.
    fun setList(list: List<DepartModel>?, ids: List<String>, isAdd: Boolean = true) {
        list?.forEach {
            if (it.children.isNullOrEmpty()) {
                it.isCanSelected = 1
            } else
                it.isCanSelected = 0
            if (isAdd)
                if (ids.contains(it.id)) {
                    it.isSelected = 1
                    DepartHelper.instance().add(it)
                }
            setList(it.children, ids, isAdd)
        }
    }

    private fun countChange() {
        // The label always shows the DepartHelper count, not the number of visible checked rows.
        val size = DepartHelper.instance().list.size
        vTvSelectedCount.text = "已选择：" + size + "个部门"
    }

    private fun setRxBus() {
        // Receives the list edited on the review screen. That list replaces the selection, and the
        // visible rows are re-marked against its ids.
        RxBus.instance().registerRxBus(this, 22) { it: List<DepartModel>? ->
            DepartHelper.instance().reset()
            DepartHelper.instance().addAll(it)
            val mList = DepartHelper.instance().list
            val mSelectId = mList.map {
                it.id
            }
            mDepartSelectedAdapter.datas.forEach {
                if (mSelectId.contains(it.id.toString())) {
                    it.isSelected = 1
                } else
                    it.isSelected = 0
            }
            mDepartSelectedAdapter.notifyDataSetChanged()
            countChange()
        }
    }

}
