/*
 * Lets the user reorder page items and sort them into a shown section and a hidden section, each
 * backed by its own PageManageParentAdapter inside one recycler view. On start the view model
 * loads the page list, and the observer saves it to the local database, keeps its ids and rebuilds
 * both sections from database queries on those ids. Event 103 on the RxBus rebuilds the sections
 * again and marks the screen as changed. Saving sends every id, shown items first, to the view
 * model, and on success posts event 104 and closes the screen.
 */
package com.oa.work.activity

import android.content.Intent
import android.os.Bundle

import com.oa.work.R
import com.oa.work.adapter.work.PageManageParentAdapter
import com.oa.work.viewmodel.InfoItemParentModel
import com.oa.work.viewmodel.InfoItemVM
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.base.activity.BaseActivity
import com.briverel.base.rxbus.RxBus
import com.briverel.common.helper.db.info.InfoItemHelper
import kotlinx.android.synthetic.main.act_page_manage.*

class PageManageAct : BaseActivity<InfoItemVM>() {
    companion object {
        fun start(context: AbsActivity) {
            context.startActivity(Intent(context, PageManageAct::class.java))
        }
    }

    private val mPageManageParentAdapter: PageManageParentAdapter by lazy { PageManageParentAdapter(this, 0) }
    private val mPageManageParentHideAdapter by lazy { PageManageParentAdapter(this, 1) }
    // Set only by event 103; going back posts event 104 only when this is true.
    private var isChange = false
    // Ids from the latest page list load, stays null until it arrives, and is reused by the event
    // 103 handler.
    private var idList: List<String?>? = null

    override fun getViewModel(): InfoItemVM {
        return LViewModelProviders(InfoItemVM::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.act_page_manage
    }

    override fun initView(savedInstanceState: Bundle?) {
        mHeaderLayout?.setIvTitleTv("页面管理", "保存")
        vRvContent.addAdapter(mPageManageParentAdapter)
        // After a move, renumber shown and hidden items in order and persist them
        mPageManageParentAdapter.setMoveClick {
            val datas = mPageManageParentAdapter.getDatas().flatMap { it.data ?: emptyList() }
            val hideDatas = mPageManageParentHideAdapter.datas.flatMap { it.data ?: emptyList() }
            // Shown items come before hidden ones, so with 3 shown and 2 hidden the shown items
            // get seq 1 to 3 and the hidden ones 4 and 5.
            val list = datas + hideDatas
            list.forEachIndexed { index, infoItemModel ->
                infoItemModel.seq = index + 1
            }
            InfoItemHelper.get().insertOrReplaceInTx(list)
        }
        vRvContent.addAdapter(mPageManageParentHideAdapter)
        vRvContent.setAdapter()
        setUiLoadLayout()
        request()
        setRxBus()
    }

    override fun request() {
        mViewModel?.getAppComponentList()
    }

    override fun onTvRightClick() {
        val datas = mPageManageParentAdapter.getDatas().flatMap { it.data ?: emptyList() }
        val hideDatas = mPageManageParentHideAdapter.datas.flatMap { it.data ?: emptyList() }
        // Uses the same order as the renumbering after a move, and a null id is sent as an empty
        // string.
        val idList: List<String> = (datas + hideDatas).map { it.id ?: "" }
        show()
        mViewModel?.setLayout(idList)
    }

    override fun setObserve() {
        observe(mViewModel.layoutInfo) {
            RxBus.instance().post(104, 1)
            finish()
        }
        observe(mViewModel.pageListInfo) {
            // The list is written to the database before setValue runs, because setValue reads the
            // sections back through InfoItemHelper.
            InfoItemHelper.get().insertOrReplaceInTx(it)
            idList = it?.map { it.id }
            setValue(idList)
        }
    }

    override fun onIvLeftClick() {
        onBackPressed()
    }

    override fun onBackPressed() {
        if (isChange) {
            RxBus.instance().post(104, 1)
        }
        super.onBackPressed()
    }

    private fun setRxBus() {
        RxBus.instance().registerRxBus(this, 103) { _: Int ->
            isChange = true
            setValue(idList)
        }
    }

    private fun setValue(idList: List<String?>?) {
        // Returns early until the first page list has loaded.
        if (idList == null) return
        val datas = InfoItemHelper.get().queryByIds(idList)
        val infoItemHelper = InfoItemHelper.get().queryByIdsHide(idList)
        val model = InfoItemParentModel()
        model.title = "已显示"
        model.data = datas
        // The shown section is always replaced, even with an empty list, while the hidden section
        // is cleared when its query finds nothing.
        mPageManageParentAdapter.notifyItemByDiff(model)

        if (!infoItemHelper.isNullOrEmpty()) {
            val hodeModel = InfoItemParentModel()
            hodeModel.title = "已隐藏"
            hodeModel.data = infoItemHelper
            mPageManageParentHideAdapter.notifyItemByDiff(hodeModel)
        } else {
            mPageManageParentHideAdapter.notifyClear()
        }
    }


}
