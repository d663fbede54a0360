/*
 * Binds each supplier quotation record into one card of a vlayout list: a numbered title, text
 * rows for the feed and cost fields, and four small TableRecyclerView tables for material inputs,
 * profit, tax and pricing. bindData reads the record, builds the table rows and pairs them with
 * column definitions held in lazy fields. Those column lists and the payment-method names are
 * created once per adapter and reused on every bind.
 */
package com.oa.work.adapter.buy

import android.view.View
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.oa.work.model.SupQuotedPriceModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.utils.BaseUtils
import com.briverel.common.ui.model.ItemModel
import com.briverel.common.utils.CommonUtils
import com.briverel.common.widget.common.ItemTextSecLayout
import com.briverel.common.widget.recyclerview.Column
import com.briverel.common.widget.recyclerview.TableRecyclerView

/**
 * 信息报价中的Adapter
 */
class OfferInfoAdapter(val act:AbsActivity):BaseAdapter<SupQuotedPriceModel>(){
    override fun inflaterItemLayout(viewType: Int): Int = R.layout.adapter_offer_info

    /**
     * The model may be null, and every field is read through ?. so a null record yields empty
     * rows, a 0.0 total and the first payment method.
     */
    override fun bindData(holder: BaseViewHolder, position: Int, model: SupQuotedPriceModel?) {
        val view = holder.getView(R.id.vDivider)
        // Only the first card gets setting 1. Both branches set it, so a holder bound again at
        // another position does not keep an earlier position's state.
        if (position == 0){
            BaseUtils.setVisible(view,1)
        }else{
            BaseUtils.setVisible(view,-1)
        }
        val tvTitle = holder.getView(R.id.vTvTitle) as TextView
        val vFeedName = holder.getView(R.id.feedName) as ItemTextSecLayout
        val vSpecificationModel = holder.getView(R.id.specificationModel) as ItemTextSecLayout
        val vSupplyMonth = holder.getView(R.id.supplyMonth) as ItemTextSecLayout
        val vUnitPrice = holder.getView(R.id.unitPrice) as ItemTextSecLayout
        val vRebateYear = holder.getView(R.id.rebateYear) as ItemTextSecLayout
        val vTvTotal = holder.getView(R.id.vTvTotal) as TextView
        val vOtherRemark = holder.getView(R.id.otherRemark) as ItemTextSecLayout
        tvTitle.text = "报价部分(${position + 1})"
        vFeedName.setContent(model?.feedName)
        vSpecificationModel.setContent(model?.specificationModel)
        vSupplyMonth.setContent(model?.supplyMonth)
        vUnitPrice.setContent(model?.unitPrice)
        vRebateYear.setContent(model?.rebateYear)
        vOtherRemark.setContent(model?.otherRemark)
        //投料表
        val vRvSupMaterialCostList = holder.getView(R.id.vRvSupMaterial) as TableRecyclerView
        vRvSupMaterialCostList.setDatas(columnList, model?.supMaterialCostList)
        // Each amount string goes through str2Double before summing, so rows of "12.5" and "7.5"
        // total 20.0. A missing list gives null, which is shown as 0.0 below.
        val total = model?.supMaterialCostList?.map { CommonUtils.str2Double(it.money) }?.sum()
        vTvTotal.text = CommonUtils.saveOf2(total ?: 0.0)
        val vFinishedCost = holder.getView(R.id.finishedCost) as ItemTextSecLayout
        val vManagerCost = holder.getView(R.id.managerCost) as ItemTextSecLayout
        val vCarriageCost = holder.getView(R.id.carriageCost) as ItemTextSecLayout
        val vPackagingCost = holder.getView(R.id.packagingCost) as ItemTextSecLayout
        vFinishedCost.setContent(model?.finishedCost)
        vManagerCost.setContent(model?.managerCost)
        vCarriageCost.setContent(model?.carriageCost)
        vPackagingCost.setContent(model?.packagingCost)
        val vRvProfit = holder.getView(R.id.vRvProfit) as TableRecyclerView
        val profitModel = ItemModel()
        // An empty or missing margin shows as blank. Otherwise the margin text is shown as stored,
        // without the % that the tax rate below adds.
        profitModel.title = if (model?.profitMargin.isNullOrEmpty()) "" else model?.profitMargin ?: "0%"
        profitModel.content = model?.profitMoney
        vRvProfit.setData(proList, profitModel)
        val vRvRate = holder.getView(R.id.vRvRate) as TableRecyclerView
        val rateModel = ItemModel()
        // A rate stored as "13" shows as 13%.
        rateModel.title = if (model?.profitRate.isNullOrEmpty()) "" else "${model?.profitRate}%"
        rateModel.content = model?.rateMoney
        vRvRate.setData(rateList, rateModel)
        val vRvPricing = holder.getView(R.id.vRvPricing) as TableRecyclerView
        val pricingModel = ItemModel()
        pricingModel.title = model?.nuclearPrice
        // 付款方式下标超出范围时取第一项
        val payIndex = (model?.paymentMethod?.toIntOrNull() ?: 1) - 1
        // The stored value is 1-based, so "2" picks index 1. Missing, non-numeric, "0" or
        // past-the-end values pick index 0.
        pricingModel.content = paymentMethod[if (payIndex >= 0 && payIndex < paymentMethod.size) payIndex else 0]
        vRvPricing.setData(ricingList, pricingModel)
    }

    /**
     * The second argument of each Column names the field read for each cell: materialName, suttle,
     * unitPrice and money of each material cost entry.
     */
    private val columnList by lazy {
        val list = ArrayList<Column>()
        list.add(Column("材料名称", "materialName"))
        list.add(Column("投料净重\n(公斤)", "suttle"))
        list.add(Column("单价", "unitPrice"))
        list.add(Column("金额(元)", "money"))
        list
    }

    /**
     * Each of the three two-column tables holds one ItemModel row, keyed by the title and content
     * filled in bindData.
     */
    private val proList by lazy {
        val list = ArrayList<Column>()
        list.add(Column("利润率", "title"))
        list.add(Column("金额(元)", "content"))
        list
    }

    private val rateList by lazy {
        val list = ArrayList<Column>()
        list.add(Column("税率", "title"))
        list.add(Column("金额(元)", "content"))
        list
    }

    private val ricingList by lazy {
        val list = ArrayList<Column>()
        list.add(Column("核定价", "title"))
        list.add(Column("付款方式", "content"))
        list
    }

    /**
     * Loaded from resources on first use and indexed by the payment-method value in bindData.
     */
    private val paymentMethod by lazy{
        BaseUtils.getStringArray(R.array.paymentMethod)
    }

    override fun onItemClickListener(itemView: View, pos: Int, model: SupQuotedPriceModel?) {

    }
}
