/*
 * Shows a paged, filterable list of files in a knowledge base and lets the user switch bases,
 * download files and filter the results. Without a passed-in directory model, the screen first
 * asks the view model for the knowledge bases, and the observer of that list picks the first base
 * and then requests its files; with a model it requests files straight away. Every file request is
 * built in reqKnowledgeFileList from the search key, the two popups' selections and the two sort
 * controls. The list observer replaces the data when the page is 1 and appends otherwise. RxBus
 * codes 106 to 109 link closing, downloading and refresh events from other screens to this one.
 */
package com.oa.know.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupPosition
import com.lxj.xpopup.interfaces.XCPopupCallback
import com.oa.know.R
import com.oa.know.adapter.KnowledgeBaseAdapter
import com.oa.know.model.KnowledgeItemModel
import com.oa.know.viewmodel.KnowledgeBaseVM
import com.oa.know.widget.FileRightPopup
import com.oa.know.widget.FileSecretPopup
import com.oa.know.widget.TextCheckLayout
import com.oa.know.widget.TextFilterLayout
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.base.activity.BaseActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.BaseUtils
import com.briverel.common.helper.cache.CacheHelper
import com.briverel.common.helper.db.knowledge.DownloaderManager
import com.briverel.common.helper.db.knowledge.KnowledgeXModel
import com.briverel.common.widget.common.ItemInputSearchLayout
import com.briverel.common.widget.dialog.BottomItemDialog
import com.briverel.common.widget.ptr.PtrHTFrameLayout
import com.briverel.common.widget.recyclerview.SuperRecyclerView
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout

/**
 * description: 知识库文件列表
 */
class KnowledgeBaseAct : BaseActivity<KnowledgeBaseVM>() {
    companion object {
        /**
         * Always puts knowledgeId but puts the model only when it is non-null, and the presence of
         * the model is what later puts the screen into mode 2.
         */
        fun start(context: AbsActivity, knowledgeId: String?, model: KnowledgeXModel?) {
            val intent = Intent(context, KnowledgeBaseAct::class.java)
            intent.putExtra("knowledgeId", knowledgeId)
            if (model != null) {
                intent.putExtra("model", model)
            }
            context.startActivity(intent)
        }
    }

    override fun getViewModel(): KnowledgeBaseVM = LViewModelProviders(KnowledgeBaseVM::class.java)

    override fun getLayoutId(): Int = R.layout.act_knowledge_base

    //知识库id
    private var knowledgeId: String? = null

    //1:点击标题切换知识库  2:点击关闭退出页面
    private val type by lazy { if (model == null) 1 else 2 }

    //传入的知识库目录,为空时可切换知识库
    private val model by lazy { intent.getParcelableExtra<KnowledgeXModel>("model") }

    private val mKnowledgeBaseAdapter by lazy { KnowledgeBaseAdapter(this, mViewModel) }

    /**
     * Holds the last non-empty knowledge base list from the view model; it stays null until then,
     * so a tap on the title does nothing before the list arrives.
     */
    private var knowledgeItemList: List<KnowledgeItemModel>? = null

