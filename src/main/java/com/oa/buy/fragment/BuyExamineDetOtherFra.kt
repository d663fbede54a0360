/*
 * Builds a review-detail screen whose sections depend on processType. init adds the sections for
 * the current type in a fixed sequence, request asks the view model for that type's data, and
 * setObserve pushes each view-model result into the matching adapters. The adapters are lazy
 * properties, so an adapter is built only the first time a section or an observer touches it. The
 * model, processType, mViewModel and mContext values come from BaseBuyDetFra and are shared by all
 * three steps. Finishing a batch task, either through the view model or through RxBus event 87,
 * goes through remove, which either reloads the screen or drops one batch row.
 */
package com.oa.buy.fragment

import android.os.Bundle
import com.oa.buy.activity.BatchListAct
import com.oa.buy.activity.CustomTableOtherAct
import com.oa.buy.adapter.BatchDetAdapter
import com.oa.buy.adapter.BatchDetTopAdapter
import com.oa.buy.adapter.BuyPlanBaseAdapter
import com.oa.buy.adapter.BuyPlanCentralizedAdapter
import com.oa.buy.adapter.BuyPlanCentralizedSummaryAdapter
import com.oa.buy.adapter.CustomFileAdapter
import com.oa.buy.adapter.CustomizeProcessAdapter
import com.oa.buy.adapter.InventoryInfoAdapter
import com.oa.buy.adapter.MonthlyBuyPlanBaseAdapter
import com.oa.buy.adapter.MonthlyBuyPlanCentralizedAdapter
import com.oa.buy.adapter.OrderChangeDetAdapter
import com.oa.buy.adapter.OrderContractDetAdapter
import com.oa.buy.adapter.OrderContractDetTopAdapter
import com.oa.buy.adapter.PriceChangeInfoAdapter
import com.oa.buy.adapter.PriceDetAdapter
import com.oa.buy.adapter.QualityFaultDetAdapter
import com.oa.buy.adapter.StandardDetAdapter
import com.oa.buy.adapter.StockDetAdapter
import com.oa.buy.adapter.StockPreparePlanAdapter
import com.oa.buy.adapter.ThemeDetAdapter
import com.oa.buy.adapter.TransferDetailAdapter
import com.oa.buy.adapter.logistics.LogisticsTopAdapter
import com.oa.buy.adapter.logistics.PaymentSlipExamineAdapter
import com.oa.buy.model.BatchDetModel
import com.oa.buy.model.BuyExamineModel
import com.briverel.base.rxbus.RxBus
import com.briverel.common.R
import com.briverel.common.ui.adapter.DividerAdapter
import com.briverel.common.ui.adapter.TitleAdapter
import com.briverel.common.widget.webview.WebParam
import com.briverel.common.widget.webview.WebViewAct

/**
 * Relies on BaseBuyDetFra for processType, model, mViewModel, mContext, addAdapter and show, none
 * of which are declared here.
 */
class BuyExamineDetOtherFra : BaseBuyDetFra() {
    /**
     * getInt returns 0 when the "isTab" key is absent, and the elvis gives 0 when the fragment has
     * no arguments at all.
     */
    private val isTab: Int by lazy { arguments?.getInt("isTab") ?: 0 }

    //月采购计划-单组
    private val mMonthlyBuyPlanBaseAdapter by lazy {
        MonthlyBuyPlanBaseAdapter(mContext)
    }

    //月采购计划-多组
    private val mMonthlyBuyPlanCentralizedAdapter by lazy {
        // Takes processType at construction, so processType must already be readable the first
        // time this adapter is touched (type 11 or 21 in init, or the centralized-list observer).
        MonthlyBuyPlanCentralizedAdapter(mContext, processType)
    }

    //备货计划-单组
    private val mStockPreparePlanAdapter by lazy {
        StockPreparePlanAdapter(mContext)
    }

    //采购计划
    private val mBuyPlanBaseAdapter by lazy {
        BuyPlanBaseAdapter()
    }

    //库存信息
    private val mInventoryInfoAdapter by lazy {
        InventoryInfoAdapter()
    }

