/*
 * Shows the detail of one purchasing approval item, with the layout, the data request and the data
 * routing all chosen by processType. init stacks titles, dividers and content adapters for that
 * type. request asks mViewModel for that type's data, keyed by the model's uniqueId. setObserve
 * pushes each LiveData result into the matching adapters. The three switches must stay in step: a
 * type added to one needs matching branches in the others, or its section stays empty or is never
 * requested.
 */
package com.oa.work.fragment

import android.os.Bundle

import androidx.lifecycle.Observer

import com.oa.work.activity.CustomTableOtherAct
import com.oa.work.adapter.InventoryInfoAdapter
import com.oa.work.adapter.buy.BuyPlanBaseAdapter
import com.oa.work.adapter.buy.BuyPlanCentralizedAdapter
import com.oa.work.adapter.buy.BuyPlanCentralizedSummaryAdapter
import com.oa.work.adapter.buy.CustomFileAdapter
import com.oa.work.adapter.buy.MonthlyBuyPlanBaseAdapter
import com.oa.work.adapter.buy.MonthlyBuyPlanCentralizedAdapter
import com.oa.work.adapter.buy.OrderChangeDetAdapter
import com.oa.work.adapter.buy.OrderContractDetAdapter
import com.oa.work.adapter.buy.OrderContractDetTopAdapter
import com.oa.work.adapter.buy.PriceChangeInfoAdapter
import com.oa.work.adapter.buy.PriceDetAdapter
import com.oa.work.adapter.buy.QualityFaultDetAdapter
import com.oa.work.adapter.buy.StockDetAdapter
import com.oa.work.adapter.buy.StockPreparePlanAdapter
import com.briverel.common.R
import com.briverel.common.ui.adapter.DividerAdapter
import com.briverel.common.ui.adapter.TitleAdapter

/**
 *   采购 审批 详情
 */
class BuyExamineDetOtherFra : BaseBuyDetFra() {
    /**
     * Reads the int argument "isTab", falling back to 0 when no arguments bundle is attached.
     */
    private val isTab by lazy { arguments?.getInt("isTab") ?: 0 }

