/*
 * Builds a procurement detail screen whose sections depend on processType. init stacks title,
 * divider and content adapters for the chosen case. request picks the matching view-model call,
 * and setObserve fills the adapters that init added from the returned data. Cases 5 and 8 share
 * one supplier-profile block, which setSupplierModel fills from either the buy-detail response
 * (case 5) or the supplier-audit response (case 8). request reads type, and only init assigns it,
 * so type stays null unless init has run first.
 */
package com.oa.work.fragment

import android.os.Bundle
import com.oa.work.R
import com.oa.work.adapter.buy.ApplyOpenAdapter
import com.oa.work.adapter.buy.ContractDetAdapter
import com.oa.work.adapter.buy.CraftAdapter
import com.oa.work.adapter.buy.CustomFileAdapter
import com.oa.work.adapter.buy.CustomTableAdapter
import com.oa.work.adapter.buy.DevelopMonadAdapter
import com.oa.work.adapter.buy.HumanResourcesAdapter
import com.oa.work.adapter.buy.InspectAdapter
import com.oa.work.adapter.buy.InspectManagementInfoAdapter
import com.oa.work.adapter.buy.KeepOutDetAdapter
import com.oa.work.adapter.buy.MaterialTestAdapter
import com.oa.work.adapter.buy.OfferInfoAdapter
import com.oa.work.model.MaterialYieldModel
import com.oa.work.model.StaffMainContactModel
import com.oa.work.model.StockRightsModel
import com.oa.work.model.SupCertificate
import com.oa.work.model.SupGeneratingEquipment
import com.oa.work.model.SupMajorClient
import com.oa.work.model.SupMaterial
import com.oa.work.model.SupplierModel
import com.briverel.base.utils.BaseUtils
import com.briverel.common.ui.adapter.DividerAdapter
import com.briverel.common.ui.adapter.TitleAdapter
import com.briverel.common.widget.recyclerview.Column
import com.briverel.common.widget.recyclerview.adapter.TableNumAdapter

class BuyExamineDetFra : BaseBuyDetFra() {


    /**
     * Read from the fragment arguments and 0 when absent; only case 1 uses it, where any nonzero
     * value hides the leading application-detail title.
     */
    private val isTab by lazy {
        arguments?.getInt("isTab") ?: 0
    }

    private val mApplyOpenAdapter by lazy {
        ApplyOpenAdapter()
    }
    /**
     * Case 2 uses two separate file adapters, this one for detailUrlList and the next for
     * reportUrlList, so the two lists render under their own titles.
     */
    private val mSupCertificateDetailAdapter by lazy {
        CustomFileAdapter(mContext)
    }
    private val mSupCertificateReportAdapter by lazy {
        CustomFileAdapter(mContext)
    }
    private val mDevelopMonadAdapter by lazy {
        DevelopMonadAdapter()
    }
    private val mMaterialTestAdapter by lazy {
        MaterialTestAdapter(mContext)
    }
    private val mInspectAdapter by lazy {
        InspectAdapter(mContext)
    }
    private val mInspectManagementInfoAdapter by lazy {
        InspectManagementInfoAdapter()
    }
    /**
     * Each Column pairs a header label with the field name of StockRightsModel that fills that
     * cell.
     */
    private val mStockRightsAdapter by lazy {
        val list: MutableList<Column> = ArrayList()
        list.add(Column("股东姓名", "name"))
        list.add(Column("股权及分配情况", "allot"))
        TableNumAdapter<StockRightsModel>(list,false)
    }