    /**
     * Both popups are built on first use and then reused; setTopTitle drops the filter popup when
     * the knowledge base changes, so it is rebuilt with tags for the new base.
     */
    var mFileRightPopup: FileRightPopup? = null
    var mFileSecretPopup: FileSecretPopup? = null
    override fun initView(savedInstanceState: Bundle?) {
        knowledgeId = intent.getStringExtra("knowledgeId")
        // Mode 1 shows the clickable title and hides the close button; mode 2 does the reverse and
        // puts the passed model's name in the header.
        when (type) {
            1 -> {
                mHeaderLayout?.setIvTitle("")
                BaseUtils.setVisible(findViewById(R.id.vIvClose), -1)
                BaseUtils.setVisible(findViewById(R.id.vTitle), 1)
                RxClick.click(findViewById<LinearLayout>(R.id.vTitle)) { onClick(it) }
            }

            2 -> {
                mHeaderLayout?.setIvTitle(model?.name)
                BaseUtils.setVisible(findViewById(R.id.vIvClose), 1)
                RxClick.click(findViewById<ImageView>(R.id.vIvClose)) { onClick(it) }
                BaseUtils.setVisible(findViewById(R.id.vTitle), -1)
            }
        }
        findViewById<ItemInputSearchLayout>(R.id.vLySearch).setOnSearch(this) {
            // The page is reset to 1 before each new query so the observer in setObserve replaces
            // the list instead of appending to it.
            findViewById<SuperRecyclerView>(R.id.vRvContent).page = 1
            reqKnowledgeFileList()
        }
        RxClick.click(findViewById<ImageView>(R.id.vIvDown)) { onClick(it) }
        RxClick.click(findViewById<TextCheckLayout>(R.id.vLyWjmj)) { onClick(it) }
        // The callback passes the layout itself to onClick, because onClick identifies the source
        // by comparing views.
        findViewById<TextFilterLayout>(R.id.vLyWjdx).setClick { onClick(findViewById<TextFilterLayout>(R.id.vLyWjdx)) }
        findViewById<TextFilterLayout>(R.id.vLyScsj).setClick { onClick(findViewById<TextFilterLayout>(R.id.vLyScsj)) }

        RxClick.click(findViewById<TextCheckLayout>(R.id.vLyFilter)) { onClick(it) }
        findViewById<PtrHTFrameLayout>(R.id.vRefresh).setPtrHandler(object : PtrDefaultHandler() {
            override fun onRefreshBegin(frame: PtrFrameLayout?) {
                findViewById<SuperRecyclerView>(R.id.vRvContent).page = 1
                reqKnowledgeFileList()
            }
        })
        findViewById<SuperRecyclerView>(R.id.vRvContent).addAdapter(mKnowledgeBaseAdapter)
        // Load-more leaves the page untouched, so the list observer appends the result.
        findViewById<SuperRecyclerView>(R.id.vRvContent).setOnLoadMoreListener {
            reqKnowledgeFileList()
        }
        setUiLoadLayout()
        request()
        setRxBus()
    }

    /**
     * In mode 1 only the knowledge base list is fetched here; the file list follows from its
     * observer once a base is chosen.
     */
    override fun request() {
        if (type == 1) {
            mViewModel?.getKnowledgeItemList()
        } else {
            reqKnowledgeFileList()
        }
    }

    /**
     * Reads all filter state at call time: the secret level key is null until the secret popup
     * exists and has a selection, and the time range and tags are null until the filter popup has
     * been built.
     */
    fun reqKnowledgeFileList() {
        val key = findViewById<ItemInputSearchLayout>(R.id.vLySearch).getSearchKey()
        val level = mFileSecretPopup?.getSelectedItem()?.key
        val downType = findViewById<TextFilterLayout>(R.id.vLyWjdx).type
        val updateType = findViewById<TextFilterLayout>(R.id.vLyScsj).type
        mViewModel?.getKnowledgeFileList(
            findViewById<SuperRecyclerView>(R.id.vRvContent).page,
            knowledgeId,
            model?.id,
            key,
            level,
            mFileRightPopup?.startTime(),
            mFileRightPopup?.endTime(),
            mFileRightPopup?.selectedItems(),
            downType,
            updateType
        )
    }