    //采购计划汇总
    private val mBuyPlanCentralizedSummaryAdapter by lazy {
        BuyPlanCentralizedSummaryAdapter(mContext)
    }

    //采购计划
    private val mBuyPlanCentralizedAdapter by lazy {
        BuyPlanCentralizedAdapter(mContext)
    }

    //订单合同详情
    private val mOrderContractDetTopAdapter by lazy {
        OrderContractDetTopAdapter()
    }

    //订单合同详情
    private val mOrderContractDetAdapter by lazy {
        OrderContractDetAdapter(mContext)
    }

    //订单变更详情
    private val mOrderChangeDetAdapter by lazy {
        OrderChangeDetAdapter()
    }

    //质检不合格详情
    private val mQualityFaultDetAdapter by lazy {
        // This and the two instances below are built with 0, 1 and 2. The quality-fault observer
        // gives all three the same detail object, and type 17 places them under its three
        // sections.
        QualityFaultDetAdapter(0)
    }

    //附件
    private val mNoticeFileAdapter by lazy {
        // Filled from the detail's noticeList under the "通知函" heading. mProofFileAdapter below is
        // filled from proofList under "附件".
        CustomFileAdapter(mContext)
    }

    private val mQualityFaultDetAdapter1 by lazy {
        QualityFaultDetAdapter(1)
    }

    //附件
    private val mProofFileAdapter by lazy {
        CustomFileAdapter(mContext)
    }

    private val mQualityFaultDetAdapter2 by lazy {
        QualityFaultDetAdapter(2)
    }

    //备货详情
    private val mStockDetAdapter by lazy {
        StockDetAdapter()
    }

    //价格变更详情
    private val mPriceDetAdapter by lazy {
        PriceDetAdapter(mContext)
    }

    //价格变更展示(供方提供)
    private val mPriceChangeInfoAdapter by lazy {
        // Both price-change info adapters receive the same price detail. The constructor flag 0 or
        // 1 is the only difference between them.
        PriceChangeInfoAdapter(mContext, 0)
    }

    //价格变更展示(我方提供)
    private val mPriceChangeMyInfoAdapter by lazy {
        PriceChangeInfoAdapter(mContext, 1)
    }

    //月采购计划附件
    private val mBkAdapter by lazy {
        CustomFileAdapter(mContext)
    }

    //订单批次细详,最多显示2条批次信息
    private val mBatchTitleAdapter by lazy {
        // showLine is chained onto the constructor, so the lazy value is whatever
        // TitleAdapter.showLine returns. The "查看全部批次" right-side action is attached in init before
        // the adapter is added.
        TitleAdapter("订单批次变更").showLine()
    }
    private val mBatchDetTopAdapter by lazy {
        BatchDetTopAdapter(mContext)
    }
    private val mBatchDetAdapter by lazy {
        // Its rows are either BuyExamineModel items from mExamineList or entries copied from the
        // order's orderBatchList. remove only matches the BuyExamineModel ones.
        BatchDetAdapter(mContext, 0)
    }

    //调拨详情
    private val mTransferDetailAdapter by lazy {
        TransferDetailAdapter(mContext)
    }

    //标准制定流程
    private val mStandardDetAdapter by lazy {
        StandardDetAdapter()
    }
    private val mStandardFileAdapter by lazy {
        CustomFileAdapter(mContext)
    }

    //定制化流程
    private val mCustomizeProcessAdapter by lazy {
        CustomizeProcessAdapter()
    }
    private val mCustomizeProcessFileAdapter by lazy {
        CustomFileAdapter(mContext)
    }

    //公章及法人章使用申请
    private val mLogisticsOptionTopAdapter by lazy {
        // Used only by type 26. The instance below has identical arguments and is used only by
        // type 27.
        LogisticsTopAdapter(mContext, 1, "公章及法人章使用审批申请记录表")
    }

    //公章及法人章使用申请
    private val mLogisticsFundingPlanTopAdapter by lazy {
        LogisticsTopAdapter(mContext, 1, "公章及法人章使用审批申请记录表")
    }