    private val mMaterialYieldAapter by lazy {
        val list: MutableList<Column> = ArrayList()
        list.add(Column("供货物料", "supplyMaterial"))
        list.add(Column("平均月产量", "yieldMonth"))
        TableNumAdapter<MaterialYieldModel>(list,false)
    }
    private val mStaffMainContactAapter by lazy {
        val list: MutableList<Column> = ArrayList()
        list.add(Column("职务", "dutyType"))
        list.add(Column("姓名", "name"))
        list.add(Column("手机号", "phone"))
        list.add(Column("职称", "title"))
        CustomTableAdapter<StaffMainContactModel>("主要人员及联系方式",list)
    }
    private val mSupCertificateAapter by lazy {
        val list: MutableList<Column> = ArrayList()
        list.add(Column("认证类型", "authenticationType"))
        list.add(Column("认证机构", "certificationBody"))
        list.add(Column("有效期限", "indate"))
        list.add(Column("证书编号", "certificateNumber"))
        CustomTableAdapter<SupCertificate>("体系证书",list)
    }
    private val mHumanResourcesAdapter by lazy {
        HumanResourcesAdapter()
    }
    private val mSupMajorClientAdapter by lazy {
        val list: MutableList<Column> = ArrayList()
        list.add(Column("序号", "typeNum"))
        list.add(Column("客户名称", "name"))
        list.add(Column("地址", "address"))
        list.add(Column("所占营业额比例", "turnoverRatio"))
        CustomTableAdapter<SupMajorClient>("主要客户",list)
    }
    private val mSupMaterialAdapter by lazy {
        val list: MutableList<Column> = ArrayList()
        list.add(Column("序号", "typeNum"))
        list.add(Column("供方名称", "name"))
        list.add(Column("地址", "address"))
        list.add(Column("所供物料名称", "materialName"))
        CustomTableAdapter<SupMaterial>("主要物料供方",list)
    }

    /**
     * One column list is shared by the production and testing equipment tables, so both tables
     * show the same headers, and a change to this list affects both.
     */
    private val equipmentColumnList by lazy {
        val list: MutableList<Column> = ArrayList()
        list.add(Column("序号", "typeNum"))
        list.add(Column("名称规格", "specificationName"))
        list.add(Column("数量", "amount"))
        list.add(Column("品牌或制造商", "brandOrManufacturer"))
        list
    }
    private val mProductingAdapter by lazy {
        CustomTableAdapter<SupGeneratingEquipment>("主要生产设备",equipmentColumnList)
    }
    private val mTestingAdapter by lazy {
        CustomTableAdapter<SupGeneratingEquipment>("主要检测设备",equipmentColumnList)
    }

    private val mCraftAdapter by lazy {
        CraftAdapter(mContext)
    }
    private val mOfferInfoAdapter by lazy {
        OfferInfoAdapter(mContext)
    }
    private val mContractDetAdapter by lazy {
        ContractDetAdapter(mContext)
    }
    private val mKeepOutDetAdapter by lazy {
        KeepOutDetAdapter(mContext)
    }

    /**
     * Set in init for cases 1 to 5 (5 to 1 through "5" to 1 in order: case 1 gives "5", case 2
     * gives "1", case 3 gives "2", case 4 gives "3", case 5 gives "4"); it stays null for 6, 7 and
     * 8 and is sent only by selectInspectDetail and reqBuyDetail.
     */
    var type: String? = null
    /**
     * Indexed by duty code minus one in setSupplierModel to turn stored codes into display names.
     */
    private val mDutyType by lazy {
        BaseUtils.getStringArray(R.array.dutyType)
    }