    private val mMonthlyBuyPlanBaseAdapter by lazy { MonthlyBuyPlanBaseAdapter(mContext) }                  // 采购计划-基础信息
    /**
     * processType is read only when this lazy adapter is first created, so it keeps the value seen
     * at that moment.
     */
    private val mMonthlyBuyPlanCentralizedAdapter by lazy { MonthlyBuyPlanCentralizedAdapter(mContext, processType) }   // 采购计划-采购信息
    private val mBuyPlanBaseAdapter by lazy { BuyPlanBaseAdapter() }                    // 采购计划-基础信息
    private val mInventoryInfoAdapter by lazy { InventoryInfoAdapter() }                 // 采购计划-库存信息
    private val mBuyPlanCentralizedSummaryAdapter by lazy { BuyPlanCentralizedSummaryAdapter(mContext) }   // 采购计划集中数汇总 
    private val mBuyPlanCentralizedAdapter by lazy { BuyPlanCentralizedAdapter(mContext) }   // 采购计划集中
    private val mOrderContractDetTopAdapter by lazy { OrderContractDetTopAdapter() }           // 申请表
    private val mOrderContractDetAdapter by lazy { OrderContractDetAdapter(mContext) }           // 申请表
    private val mOrderChangeDetAdapter by lazy { OrderChangeDetAdapter() }           // 合同变更详情 
    /**
     * The three QualityFaultDetAdapter instances take 0, 1 and 2, sit under the 处理结论, 任务详情 and
     * 质检结论 titles in init, and all receive the same quality-problem model in setObserve.
     */
    private val mQualityFaultDetAdapter by lazy { QualityFaultDetAdapter(0) }           // 问题详情 0 
    /**
     * The file adapters are separate instances so that each holds its own list and title (meeting
     * minutes, notice, proof, reference material).
     */
    private val mSummaryFileAdapter by lazy { CustomFileAdapter(mContext) }                // 会议纪要
    private val mNoticeFileAdapter by lazy { CustomFileAdapter(mContext) }                 // 通知函
    private val mQualityFaultDetAdapter1 by lazy { QualityFaultDetAdapter(1) }
    private val mProofFileAdapter by lazy { CustomFileAdapter(mContext) }                // 凭证
    private val mQualityFaultDetAdapter2 by lazy { QualityFaultDetAdapter(2) }
    private val mStockDetAdapter by lazy { StockDetAdapter() }           // 备货单详细 
    private val mPriceDetAdapter by lazy { PriceDetAdapter(mContext) }           // 价格审批  
    private val mPriceChangeInfoAdapter by lazy { PriceChangeInfoAdapter(mContext) }           // 价格审批 变更说明 
    private val mOverPriceInfoAdapter by lazy { CustomFileAdapter(mContext) }                  // 价格审批   调价参考资料     
    private val mStockPreparePlanAdapter by lazy { StockPreparePlanAdapter(mContext) }                  // 备货计划 
    override fun init(savedInstanceState: Bundle?) {
        // A processType with no branch here, such as 14, adds no adapters, so the page stays
        // empty.
        when (processType) {
            10 -> {//月度采购计划
                addAdapter(mMonthlyBuyPlanBaseAdapter)
            }
            // Types 11 and 21 share one layout and one request, so they behave the same on this
            // page.
            11//采购计划-物料名称分类
            , 21//采购计划-物料名称分类
            -> {
                addAdapter(TitleAdapter("采购计划详情").showLine())
                addAdapter(DividerAdapter(10F, R.color.white))
                addAdapter(mMonthlyBuyPlanCentralizedAdapter)
            }
            12 -> {//采购计划
                addAdapter(TitleAdapter("采购计划").showLine())
                addAdapter(DividerAdapter(10F, R.color.white))                           
                addAdapter(mBuyPlanBaseAdapter)
                // A 10F divider in the adapter's default colour followed by a white one forms the
                // gap between sections; types 17 and 19 repeat the same pair.
                addAdapter(DividerAdapter(10F))
                addAdapter(DividerAdapter(10F, R.color.white))
                addAdapter(TitleAdapter("库存信息").showLine())
                addAdapter(DividerAdapter(10F, R.color.white))
                addAdapter(mInventoryInfoAdapter)
            }
            13 -> {        //采购计划集中   uniqueId+月份
                addAdapter(mBuyPlanCentralizedSummaryAdapter)
                // Opens the custom table with code 131 and an id made from uniqueId and month,
                // e.g. "u1" and "3" give "u1/3". This is the same pair request sends for type 13.
                // A null model gives "null/null" through Kotlin string templates.
                mBuyPlanCentralizedSummaryAdapter.setOnClickTable {
                    CustomTableOtherAct.start(mContext, 131, "${model?.uniqueId}/${model?.contentMap?.month}", "汇总数据")
                }
                addAdapter(mBuyPlanCentralizedAdapter)
            }
            15 -> {//采购申请
                addAdapter(TitleAdapter("申请详情").showLine())
                // The top and body adapters are filled from the same order contract model in
                // setObserve.
                addAdapter(mOrderContractDetTopAdapter)
                addAdapter(mOrderContractDetAdapter)
            }
            16 -> {//合同变更
                addAdapter(TitleAdapter("申请详情").showLine())
                addAdapter(DividerAdapter(10F, R.color.white))
                addAdapter(mOrderChangeDetAdapter)
            }
            17 -> {//质检问题          
                addAdapter(TitleAdapter("处理结论").showLine())
                addAdapter(DividerAdapter(10F, R.color.white))
                addAdapter(mQualityFaultDetAdapter)
                // The two file adapters follow the conclusion block so the meeting minutes and
                // notice attachments show under 处理结论.
                addAdapter(mSummaryFileAdapter)
                addAdapter(mNoticeFileAdapter)
                addAdapter(DividerAdapter(10F))
                addAdapter(DividerAdapter(10F, R.color.white))
                addAdapter(TitleAdapter("任务详情").showLine())
                addAdapter(DividerAdapter(10F, R.color.white))
                addAdapter(mQualityFaultDetAdapter1)
                addAdapter(mProofFileAdapter)
                addAdapter(DividerAdapter(10F))
                addAdapter(DividerAdapter(10F, R.color.white))
                addAdapter(TitleAdapter("质检结论").showLine())
                addAdapter(DividerAdapter(10F, R.color.white))
                addAdapter(mQualityFaultDetAdapter2)
            }
            18 -> {//备货申请
                addAdapter(TitleAdapter("申请详情").showLine())
                addAdapter(DividerAdapter(10F, R.color.white))
                addAdapter(mStockDetAdapter)
            }
            19 -> {//  调价申请           
                addAdapter(mPriceDetAdapter)
                addAdapter(DividerAdapter(10F))
                addAdapter(DividerAdapter(10F, R.color.white))
                addAdapter(TitleAdapter("变更说明").showLine())
                addAdapter(DividerAdapter(10F, R.color.white))
                addAdapter(mPriceChangeInfoAdapter)
                addAdapter(DividerAdapter(10F))
                addAdapter(DividerAdapter(10F, R.color.white))
                addAdapter(TitleAdapter("调价参考资料").showLine())
                addAdapter(DividerAdapter(10F, R.color.white))
                addAdapter(mOverPriceInfoAdapter)
            }
            20 -> {                  // 备货计划       
                addAdapter(mStockPreparePlanAdapter)
            }
        }
    }