    //付款单审批
    private val mPaymentSlipExamineAdapter by lazy {
        PaymentSlipExamineAdapter()
    }

    private val mThemeDetAdapter by lazy {
        ThemeDetAdapter(mContext)
    }


    /**
     * For each processType, adds titles, dividers and data adapters in the sequence they should
     * appear. Types not listed add no sections, but setRxBus still runs.
     */
    override fun init(savedInstanceState: Bundle?) {
        when (processType) {
            10 -> addAdapter(mMonthlyBuyPlanBaseAdapter)
            11 -> {
                // Types 11 and 21 both use mMonthlyBuyPlanCentralizedAdapter, and type 21 also
                // adds an attachment block.
                addAdapter(TitleAdapter("采购计划详情").showLine())
                addAdapter(DividerAdapter(10f, R.color.white))
                addAdapter(mMonthlyBuyPlanCentralizedAdapter)
            }
            12 -> {
                addAdapter(TitleAdapter("采购计划").showLine())
                addAdapter(DividerAdapter(10f, R.color.white))
                addAdapter(mBuyPlanBaseAdapter)
                addAdapter(DividerAdapter(10f))
                addAdapter(DividerAdapter(10f, R.color.white))
                addAdapter(TitleAdapter("库存信息").showLine())
                addAdapter(DividerAdapter(10f, R.color.white))
                addAdapter(mInventoryInfoAdapter)
            }
            13 -> {
                addAdapter(mBuyPlanCentralizedSummaryAdapter)
                // Clicking the table opens CustomTableOtherAct with code 131 and a key of the form
                // "uniqueId/month". For uniqueId "A1" and month "5" the key is "A1/5". A null
                // model gives "null/null", because string templates print null as that text.
                mBuyPlanCentralizedSummaryAdapter.setOnClickTable {
                    CustomTableOtherAct.start(
                        mContext,
                        131,
                        "${model?.uniqueId}/${model?.contentMap?.month}",
                        "汇总数据"
                    )
                }
                addAdapter(mBuyPlanCentralizedAdapter)
            }
            // Type 24 shows the standard detail plus its attachment list, both filled by the
            // mStandardDetInfo observer.
            24       //质量申请流程
            -> {
                addAdapter(TitleAdapter("申请详情").showLine())
                addAdapter(mStandardDetAdapter)
                addAdapter(mStandardFileAdapter)
            }
            25        //定制化流程
            -> {
                addAdapter(mCustomizeProcessAdapter)
                addAdapter(mCustomizeProcessFileAdapter)
            }
            1001 -> {
                addAdapter(TitleAdapter("申请详情").showLine())
                addAdapter(mThemeDetAdapter)
            }
            23 -> addAdapter(mTransferDetailAdapter)
            26 -> addAdapter(mLogisticsOptionTopAdapter)
            27 -> addAdapter(mLogisticsFundingPlanTopAdapter)
            20 -> addAdapter(mStockPreparePlanAdapter)
            21 -> {
                addAdapter(TitleAdapter("采购计划详情").showLine())
                addAdapter(DividerAdapter(10f, R.color.white))
                addAdapter(mMonthlyBuyPlanCentralizedAdapter)
                addAdapter(TitleAdapter("附件"))
                addAdapter(mBkAdapter)
                addAdapter(DividerAdapter(10f, R.color.white))
            }
            15 -> {
                addAdapter(TitleAdapter("申请详情").showLine())
                addAdapter(mOrderContractDetTopAdapter)
                addAdapter(mOrderContractDetAdapter)
            }
            16 -> {
                addAdapter(TitleAdapter("申请详情").showLine())
                addAdapter(DividerAdapter(10f, R.color.white))
                addAdapter(mOrderChangeDetAdapter)
            }
            // Type 17 stacks three blocks (notice, IQC task, inspection conclusion). Each block is
            // separated by a grey 10f divider followed by a white one.
            17 -> {
                //--------------------------------------------------通知函
                addAdapter(TitleAdapter("处理结论").showLine())
                addAdapter(DividerAdapter(10f, R.color.white))
                addAdapter(mQualityFaultDetAdapter)
                addAdapter(mNoticeFileAdapter)
                //-------------------------------------------------IQC
                addAdapter(DividerAdapter(10f))
                addAdapter(DividerAdapter(10f, R.color.white))
                addAdapter(TitleAdapter("任务详情").showLine())
                addAdapter(DividerAdapter(10f, R.color.white))
                addAdapter(mQualityFaultDetAdapter1)
                addAdapter(mProofFileAdapter)
                //-------------------------------------------------质检结论
                addAdapter(DividerAdapter(10f))
                addAdapter(DividerAdapter(10f, R.color.white))
                addAdapter(TitleAdapter("质检结论").showLine())
                addAdapter(DividerAdapter(10f, R.color.white))
                addAdapter(mQualityFaultDetAdapter2)
            }
            18 -> {
                addAdapter(TitleAdapter("申请详情").showLine())
                addAdapter(DividerAdapter(10f, R.color.white))
                addAdapter(mStockDetAdapter)
            }
            19 -> {
                addAdapter(mPriceDetAdapter)
                addAdapter(TitleAdapter("变更说明(供方提供)").hideBold())
                addAdapter(mPriceChangeInfoAdapter)
                addAdapter(DividerAdapter(10f, R.color.white))
                addAdapter(TitleAdapter("变更说明(我方提供)").hideBold())
                addAdapter(mPriceChangeMyInfoAdapter)
                addAdapter(DividerAdapter(10f, R.color.white))
            }
            22 -> {
                addAdapter(TitleAdapter("订单详情").showLine())
                addAdapter(DividerAdapter(10f, R.color.white))
                addAdapter(mBatchDetTopAdapter)
                // A scan click requests the contract file for the row's fddContractId, sending an
                // empty string when it is null. The resulting URL comes back through
                // mContractFileInfo, which opens it in WebViewAct.
                mBatchDetTopAdapter.setScanClick {
                    mViewModel?.reqContractFile(it.fddContractId ?: "")
                }
                addAdapter(DividerAdapter(10f))
                addAdapter(DividerAdapter(10f, R.color.white))
                // Opens the full batch list for the current model's uniqueId. This title row
                // precedes the batch rows, which show at most two fallback entries.
                mBatchTitleAdapter.setRightText("查看全部批次") {
                    BatchListAct.start(mContext, model?.uniqueId)
                }
                addAdapter(mBatchTitleAdapter)
                addAdapter(mBatchDetAdapter)
                // The lambda parameter model shadows the fragment's model, so the process call
                // uses the clicked row's task. show() runs before the request, and the result
                // returns through mOptionProcessInfo into remove.
                mBatchDetAdapter.setOnBtnClick { optionType, model: BuyExamineModel, remark ->
                    show()
                    mViewModel?.optionProcess(
                        model.processInstanceId, model.taskId, model.taskDefinitionKey,
                        optionType, remark
                    )
                }
            }
        }
        // Registration happens for every processType, after the sections have been added.
        setRxBus()
    }


