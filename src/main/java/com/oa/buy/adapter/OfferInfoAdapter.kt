/*
 * Shows each supplier quotation as a numbered card: text fields from the quote, a material cost
 * table with a computed sum, cost fields, and three one-row tables for profit, tax and the
 * approved price with payment method. The column definitions and the payment-method strings are
 * lazy properties created once per adapter and reused on every bind. Each column pairs a header
 * with a key string; the material table receives the quote's cost list, and the other three each
 * receive one ItemModel built during binding.
 */
package com.oa.buy.adapter

import android.view.View
import android.widget.TextView

import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.buy.R
import com.oa.buy.model.SupQuotedPriceModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.utils.BaseUtils
import com.briverel.common.ui.model.ItemModel
import com.briverel.common.utils.CommonUtils
import com.briverel.common.widget.common.ItemTextSecLayout
import com.briverel.common.widget.recyclerview.Column
import com.briverel.common.widget.recyclerview.TableRecyclerView

class OfferInfoAdapter(
    val act: AbsActivity
) : BaseAdapter<SupQuotedPriceModel>() {

    /**
     * Keys name fields of the supMaterialCostList entries; the \n in the second header splits it
     * over two lines.
     */
    private val columnList by lazy {
        arrayListOf<Column>().apply {
            add(Column("材料名称", "materialName"))
            add(Column("投料净重\n(公斤)", "suttle"))
            add(Column("单价", "unitPrice"))
            add(Column("金额(元)", "money"))
        }
    }

    /**
     * This and the next two lists all use the keys title and content, which the ItemModel rows
     * built in bindData fill through setTitle and setContent.
     */
    private val proList by lazy {
        arrayListOf<Column>().apply {
            add(Column("利润率", "title"))
            add(Column("金额(元)", "content"))
        }
    }

    private val rateList by lazy {
        arrayListOf<Column>().apply {
            add(Column("税率", "title"))
            add(Column("金额(元)", "content"))
        }
    }

    private val ricingList by lazy {
        arrayListOf<Column>().apply {
            add(Column("核定价", "title"))
            add(Column("付款方式", "content"))
        }
    }

    /**
     * Indexed further down by the quote's 1-based payment method code.
     */
    private val paymentMethod by lazy {
        BaseUtils.getStringArray(R.array.paymentMethod)
    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_offer_info
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: SupQuotedPriceModel?) {

        val mVDivider = holder.getView<View>(R.id.vDivider)
        // Passes 1 for the first card and -1 for every later one, so the divider handling differs
        // only for the top card.
        if (position == 0)
            BaseUtils.setVisible(mVDivider, 1)
        else
            BaseUtils.setVisible(mVDivider, -1)


        val mVTvTitle = holder.getView<TextView>(R.id.vTvTitle)
        val mFeedName = holder.getView<ItemTextSecLayout>(R.id.feedName)
        val mSpecificationModel = holder.getView<ItemTextSecLayout>(R.id.specificationModel)
        val mSupplyMonth = holder.getView<ItemTextSecLayout>(R.id.supplyMonth)
        val mUnitPrice = holder.getView<ItemTextSecLayout>(R.id.unitPrice)
        val mRebateYear = holder.getView<ItemTextSecLayout>(R.id.rebateYear)
        val mVTvTotal = holder.getView<TextView>(R.id.vTvTotal)
        val mOtherRemark = holder.getView<ItemTextSecLayout>(R.id.otherRemark)


        // position is 0-based, so the first card is numbered 1.
        mVTvTitle.text = "报价部分(${position + 1})"
        mFeedName.setContent(model?.feedName)
        mSpecificationModel.setContent(model?.specificationModel)
        mSupplyMonth.setContent(model?.supplyMonth)
        mUnitPrice.setContent(model?.unitPrice)
        mRebateYear.setContent(model?.rebateYear)
        mOtherRemark.setContent(model?.otherRemark)

        holder.getView<TableRecyclerView>(R.id.vRvSupMaterial)
            .setDatas(columnList, model?.supMaterialCostList)

        // Each money string goes through str2Double and is summed; entries "12.5" and "7.5" give
        // 20.0 before saveOf2 formats it, and a null cost list yields 0.0.
        mVTvTotal.text = CommonUtils.saveOf2(model?.supMaterialCostList?.sumOf {
            CommonUtils.str2Double(it.money)
        } ?: 0.0)

        val mFinishedCost = holder.getView<ItemTextSecLayout>(R.id.finishedCost)
        val mManagerCost = holder.getView<ItemTextSecLayout>(R.id.managerCost)
        val mCarriageCost = holder.getView<ItemTextSecLayout>(R.id.carriageCost)
        val mPackaging = holder.getView<ItemTextSecLayout>(R.id.packagingCost)
        mFinishedCost.setContent(model?.finishedCost)
        mManagerCost.setContent(model?.managerCost)
        mCarriageCost.setContent(model?.carriageCost)
        mPackaging.setContent(model?.packagingCost)

        val mVRvProfit = holder.getView<TableRecyclerView>(R.id.vRvProfit)
        val mItem1 = ItemModel()
        // A null or empty profitMargin gives an empty title; otherwise the value is shown as
        // stored, with no % appended, unlike the tax rate below.
        mItem1.setTitle(if (model?.profitMargin.isNullOrEmpty()) "" else model?.profitMargin ?: "0%")
        mItem1.setContent(model?.profitMoney)
        mVRvProfit.setData(proList, mItem1)
        val mVRvRate = holder.getView<TableRecyclerView>(R.id.vRvRate)
        val mItem2 = ItemModel()
        // The tax rate gets % appended, so a stored "13" shows as 13%; null or empty gives an
        // empty title.
        mItem2.setTitle(if (model?.profitRate.isNullOrEmpty()) "" else model?.profitRate + "%")
        mItem2.setContent(model?.rateMoney)
        mVRvRate.setData(rateList, mItem2)

        val mVRvPricing = holder.getView<TableRecyclerView>(R.id.vRvPricing)
        val mItem3 = ItemModel()
        mItem3.setTitle(model?.nuclearPrice)
        // Payment method codes are 1-based; out-of-range codes fall back to the first entry
        val index = (model?.paymentMethod?.toIntOrNull() ?: 1).minus(1)
        mItem3.setContent(
            if (index < 0 || index >= paymentMethod.size) paymentMethod[0] else paymentMethod[index]
        )
        mVRvPricing.setData(ricingList, mItem3)

    }

    override fun onItemClickListener(itemView: View, pos: Int, model: SupQuotedPriceModel?) {
    }
}
