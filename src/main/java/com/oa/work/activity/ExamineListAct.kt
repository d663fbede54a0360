/*
 * Hosts four ExamineListFra pages in a pager driven by an indicator, and each fragment receives
 * its position as the "index" argument. request() asks the view model for process data, and
 * setObserve flattens the result into screenData. The screen icon opens a right-side popup over
 * screenData, and the popup's result is pushed into every fragment before an RxBus post. The
 * search icon goes through RouterHelper to ExamineSearchAct on the current page. onClickOk and
 * onTvRightClick switch isMuti together with the two icons and the header's right text, and
 * onDestroy resets RouterHelper's search state.
 */
package com.oa.work.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupPosition
import com.oa.work.R
import com.oa.work.adapter.ExamineScreenAdapter
import com.oa.work.fragment.ExamineListFra
import com.oa.work.model.ProcessModel
import com.oa.work.viewmodel.ExamineListViewModel
import com.oa.work.widget.ExamineScreenPopup
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.base.activity.BaseActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.BaseUtils
import com.briverel.common.helper.router.RouterHelper
import kotlinx.android.synthetic.main.act_examine_list.*

class ExamineListAct : BaseActivity<ExamineListViewModel>() {

    override fun getViewModel() = LViewModelProviders(ExamineListViewModel::class.java)

    override fun getLayoutId() = R.layout.act_examine_list
    // Set to true by onClickOk and back to false by onTvRightClick.
    private var isMuti = false
    private val mExamineScreenAdapter: ExamineScreenAdapter by lazy { ExamineScreenAdapter() }
    // Fragments are kept in title order, so a fragment's position in this list equals its pager
    // page and its "index" argument.
    private val fraDatas: MutableList<ExamineListFra> by lazy { mutableListOf<ExamineListFra>() }
    // A flat list in which each group header, an entry holding only a name, is followed by that
    // group's processes; it is handed to each screen popup as built.
    private val screenData: MutableList<ProcessModel> by lazy { mutableListOf<ProcessModel>() }


    override fun initView(savedInstanceState: Bundle?) {
        mHeaderLayout?.setIvTitle("审批")
        mHeaderLayout?.setTvRightColor(R.color.cl_00AC96)
        val titles = mutableListOf<String>(
            "待审批",
            "已审批",
            "抄送我",
            "已发起"
        )
        // Builds one fragment per title, with indices 0 to 3.
        for (index in titles.indices) {
            val fra = ExamineListFra()
            fra.arguments = Bundle().apply {
                putInt("index", index)
            }
            fraDatas.add(fra)
        }
        vVpContent.setFragment(this, fraDatas)
        // The offscreen limit is set to the page count, 4.
        vVpContent.setOffscreenPageLimit(fraDatas.size)
        vIndicator.setTextSize(BaseUtils.getDimen(R.dimen.sp_16))
            .setNormalColor(R.color.cl_7B8290)
            .setMargin(23.0)
            .setSelectedColor(R.color.cl_00AC96)
            .setTitles(titles).bind(vVpContent)
        // Moving to any page above 0 calls onTvRightClick and leaves isMuti mode; returning to
        // page 0 does not turn it back on.
        vIndicator.setOnPageChangeListener {
            if (it > 0) {
                onTvRightClick()
            }
        }
        RxClick.click(this, vIvScreen, ::onClick)
        RxClick.click(this, vIvSearch, ::onClick)
        setUiLoadLayout()
        request()
    }

    override fun request() {
        mViewModel?.reqProcesslist()
    }

    override fun onDestroy() {
        RouterHelper.resetSearch()
        super.onDestroy()
    }

    // Undoes onClickOk: it clears the flag and the right text and restores the icons. Fragments
    // are reset by an RxBus post of code 110 with false rather than by direct calls.
    override fun onTvRightClick() {
        isMuti = false
        BaseUtils.setVisible(vIvScreen, 1)
        BaseUtils.setVisible(vIvSearch, 1)
        mHeaderLayout?.setTvRight("")
        RxBus.instance().post(110,false)
    }

    // Only the first fragment is told setMuti(true); the size check skips that call if no
    // fragments were built.
    fun onClickOk() {
        isMuti = true
        BaseUtils.setVisible(vIvScreen, -1)
        BaseUtils.setVisible(vIvSearch, -1)
        mHeaderLayout?.setTvRight("取消")
        if (fraDatas.size>0) {
            fraDatas[0].setMuti(true)
        }
    }

    private fun onClick(view: View) {
        //筛选
        if (view == vIvScreen) {
            XPopup.Builder(this)
                .isViewMode(false)
                .popupPosition(PopupPosition.Right)
                .asCustom(ExamineScreenPopup(this, screenData).setSearchClick {
                    // The icon is selected only while the popup returns a non-null filter. The
                    // same filter goes to every fragment, and then code 38 with 1 is posted.
                    vIvScreen.isSelected=it!=null
                    for (fra in fraDatas) {
                        fra.setScreenInfo(it)
                    }
                    RxBus.instance().post(38, 1)
                }).show()
        }
        //搜索
        else if (view == vIvSearch) {
            // The callback opens ExamineSearchAct on the pager's current page with the value
            // passed back, so the search starts on the same tab.
            RouterHelper.buildCommonSearch(this, 37){
                ExamineSearchAct.start(
                    this,
                    vVpContent.currentItem,
                    it
                )
            }
        }
    }

    override fun setObserve() {
        //流程分类
        observe(mViewModel?.mProcessInfo) {
            // Clearing first keeps repeated emissions from adding entries twice.
            screenData.clear()
            val processTitle = ProcessModel()
            processTitle.name="常用流程"
            screenData.add(processTitle)
            it?.commonProcess?.let {
                for (processModel in it.withIndex()) {
                    // isLeft is the 1-based position within its group. For commonProcess [A, B]
                    // and one type T holding [C], the list becomes header, A(1), B(2), T, C(1);
                    // headers keep their default.
                    processModel.value.isLeft=processModel.index+1
                    // Children record their header's name as parentName.
                    processModel.value.parentName=processTitle.name;
                    screenData.add(processModel.value)
                }
            }
            it?.processTypes?.let {
                for (model in it) {
                    // Each process type adds its own header entry before its processes.
                    val parent=ProcessModel()
                    parent.name=model.name
                    screenData.add(parent)
                    model.processes?.let {
                        for (processModel in it.withIndex()) {
                            processModel.value.isLeft=processModel.index+1
                            processModel.value.parentName=parent.name;
                            screenData.add(processModel.value)
                        }
                    }

                }
            }
        }
    }
    override fun isUseHeader()=false
    companion object {
        fun start(act: AbsActivity) {
            act.startActivity(Intent(act, ExamineListAct::class.java))
        }
    }
}