    /**
     * Starts the data load for the current type. Types 10 and 20 share reqPlanDet, and the
     * mSelectDetailList observer tells them apart. Type 21 issues two independent requests that
     * fill separate adapters. Type 23 is keyed by the order number instead of uniqueId. Types 26,
     * 27 and unlisted types request nothing.
     */
    override fun request() {
        when (processType) {
            10, 20 -> mViewModel?.reqPlanDet(model?.uniqueId)
            11 -> mViewModel?.reqMaterialNameGroup(model?.uniqueId)
            12 -> mViewModel?.reqPlanDetOther(model?.uniqueId)
            13 -> mViewModel?.reqSummary(model?.uniqueId, model?.contentMap?.month)
            15 -> mViewModel?.reqOrderContractDet(model?.uniqueId)
            16 -> mViewModel?.reqOrderChangeDet(model?.uniqueId)
            17 -> mViewModel?.reqQualityFaultDet(model?.uniqueId)
            18 -> mViewModel?.reqStockDet(model?.uniqueId)
            19 -> mViewModel?.reqPriceDet(model?.uniqueId)
            21 -> {
                mViewModel?.reqMaterialNameGroup(model?.uniqueId)
                mViewModel?.queryAttachments(model?.uniqueId)
            }
            22 -> mViewModel?.getDetailByBatchId(model?.uniqueId)
            23 -> mViewModel?.transferDetailList(model?.contentMap?.orderNumber)
            24 -> mViewModel?.qualityStandardDet(model?.uniqueId)
            25 -> mViewModel?.customizeProcessDetail(model?.uniqueId)
            1001 -> mViewModel?.queryThemeDetail(model?.uniqueId)
        }
    }