    override fun init(savedInstanceState: Bundle?) {
        // The adapters are added in display order, so the order of addAdapter calls within a case
        // is the on-screen order; any unlisted processType adds nothing.
        when (processType) {
            1 -> {
                type = "5"
                if (isTab == 0) {
                    addAdapter(TitleAdapter("申请详情", 0, 2, null).showLine())
                }
                addAdapter(mApplyOpenAdapter)
            }
            2 -> {
                type = "1"
                addAdapter(TitleAdapter("资质信息明细", 0, 2, null).showLine())
                addAdapter(mSupCertificateDetailAdapter)
                addAdapter(TitleAdapter("资质评估报告", 0, 2, null).showLine())
                addAdapter(mSupCertificateReportAdapter)
                addAdapter(mApplyOpenAdapter)
            }
            3 -> {
                type = "2"
                addAdapter(mDevelopMonadAdapter)
            }
            4 -> {
                type = "3"
                addAdapter(mMaterialTestAdapter)
            }
            // Both cases build the supplier profile; only case 5 puts the inspection-content
            // section and a divider above it.
            5,8 -> {
                if (processType == 5){
                    type = "4"
                    addAdapter(TitleAdapter("考察内容", 0, 2, null).showLine())
                    addAdapter(mInspectAdapter)
                    addAdapter(DividerAdapter(10f, R.color.white))
                }
                // The same adapter instances appear here and in setSupplierModel, which fills them
                // later; adding a table here without filling it there leaves it empty.
                addAdapter(TitleAdapter("供方概况", 0, 2, null))
                addAdapter(TitleAdapter("基本经营情况", 0, 2, null).showLine())
                addAdapter(mInspectManagementInfoAdapter)
                addAdapter(TitleAdapter("主要股东及股权分配", 2))
                addAdapter(mStockRightsAdapter)
                addAdapter(DividerAdapter(10f, R.color.white))
                addAdapter(TitleAdapter("供货物料及产量", 2))
                addAdapter(mMaterialYieldAapter)

                addAdapter(DividerAdapter(10f, R.color.white))
                addAdapter(mStaffMainContactAapter)
                addAdapter(TitleAdapter("人力资源情况", 0, 2, null).showLine())
                addAdapter(mHumanResourcesAdapter)
                addAdapter(mSupCertificateAapter)
                addAdapter(mSupMajorClientAdapter)
                addAdapter(mSupMaterialAdapter)

                addAdapter(mProductingAdapter)
                addAdapter(mTestingAdapter)

                addAdapter(DividerAdapter(10f, R.color.white))
                addAdapter(TitleAdapter("产品主要工艺流程图", 0, 2, null).showLine())
                addAdapter(mCraftAdapter)
                addAdapter(mOfferInfoAdapter)

            }
            6->{
                addAdapter(TitleAdapter("合同基本信息", 0, 2, null).showLine())
                addAdapter(mContractDetAdapter)
            }
            7->{
                addAdapter(TitleAdapter("申请详情", 0, 2, null).showLine())
                addAdapter(mKeepOutDetAdapter)
            }

            else -> {
            }
        }

    }

    /**
     * Checked in this order: 6 fetches the contract, 7 the keep-out details, 8 the supplier audit,
     * and 5 the inspection; every other value, including 1 to 4, falls to reqBuyDetail. For
     * example, processType 3 calls reqBuyDetail(applyOpenId, "2").
     */
    override fun request() {
        if (processType == 6) {
            mViewModel?.reqContractDet(model?.uniqueId)
        } else if (processType == 7) {
            mViewModel?.retkeepOutDet(model?.contentMap?.applyOpenId, model?.uniqueId)
        } else  if (processType == 8){
            mViewModel?.retSupAuditDet(model?.uniqueId)
        }else if (processType == 5){
            mViewModel?.selectInspectDetail(model?.uniqueId,model?.contentMap?.applyOpenId,type)
        }else {
            mViewModel?.reqBuyDetail(model?.contentMap?.applyOpenId, type)
        }
    }

    /**
     * Four sources are observed; mBuyDetailInfo serves cases 1 to 5, while cases 6, 7 and 8 each
     * get their own LiveData, matching the calls made in request.
     */
    override fun setObserve() {
        observe(mViewModel?.mBuyDetailInfo) {
            with(it) {
                when (processType) {
                    1 -> {
                        // Clearing before adding keeps a repeated response from stacking duplicate
                        // rows.
                        mApplyOpenAdapter.clear()
                        mApplyOpenAdapter.notifyItem(this?.applyOpen)
                    }
                    2 -> {
                        mSupCertificateDetailAdapter.clear()
                        mSupCertificateDetailAdapter.notifyItems(this?.supCertificate?.detailUrlList)
                        mSupCertificateReportAdapter.notifyItems(this?.supCertificate?.reportUrlList)
                    }
                    3 -> {
                        mDevelopMonadAdapter.clear()
                        mDevelopMonadAdapter.notifyItem(this?.developMonad)
                    }
                    4 -> {
                        mMaterialTestAdapter.clear()
                        mMaterialTestAdapter.notifyItems(this?.materialTestList)
                    }
                    5 -> {
                        mInspectAdapter.clear()
                        mInspectAdapter.notifyItem(this?.inspect)
                        // Case 5 also receives the supplier profile in the same response, so the
                        // shared block is filled here rather than through mSupAuditDetInfo.
                        setSupplierModel(this?.supplier)
                    }
                }
            }
        }
        observe(mViewModel?.mContractDetInfo) {
            mContractDetAdapter.clear()
            mContractDetAdapter.notifyItem(it)
        }
        observe(mViewModel?.mKeepOutDetInfo) {
            // The adapter receives the fragment's model before the fetched details are added.
            mKeepOutDetAdapter.setModel(model)
            mKeepOutDetAdapter.clear()
            mKeepOutDetAdapter.notifyItem(it)
        }
        // Case 8 has no inspection section, so the audit response goes straight to the shared
        // supplier block.
        observe(mViewModel?.mSupAuditDetInfo){
            setSupplierModel(it)
        }
    }