    /**
     * Finds the source by comparing the tapped view with each control looked up by id.
     */
    private fun onClick(view: View) {
        if (view == findViewById<ImageView>(R.id.vIvClose)) {
            //关闭知识库
            RxBus.instance().post(106, 1);
        } else if (view == findViewById<LinearLayout>(R.id.vTitle)) {
            knowledgeItemList?.let {
                BottomItemDialog<KnowledgeItemModel>().setDatas(it).
                setonItemClickListener { view, position, model ->
                    if (model != null) {
                        // Inside this listener, model is the picked KnowledgeItemModel, shadowing
                        // the intent model property; setTopTitle may drop the filter popup before
                        // the page-1 reload.
                        setTopTitle(model)
                        findViewById<SuperRecyclerView>(R.id.vRvContent).page = 1
                        reqKnowledgeFileList()
                    }
                }.show(supportFragmentManager, "item")
            }
        } else if (view == findViewById<ImageView>(R.id.vIvDown)) {
            DownloaderAct.start(this)
        } else if (view == findViewById<TextCheckLayout>(R.id.vLyWjmj)) {
            // This show() is matched by dismiss() in the getSecretLevel callback. The levels are
            // fetched on every tap, but only the first result reaches the popup, because the popup
            // is built once.
            show()
            mViewModel?.getSecretLevel {
                dismiss()
                if (mFileSecretPopup == null) {
                    mFileSecretPopup = XPopup.Builder(this)
                        .atView(findViewById<TextCheckLayout>(R.id.vLyWjmj))
                        .setPopupCallback(object : XCPopupCallback() {
                            // While the popup is open the control is drawn as open and on; on
                            // dismiss it stays on only if a level is selected.
                            override fun onShow(popupView: BasePopupView) {
                                findViewById<TextCheckLayout>(R.id.vLyWjmj)
                                    .setOpenOrOn(true, true)
                            }

                            override fun onDismiss(popupView: BasePopupView?) {
                                findViewById<TextCheckLayout>(R.id.vLyWjmj)
                                    .setOpenOrOn(mFileSecretPopup?.getSelectedItem() != null, false)
                            }
                        })
                        .asCustom(FileSecretPopup(this)) as FileSecretPopup
                    mFileSecretPopup!!.setData(it)
                        .setItemClick { position, item ->
                            if (position == 0) {
                                // Position 0 clears the level, so the label goes back to its
                                // default text and the control is drawn off.
                                findViewById<TextCheckLayout>(R.id.vLyWjmj).setOpenOrOn(false, false)
                                findViewById<TextCheckLayout>(R.id.vLyWjmj).setContent("文件密级")
                            } else {
                                findViewById<TextCheckLayout>(R.id.vLyWjmj).setOpenOrOn(true, false)
                                findViewById<TextCheckLayout>(R.id.vLyWjmj).setContent(item.value)
                            }
                            show()
                            findViewById<SuperRecyclerView>(R.id.vRvContent).setPage(1)
                            reqKnowledgeFileList()
                        }
                }
                mFileSecretPopup?.show()
            }
        } else if (view == findViewById<TextFilterLayout>(R.id.vLyWjdx)) {
            // Each sort control calls setChange(1) on the other before a page-1 reload, so the
            // request reads both types after that change.
            findViewById<TextFilterLayout>(R.id.vLyScsj).setChange(1)
            show()
            findViewById<SuperRecyclerView>(R.id.vRvContent).page = 1
            reqKnowledgeFileList()
        } else if (view == findViewById<TextFilterLayout>(R.id.vLyScsj)) {
            findViewById<TextFilterLayout>(R.id.vLyWjdx).setChange(1)
            show()
            findViewById<SuperRecyclerView>(R.id.vRvContent).page = 1
            reqKnowledgeFileList()
        } else if (view == findViewById<TextCheckLayout>(R.id.vLyFilter)) {
            show()
            // Tags are fetched for the current knowledgeId on each tap, but they reach a popup
            // only while it is being built. After a base switch this happens again, because
            // setTopTitle nulls mFileRightPopup.
            mViewModel?.getKnowledgeTag (
                knowledgeId
            ){
                dismiss()
                if (mFileRightPopup == null) {
                    mFileRightPopup = XPopup.Builder(this)
                        .isViewMode(false)
                        .popupPosition(PopupPosition.Right)
                        .asCustom(FileRightPopup(this)) as FileRightPopup
                    mFileRightPopup!!.setData(it)
                        .setFilterClick {
                            // The filter icon's checked state follows the popup's isChecked(), and
                            // then the list reloads from page 1.
                            findViewById<TextCheckLayout>(R.id.vLyFilter).setCheck(mFileRightPopup?.isChecked())
                        show()
                        findViewById<SuperRecyclerView>(R.id.vRvContent).page = 1
                        reqKnowledgeFileList()
                    }
                }
                mFileRightPopup?.show()
            }
        }
    }