    override fun request() {
        when (processType) {
            // Types 10 and 20 use the same call. The mSelectDetailList observer then separates
            // them by processType.
            10, 20 -> mViewModel?.reqPlanDet(model?.uniqueId)   //月度采购计划 、备货计划详情 
            11, 21 -> mViewModel?.reqMaterialNameGroup(model?.uniqueId)//采购计划-物料名称分类
            12 -> mViewModel?.reqPlanDetOther(model?.uniqueId)     //采购计划                      
            // Type 13 is the only request that needs a second key, the month from contentMap.
            13 -> mViewModel?.reqSummary(model?.uniqueId, model?.contentMap?.month)     //采购计划集中数汇总   uniqueId+月份
            15 -> mViewModel?.reqOrderContractDet(model?.uniqueId)     //采购申请                    
            16 -> mViewModel?.reqOrderChangeDet(model?.uniqueId)     //合同变更                    
            17 -> mViewModel?.reqQualityFaultDet(model?.uniqueId)     //质检问题
            18 -> mViewModel?.reqStockDet(model?.uniqueId)     //备货申请
            19 -> mViewModel?.reqPriceDet(model?.uniqueId)     //调价申请         
        }
    }

    override fun setObserve() {
        // Every observer is registered whatever the processType, and each one only touches its own
        // adapters.
        observe(mViewModel?.mSelectDetailList, Observer {
            when (processType) {
                // Only type 10 goes to the monthly adapter. The else branch covers every other
                // type, including 20, whose layout holds mStockPreparePlanAdapter.
                10 -> mMonthlyBuyPlanBaseAdapter.notifyItemData(it, model?.uniqueId)
                else -> mStockPreparePlanAdapter.notifyItemData(it, model?.uniqueId)
            }
        })
        observe(mViewModel?.mMonthlyBuyPlanCentralizedList, Observer {//月度采购计划-采购中
            // The id is set before the list is replaced. clear runs before notifyItems so a
            // repeated emission starts from an empty adapter; the other observers that clear
            // follow the same pattern.
            mMonthlyBuyPlanCentralizedAdapter.setId(model?.uniqueId)
            mMonthlyBuyPlanCentralizedAdapter.clear()
            mMonthlyBuyPlanCentralizedAdapter.notifyItems(it)
        })
        observe(mViewModel?.mPlanDetList, Observer {
            mBuyPlanBaseAdapter.clear()
            mBuyPlanBaseAdapter.notifyItems(it)
        })
        observe(mViewModel?.mMaterialStockDetInfo, Observer {
            mInventoryInfoAdapter.clear()
            mInventoryInfoAdapter.notifyItem(it)
        })
        observe(mViewModel?.mBuyPlanCentralizedSummaryInfo, Observer {
            mBuyPlanCentralizedSummaryAdapter.setData(it)
        })
        observe(mViewModel?.mBuyPlanCentralizedList, Observer {
            mBuyPlanCentralizedAdapter.notifyItemData(it, model?.uniqueId)
        })
        observe(mViewModel?.mOrderChangeDetInfo, Observer {//合同变更
            mOrderChangeDetAdapter.clear()
            mOrderChangeDetAdapter.notifyItem(it)
        })
        observe(mViewModel?.mOrderContractDetInfo, Observer {//采购申请
            mOrderContractDetTopAdapter.clear()
            // The same order contract model feeds both the top adapter and the body adapter, so
            // one emission updates the whole 申请详情 section.
            mOrderContractDetTopAdapter.notifyItem(it)
            mOrderContractDetAdapter.clear()
            mOrderContractDetAdapter.notifyItem(it)
        })
        observe(mViewModel?.mQualityFaultDetInfo, Observer {//质检问题
            // One emission fills all six type 17 adapters. The file adapters get summaryList,
            // noticeList and proofList with their titles. A null model passes null lists through
            // the safe calls.
            mQualityFaultDetAdapter.clear()
            mQualityFaultDetAdapter.notifyItem(it)
            mSummaryFileAdapter.clear()
            mSummaryFileAdapter.notifyTitle(it?.summaryList, "会议纪要")
            mNoticeFileAdapter.clear()
            mNoticeFileAdapter.notifyTitle(it?.noticeList, "通知函")

            mQualityFaultDetAdapter1.clear()
            mQualityFaultDetAdapter1.notifyItem(it)
            mProofFileAdapter.clear()
            mProofFileAdapter.notifyTitle(it?.proofList, "凭证")
            mQualityFaultDetAdapter2.clear()
            mQualityFaultDetAdapter2.notifyItem(it)
        })
        observe(mViewModel?.mStockDetModelInfo, Observer {//备货申请
            mStockDetAdapter.clear()
            mStockDetAdapter.notifyItem(it)
        })
        observe(mViewModel?.mPriceDetInfo, Observer {//调价申请  
            mPriceDetAdapter.clear()
            // The same price model feeds the price detail and the change explanation adapters.
            mPriceDetAdapter.notifyItem(it)
            mPriceChangeInfoAdapter.clear()
            mPriceChangeInfoAdapter.notifyItem(it)
            // The attachment list goes into the section that init places under the 调价参考资料 title,
            // labelled 附件.
            mOverPriceInfoAdapter.notifyTitle(it?.zbAttachmentVOList, "附件")
        })
    }

}