    /**
     * Every observer is registered whatever the processType. Most of them clear their adapter and
     * then refill it, so a repeated emission replaces the section instead of appending to it.
     */
    override fun setObserve() {
        mViewModel?.themeDetModelInfo.observe { data ->
            mThemeDetAdapter.clear()
            mThemeDetAdapter.notifyItem(data)
        }
        mViewModel?.mSelectDetailList.observe { data ->
            when (processType) {
                10 -> {
                    mMonthlyBuyPlanBaseAdapter.notifyItemData(data, model?.uniqueId)
                }
                else -> {
                    mStockPreparePlanAdapter.notifyItemData(data, model?.uniqueId)
                }
            }
        }
        mViewModel?.mMonthlyBuyPlanCentralizedList.observe { data ->
            mMonthlyBuyPlanCentralizedAdapter.setId(model?.uniqueId)
            mMonthlyBuyPlanCentralizedAdapter.clear()
            mMonthlyBuyPlanCentralizedAdapter.notifyItems(data)
        }
        //附件
        mViewModel?.mQueryAttachmentsList.observe { data ->
            mBkAdapter.clear()
            mBkAdapter.notifyItems(data)
        }
        //采购计划明细
        mViewModel?.mPlanDetList.observe { data ->
            mBuyPlanBaseAdapter.clear()
            mBuyPlanBaseAdapter.notifyItems(data)
        }
        //物料库存信息
        mViewModel?.mMaterialStockDetInfo.observe { data ->
            mInventoryInfoAdapter.clear()
            mInventoryInfoAdapter.notifyItem(data)
        }
        //采购计划汇总--表格
        mViewModel?.mBuyPlanCentralizedSummaryInfo.observe { data ->
            mBuyPlanCentralizedSummaryAdapter.setData(data)
        }
        //采购计划汇总--计划人明细
        mViewModel?.mBuyPlanCentralizedList.observe { data ->
            mBuyPlanCentralizedAdapter.notifyItemData(data, model?.uniqueId)
        }
        //订单变更申请详情
        mViewModel?.mOrderChangeDetInfo.observe { data ->
            mOrderChangeDetAdapter.clear()
            mOrderChangeDetAdapter.notifyItem(data)
        }
        //订单合同详情
        mViewModel?.mOrderContractDetInfo.observe { data ->
            mOrderContractDetTopAdapter.clear()
            mOrderContractDetTopAdapter.notifyItem(data)
            mOrderContractDetAdapter.clear()
            mOrderContractDetAdapter.notifyItem(data)
        }
        //质检不合格
        mViewModel?.mQualityFaultDetInfo.observe { data ->
            mQualityFaultDetAdapter.clear()  //通知函任务
            mQualityFaultDetAdapter.notifyItem(data)
            mNoticeFileAdapter.clear()
            mNoticeFileAdapter.notifyTitle(data?.noticeList, "通知函")

            mQualityFaultDetAdapter1.clear()//IQC任务
            mQualityFaultDetAdapter1.notifyItem(data)
            mProofFileAdapter.clear()
            mProofFileAdapter.notifyTitle(data?.proofList, "附件")

            mQualityFaultDetAdapter2.clear()//质检结论
            mQualityFaultDetAdapter2.notifyItem(data)
        }
        //备货详情
        mViewModel?.mStockDetModelInfo.observe { data ->
            mStockDetAdapter.clear()
            mStockDetAdapter.notifyItem(data)
        }
        //价格变更详情
        mViewModel?.mPriceDetInfo.observe { data ->
            mPriceDetAdapter.clear()
            mPriceDetAdapter.notifyItem(data)
            mPriceChangeInfoAdapter.clear()
            mPriceChangeInfoAdapter.notifyItem(data)
            mPriceChangeMyInfoAdapter.clear()
            mPriceChangeMyInfoAdapter.notifyItem(data)
        }
        //订单信息
        var info: BatchDetModel? = null
        mViewModel?.mBatchDetModelInfo.observe { data ->
            info = data
            mBatchDetTopAdapter.clear()
            mBatchDetTopAdapter.notifyItem(data)
        }
        //订单批次
        mViewModel?.mExamineList.observe { data ->
            mBatchDetAdapter.clear()
            //批次无数据时显示订单信息中的前两条批次
            if (data.isNullOrEmpty()) {
                // When the batch list is null or empty, at most the first two orderBatchList
                // entries are copied. With five entries, only indexes 0 and 1 pass the index < 2
                // test.
                if (null != info) {
                    info?.orderBatchList?.forEachIndexed { index, map ->
                        if (index < 2) mBatchDetAdapter.add(map)
                    }
                }
            } else {
                mBatchDetAdapter.addAll(data)
            }
            // One refresh follows the clear and the rebuild, whichever branch ran.
            mBatchDetAdapter.notifyDataSetChanged()
        }
        //合同信息
        mViewModel?.mContractFileInfo.observe { data ->
            WebParam().apply {
                // The emitted value is used as the page URL, and the page opens under the title
                // "合同".
                url = data
                title = "合同"
                WebViewAct.startAct(mContext, this)
            }
        }
        //处理流程
        mViewModel?.mOptionProcessInfo.observe { data ->
            remove(data ?: "")
        }
        //质量标准
        mViewModel?.mStandardDetInfo.observe { data ->
            mStandardDetAdapter.clear()
            mStandardDetAdapter.notifyItem(data)
            mStandardFileAdapter.clear()
            // The standard's attachments come from the same emission as its detail, so both parts
            // of type 24 refresh together.
            mStandardFileAdapter.notifyItems(data?.attachmentVOList)
        }
        //定制化流程
        mViewModel?.customizeProcessInfo.observe { data ->
            mCustomizeProcessAdapter.setModel(data)
            mCustomizeProcessFileAdapter.clear()
            mCustomizeProcessFileAdapter.notifyItems(data?.attachmentList)
        }

        //调拨详情--------------------------
        mViewModel?.transferDetailList.observe { data ->
            mTransferDetailAdapter.notifyItemData(data, model?.contentMap?.orderNumber)
        }
    }

    /**
     * Listens on RxBus code 87 for a String task id, with this fragment passed as the registration
     * owner. Every event goes through the same remove path used after optionProcess.
     */
    private fun setRxBus() {
        RxBus.instance().registerRxBus(this, 87) { it: String ->
            remove(it)
        }
    }

    /**
     * If the batch list holds exactly one row, removing it would leave the section empty, so the
     * whole screen is requested again for the current processType. Otherwise the first row that is
     * a BuyExamineModel with a matching taskId is removed on its own. With three rows and taskId
     * "t2" matching the second, only that row goes. If nothing matches, including fallback rows
     * that are not BuyExamineModel, nothing changes.
     */
    private fun remove(taskId: String) {
        //若只有一条记录--全部刷新
        if (mBatchDetAdapter.datas.size == 1) {
            request()
            return
        }

        //单独移除对应任务
        val info = mBatchDetAdapter.datas.firstOrNull {
            (it as? BuyExamineModel)?.taskId == taskId
        }
        // No match leaves the adapter untouched. This is the case for processTypes whose screens
        // never fill mBatchDetAdapter, where the list has zero rows.
        if (info != null) {
            mBatchDetAdapter.notifyRemove(info)
        }
    }


}