    /**
     * Fills every adapter of the supplier-profile block from one SupplierModel; a null model
     * returns without touching any adapter, so earlier content stays visible.
     */
    private fun setSupplierModel(mSupplierModel: SupplierModel?) {
        if (mSupplierModel != null) {
            mInspectManagementInfoAdapter.setModel(mSupplierModel)
            mStockRightsAdapter.notifyData(mSupplierModel.stockRightsList)
            mMaterialYieldAapter.notifyData(mSupplierModel.materialYieldList)
            // map the 1-based duty code to its display name, falling back to the first entry
            mSupplierModel.staffMainContactList?.forEach {
                // Worked cases with a five-entry array: "3" gives index 2, a null or non-numeric
                // code counts as 1 and gives index 0, and "9" gives 8, which is not below 5, so
                // index 0. The code is overwritten in place, so a second pass over the same
                // objects sees names, not numbers, and maps them to index 0.
                it.dutyType = mDutyType[if ((it.dutyType?.toIntOrNull() ?: 1) - 1 < mDutyType.size) (it.dutyType?.toIntOrNull() ?: 1) - 1 else 0]
            }
            mStaffMainContactAapter.clear()
            mStaffMainContactAapter.notifyItem(mSupplierModel.staffMainContactList)

            mHumanResourcesAdapter.setModel(mSupplierModel)
            mSupCertificateAapter.clear()
            mSupCertificateAapter.notifyItem(mSupplierModel.supCertificateList)

            // Fills the 1-based sequence-number column: three clients are numbered 1, 2 and 3 in
            // list order.
            mSupplierModel.supMajorClientList?.forEachIndexed { index, supMajorClient ->
                supMajorClient.typeNum = index + 1
            }
            mSupMajorClientAdapter.clear()
            mSupMajorClientAdapter.notifyItem(mSupplierModel.supMajorClientList)

            mSupplierModel.supMaterialList?.forEachIndexed { index, supMaterial ->
                supMaterial.typeNum = index + 1
            }
            mSupMaterialAdapter.clear()
            mSupMaterialAdapter.notifyItem(mSupplierModel.supMaterialList)

            // Equipment is split by type, 1 for production and 2 for testing, and each list is
            // numbered from 1 on its own. For types [1, 2, 1], the production rows get 1 and 2 and
            // the testing row gets 1. filter builds new lists but keeps the same objects, so
            // typeNum is written onto the supplier's own equipment entries.
            val productingList = mSupplierModel.supGeneratingEquipmentList?.filter { it.type == 1 }
            productingList?.forEachIndexed { index, supGeneratingEquipment -> supGeneratingEquipment.typeNum = index + 1 }
            mProductingAdapter.clear()
            mProductingAdapter.notifyItem(productingList)

            val testingList = mSupplierModel.supGeneratingEquipmentList?.filter { it.type == 2 }
            testingList?.forEachIndexed { index, supGeneratingEquipment -> supGeneratingEquipment.typeNum = index + 1 }
            mTestingAdapter.clear()
            mTestingAdapter.notifyItem(testingList)

            mCraftAdapter.setModel(mSupplierModel)
            mOfferInfoAdapter.clear()
            // A null or empty quote list is sent to the adapter as one null item through
            // notifyItem, not as an empty list through notifyItems.
            if (mSupplierModel.supQuotedPriceList.isNullOrEmpty()) {
                mOfferInfoAdapter.notifyItem(null)
            } else {
                mOfferInfoAdapter.notifyItems(mSupplierModel.supQuotedPriceList)
            }
        }

    }
}
