/*
 * Lets the user pick one department by walking an organisation tree level by level, with a
 * horizontal breadcrumb of the levels opened so far. Tapping a content item whose isCanSelected is
 * 0 appends it to the breadcrumb, makes its id the current orgId and queries that node. Tapping an
 * earlier breadcrumb entry cuts the path back to it and queries again. The result arrives through
 * mDepartAllList, and a confirmed selection is posted on RxBus before the screen closes.
 */
package com.oa.cloud.activity

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.oa.cloud.R
import com.oa.cloud.adapter.DepartOneSelectedAdapter
import com.oa.cloud.adapter.OrignLevelAdapter
import com.oa.cloud.viewmodel.FileLimitViewModel
import com.briverel.base.base.activity.BaseActivity
import com.briverel.base.rxbus.RxBus
import com.briverel.common.ui.adapter.DepartTitleAdapter
import com.briverel.common.ui.model.DepartModel
import kotlinx.android.synthetic.main.act_depart_one_selected.*

class DepartOneSelectedAct : BaseActivity<FileLimitViewModel>() {


    override fun getLayoutId() = R.layout.act_depart_one_selected

    override fun getViewModel(): FileLimitViewModel = LViewModelProviders(FileLimitViewModel::class.java)

    // Id of the node whose children are listed; it always matches the last breadcrumb entry.
    private var orgId = "1"
    private val name by lazy {
        "示例公司"
    }
    private val mDepartTitleAdapter by lazy { DepartTitleAdapter("下属部门") }
    private val mDepartOneSelectedAdapter  by lazy { DepartOneSelectedAdapter() }

    private val mOrignLevelAdapter by lazy { OrignLevelAdapter() }

    private var isFirst = true
    override fun initView(savedInstanceState: Bundle?) {
        mHeaderLayout?.setIvTitle("请选择部门")
        vRvContent.addAdapter(mDepartTitleAdapter)
        vRvContent.addAdapter(mDepartOneSelectedAdapter)
        // The chosen department is posted with event code 83, and the activity finishes.
        mDepartOneSelectedAdapter.setOnItemSelected {
            RxBus.instance().post(83, it)
            finish()
        }
        // 点击rv
        mDepartOneSelectedAdapter.setOnItemClickListener { view, position, item ->
            if (item is DepartModel) {
                // Items whose isCanSelected is not 0 ignore the click and are not opened.
                if (item.isCanSelected == 0) {
                    mOrignLevelAdapter.addDepart(item)
                    // A null id becomes an empty string, so the next query is sent with "".
                    this.orgId = item.id ?: ""
                    show()
                    request()
                }
            }
        }
        vRvContent.setAdapter() // 初始化的时候要先加适配器
        initOrignLevel()
    }

    override fun request() {
        mViewModel?.queryRootTree(this.orgId)
    }


    private fun initOrignLevel() {
        val model = DepartModel()
        model.id = this.orgId
        model.name = this.name
        mOrignLevelAdapter.addDepart(model)
        vRvLevel.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        vRvLevel.adapter = mOrignLevelAdapter
        mOrignLevelAdapter.setOnItemClickListener { view, position, info ->
            if (info is DepartModel) {
                // Tapping the last entry, which is the current level, does nothing and avoids a
                // redundant reload.
                if (position == mOrignLevelAdapter.datas.size - 1) {
                    return@setOnItemClickListener
                }
                // Here a null id falls back to "-1", unlike the empty string used for content
                // clicks.
                this.orgId = info.id ?: "-1"
                upLevelData(info)
                show()
                request()
            }

        }
        setUiLoadLayout()
        request()
    }

    // 删除层级 data
    private fun upLevelData(info: DepartModel) {
        // The path is copied first so the loop still sees every entry after clear().
        val datas = mOrignLevelAdapter.datas
        val newS = mutableListOf<DepartModel>()
        newS.addAll(datas)
        mOrignLevelAdapter.clear()
        for (index in newS) {
            // Entries are matched by name, not id, and the first match wins. With path [root, A,
            // B, C], tapping A leaves [root, A].
            if (index.name == info.name) {
                mOrignLevelAdapter.add(index)
                mOrignLevelAdapter.notifyDataSetChanged()
                return
            } else {
                mOrignLevelAdapter.add(index)
            }
        }

    }

    override fun setObserve() {
        observe(mViewModel?.mDepartAllList) {
            if (it.isNullOrEmpty()) {
                // A null or empty result empties the list.
                vRvContent.setAdapter(mDepartOneSelectedAdapter, null)
            } else {
                val model = it[0] // 取出默认的第一个数据
                // Only the first returned node's children are shown.
                vRvContent.setAdapter(mDepartOneSelectedAdapter, model.children)
            }
        }
    }


    private fun setList(list: MutableList<DepartModel>?) {
        if(!list.isNullOrEmpty()){
            list.forEach { it.isCanSelected  = 0 }
        }
    }
}