    override fun setObserve() {
        observe(mViewModel?.knowledgeListInfo) {
            // Page 1 replaces the adapter data; any later page is appended.
            if (findViewById<SuperRecyclerView>(R.id.vRvContent).page == 1) {
                findViewById<SuperRecyclerView>(R.id.vRvContent).setAdapter(
                    mKnowledgeBaseAdapter,
                    it
                )
            } else {
                findViewById<SuperRecyclerView>(R.id.vRvContent).setLoadMore(
                    mKnowledgeBaseAdapter,
                    it
                )
            }
        }
        observe(mViewModel?.knowledgeItemListInfo) {
            // A non-empty list selects its first entry and loads that base's files. An empty list
            // hides the title, badge, download and search controls, sets the no-data prompt to
            // "暂无权限" and gives the adapter null data.
            if (!it.isNullOrEmpty()) {
                knowledgeItemList = it
                setTopTitle(it[0])
                reqKnowledgeFileList()
            } else {
                BaseUtils.setVisible(findViewById(R.id.vTitle), -1)
                BaseUtils.setVisible(findViewById(R.id.vTvFlag), -1)
                BaseUtils.setVisible(findViewById(R.id.vIvDown), -1)
                BaseUtils.setVisible(findViewById(R.id.vLySearch), -1)
                BaseUtils.setVisible(findViewById(R.id.vSearch), -1)
                findViewById<SuperRecyclerView>(R.id.vRvContent).noDataAdapter?.promptText =
                    "暂无权限"
                findViewById<SuperRecyclerView>(R.id.vRvContent).setAdapter(
                    mKnowledgeBaseAdapter,
                    null
                )
                // No file request is made on this branch, so the load layout is finished here
                // directly.
                mUiLayout?.loadok()
            }


        }
    }

    /**
     * The comparison must run before knowledgeId is overwritten. For example, with current id "A",
     * picking "B" discards the filter popup, unchecks the filter icon and sets knowledgeId to "B";
     * picking "A" again while on "A" keeps the popup and its selection.
     */
    private fun setTopTitle(model: KnowledgeItemModel?) {
        if (model != null) {
            if (model.id != knowledgeId) {
                mFileRightPopup = null
                findViewById<TextCheckLayout>(R.id.vLyFilter).setCheck(false)
            }
            knowledgeId = model.id
            findViewById<TextView>(R.id.vTvXTitle).text = model.name
        }
    }

    /**
     * desc:接收rxbus消息
     */
    private fun setRxBus() {
        // 106 is posted by the close button, and only a mode-2 screen finishes on it; a mode-1
        // screen ignores it.
        RxBus.instance().registerRxBus(this, 106) { _: Int? ->
            if (type == 2) {
                finish()
            }
        }
        // 107 carries a file id, and only entries of type "file" in the current adapter data can
        // match. On a match, 109 is posted with 1 to raise the download badge before the
        // downloader starts.
        RxBus.instance().registerRxBus(this, 107) { id: String? ->
            //下载
            val indexModel =
                mKnowledgeBaseAdapter.datas.filter { it?.type == "file" }
                    .find { it.id == id }
            indexModel?.let {
                RxBus.instance().post(109, 1);
                DownloaderManager.get().startAll(it)
            }
        }
        // Flag 1 stores download=1 in the cache, and any other value, null included, removes it.
        // The vTvFlag badge is then shown from the cached value, so it reflects the stored state.
        RxBus.instance().registerRxBus(this, 109) { flag: Int? ->
            if (flag != null && flag == 1) {
                CacheHelper.getVal().putInt("download", 1)
            } else {
                CacheHelper.getVal().remove("download")
            }
            if (CacheHelper.getVal().getInt("download", 0) == 0) {
                BaseUtils.setVisible(findViewById(R.id.vTvFlag), -1)
            } else {
                BaseUtils.setVisible(findViewById(R.id.vTvFlag), 1)
            }
        }
        // 108 reloads only if the id belongs to a file in the current list. In mode 1, request()
        // refetches the knowledge base list, and its observer selects the first entry again.
        RxBus.instance().registerRxBus(this, 108) { id: String? ->
            val indexModel =
                mKnowledgeBaseAdapter.datas.filter { it?.type == "file" }
                    .find { it?.id == id }
            indexModel?.let {
                findViewById<SuperRecyclerView>(R.id.vRvContent).setPage(1)
                request()
            }
        }
    }

    /**
     * Ends the pull-to-refresh animation once the base class reports completion.
     */
    override fun onCompleted() {
        super.onCompleted()
        findViewById<PtrHTFrameLayout>(R.id.vRefresh)?.refreshComplete()
    }

    override fun isUseHeader(): Boolean = false
}
