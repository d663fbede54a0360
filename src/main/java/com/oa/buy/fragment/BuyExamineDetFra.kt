/*
 * Builds a stacked detail screen whose sections depend on processType, asks the view model for the
 * matching detail, and fills those sections when the observed data arrives. init chooses which
 * adapters are added and in what order, request chooses which view-model call to make, and
 * setObserve routes each result into the adapters added by init. setSupplierModel spreads one
 * SupplierModel across the supplier-summary tables; it is used by both processType 5 and 8. The
 * adapters are lazy fields, so the instance added in init is the same one filled later. The type
 * field is set in init and read by request, so init has to run first for processType 1 to 5.
 */
package com.oa.buy.fragment

import android.os.Bundle
import android.text.TextUtils
import com.oa.buy.R
import com.oa.buy.adapter.ApplyOpenAdapter
import com.oa.buy.adapter.ContractDetAdapter
import com.oa.buy.adapter.ContractModifyRecordAdapter
import com.oa.buy.adapter.CraftAdapter
import com.oa.buy.adapter.CustomFileAdapter
import com.oa.buy.adapter.CustomTableAdapter
import com.oa.buy.adapter.DevelopMonadAdapter
import com.oa.buy.adapter.HumanResourcesAdapter
import com.oa.buy.adapter.InspectAdapter
import com.oa.buy.adapter.InspectManagementInfoAdapter
import com.oa.buy.adapter.KeepOutDetAdapter
import com.oa.buy.adapter.MaterialTestAdapter
import com.oa.buy.adapter.OfferInfoAdapter
import com.oa.buy.model.MaterialYieldModel
import com.oa.buy.model.StaffMainContactModel
import com.oa.buy.model.StockRightsModel
import com.oa.buy.model.SupCertificate
import com.oa.buy.model.SupGeneratingEquipment
import com.oa.buy.model.SupMajorClient
import com.oa.buy.model.SupMaterial
import com.oa.buy.model.SupplierModel
import com.briverel.common.ui.adapter.DividerAdapter
import com.briverel.common.ui.adapter.TitleAdapter
import com.briverel.common.widget.recyclerview.Column
import com.briverel.common.widget.recyclerview.adapter.TableNumAdapter
import com.briverel.base.utils.BaseUtils

class BuyExamineDetFra : BaseBuyDetFra() {
    /**
     * Read from the fragment arguments and defaulting to 0 when there are none; it is only checked
     * for processType 1, where a non-zero value hides the title row above the application details.
     */
    private val isTab by lazy {
        arguments?.getInt("isTab") ?: 0
    }
    private val mApplyOpenAdapter by lazy {
        ApplyOpenAdapter(mContext)
    }
    /**
     * Two separate file adapters are needed because processType 2 shows the detail URL list and
     * the report URL list under different titles.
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
    private val mStockRightsAdapter by lazy {
        // Filled through notifyData in setSupplierModel, unlike the CustomTableAdapter tables,
        // which are cleared and then given notifyItem.
        val columnList = arrayListOf(Column("股东姓名", "name"), Column("股权及分配情况", "allot"))
        TableNumAdapter<StockRightsModel>(columnList)
    }
    private val mMaterialYieldAapter by lazy {
        val columnList = arrayListOf(Column("供货物料", "supplyMaterial"), Column("平均月产量", "yieldMonth"))
        TableNumAdapter<MaterialYieldModel>(columnList)
    }
    private val mStaffMainContactAapter by lazy {
        val columnList = arrayListOf(
            Column("职务", "dutyType"), Column("姓名", "name"), Column("手机号", "phone"),
            Column("职称", "title")
        )
        CustomTableAdapter<StaffMainContactModel>("主要人员及联系方式", columnList)
    }
    private val mSupCertificateAapter by lazy {
        val columnList = arrayListOf(
            Column("认证类型", "authenticationType"), Column("认证机构", "certificationBody"),
            Column("有效期限", "indate"), Column("证书编号", "certificateNumber")
        )
        CustomTableAdapter<SupCertificate>("体系证书", columnList)
    }
    private val mHumanResourcesAdapter by lazy {
        HumanResourcesAdapter()
    }
    private val mSupMajorClientAdapter by lazy {
        val columnList = arrayListOf(
            Column("序号", "typeNum"), Column("客户名称", "name"), Column("地址", "address"),
            Column("所占营业额比例", "turnoverRatio")
        )
        CustomTableAdapter<SupMajorClient>("主要客户", columnList)
    }
    private val mSupMaterialAdapter by lazy {
        val columnList = arrayListOf(
            Column("序号", "typeNum"), Column("供方名称", "name"), Column("地址", "address"),
            Column("所供物料名称", "materialName")
        )
        CustomTableAdapter<SupMaterial>("主要物料供方", columnList)
    }
    /**
     * Shared by the production-equipment and testing-equipment tables, which both show
     * SupGeneratingEquipment rows and differ only by the type filter in setSupplierModel.
     */
    private val equipmentColumnList by lazy {
        arrayListOf(
            Column("序号", "typeNum"), Column("名称规格", "specificationName"), Column("数量", "amount"),
            Column("品牌或制造商", "brandOrManufacturer")
        )
    }
    private val mProductingAdapter by lazy {
        CustomTableAdapter<SupGeneratingEquipment>("主要生产设备", equipmentColumnList)
    }
    private val mTestingAdapter by lazy {
        CustomTableAdapter<SupGeneratingEquipment>("主要检测设备", equipmentColumnList)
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

    private val mContractModifyRecordAdapter by lazy {
        ContractModifyRecordAdapter(mContext)
    }

    private val mKeepOutDetAdapter by lazy {
        KeepOutDetAdapter(mContext)
    }

    /**
     * Passed to reqBuyDetail as a comma-separated string, for example "1,5" for processType 1. It
     * stays null for processType 6, 7 and 8, whose request calls do not take it.
     */
    var type: String? = null

    override fun init(savedInstanceState: Bundle?) {
        // Any processType outside 1 to 8 adds no sections, but request still calls reqBuyDetail
        // with a null type.
        when (processType) {
            //申请
            1 -> {
                type = "1,5"
                if (isTab == 0) {
                    addAdapter(TitleAdapter("申请详情").showLine())
                }
                addAdapter(mApplyOpenAdapter)
            }
            //资质信息
            2 -> {
                type = "1"
                addAdapter(TitleAdapter("资质信息明细").showLine())
                addAdapter(mSupCertificateDetailAdapter)
                addAdapter(TitleAdapter("资质评估报告").showLine())
                addAdapter(mSupCertificateReportAdapter)
            }
            //研发立项
            3 -> {
                type = "2"
                addAdapter(mDevelopMonadAdapter)
            }
            //物料测试
            4 -> {
                type = "3"
                addAdapter(mMaterialTestAdapter)
            }
            //供方审核
            5, 8 -> {
                if (processType == 5) {
                    type = "4"
                    addAdapter(TitleAdapter("考察内容").showLine())
                    addAdapter(mInspectAdapter)
                    addAdapter(DividerAdapter(10f, R.color.white))
                }
                addAdapter(TitleAdapter("供方概况"))
                addAdapter(TitleAdapter("基本经营情况").showLine())
                addAdapter(mInspectManagementInfoAdapter)
                addAdapter(TitleAdapter("主要股东及股权分配", 2))
                addAdapter(mStockRightsAdapter)

                addAdapter(DividerAdapter(10f, R.color.white))
                addAdapter(TitleAdapter("供货物料及产量", 2))
                addAdapter(mMaterialYieldAapter)

                addAdapter(DividerAdapter(10f, R.color.white))
                addAdapter(mStaffMainContactAapter)
                addAdapter(TitleAdapter("人力资源情况").showLine())
                addAdapter(mHumanResourcesAdapter)
                addAdapter(mSupCertificateAapter)
                addAdapter(mSupMajorClientAdapter)
                addAdapter(mSupMaterialAdapter)
                addAdapter(mProductingAdapter)
                addAdapter(mTestingAdapter)
                addAdapter(DividerAdapter(10f, R.color.white))
                addAdapter(TitleAdapter("产品主要工艺流程图").showLine())
                addAdapter(mCraftAdapter)
                addAdapter(mOfferInfoAdapter)

            }
            // The contract sections are filled by two separate observers: one for the contract
            // detail and one for the modification records.
            6 -> {
                addAdapter(TitleAdapter("合同基本信息").showLine())
                addAdapter(mContractDetAdapter)
                addAdapter(mContractModifyRecordAdapter)
                addAdapter(DividerAdapter(10f, R.color.white))

            }
            7 -> {
                addAdapter(TitleAdapter("申请详情").showLine())
                addAdapter(mKeepOutDetAdapter)

            }
        }
    }

    /**
     * Each branch picks a view-model call by processType. The 5 branch and the final else make the
     * same reqBuyDetail call, which differs only in the type string that init set.
     */
    override fun request() {
        //合同
        if (processType == 6) {
            mViewModel?.reqContractDet(model?.uniqueId)
        } else if (processType == 7) {
            mViewModel?.retkeepOutDet(model?.contentMap?.applyOpenId, model?.uniqueId)
        } else if (processType == 8) {
            mViewModel?.retSupAuditDet(model?.uniqueId)
        } else if (processType == 5) {
            mViewModel?.reqBuyDetail(model?.contentMap?.applyOpenId, type)
        } else {
            mViewModel?.reqBuyDetail(model?.contentMap?.applyOpenId, type)
        }
    }

    override fun setObserve() {
        // This observer only handles processType 1 to 5; emissions for other values are ignored
        // here. Each branch calls clear on its adapter before handing it the new data.
        observe(mViewModel?.mBuyDetailInfo) {
            when (processType) {
                //申请
                1 -> {
                    mApplyOpenAdapter.clear()
                    mApplyOpenAdapter.setSupCertificateModel(it?.supCertificate)
                    mApplyOpenAdapter.notifyItem(it?.applyOpen)
                }
                //资质信息
                2 -> {
                    // The response type decides where the file lists come from. Types 1 and 3 read
                    // the URL lists directly from supCertificate. Type 2 reads them from the first
                    // entry of certification, and a null or empty certification list passes null
                    // to both adapters. Any other type leaves both adapters untouched.
                    if (it?.type == 1 || it?.type == 3) {
                        mSupCertificateDetailAdapter.clear()
                        mSupCertificateDetailAdapter.notifyItems(it?.supCertificate?.detailUrlList)
                        mSupCertificateReportAdapter.clear()
                        mSupCertificateReportAdapter.notifyItems(it?.supCertificate?.reportUrlList)
                    } else if (it?.type == 2) {
                        val certification = it?.supCertificate?.certification
                        val certificationModel = if (certification.isNullOrEmpty()) {
                            null
                        } else {
                            certification[0]
                        }
                        mSupCertificateDetailAdapter.clear()
                        mSupCertificateDetailAdapter.notifyItems(certificationModel?.detailUrlList)
                        mSupCertificateReportAdapter.clear()
                        mSupCertificateReportAdapter.notifyItems(certificationModel?.reportUrlList)
                    }
                }
                //研发立项
                3 -> {
                    mDevelopMonadAdapter.clear()
                    mDevelopMonadAdapter.notifyItem(it?.developMonad)
                }
                //物料测试
                4 -> {
                    mMaterialTestAdapter.clear()
                    mMaterialTestAdapter.notifyItems(it?.materialTestList)
                }
                //考察
                5 -> {
                    mInspectAdapter.clear()
                    mInspectAdapter.notifyItem(it?.inspect)

                    // The same response also carries the supplier record, so processType 5 fills
                    // the supplier summary that init placed below the inspection section.
                    setSupplierModel(it?.supplier)
                }
            }
        }

        //合同
        observe(mViewModel?.mContractDetInfo) {
            //描述
            if (it?.materialNames.isNullOrEmpty()) {
                // Only runs when materialNames is null or empty. It builds the text from
                // materialQualitNamesList: allCheck picks materialNameAndCode, otherwise
                // materialCheck picks materialName, otherwise code, and a null pick becomes an
                // empty string. For example, an allCheck item with "A-01" and an unchecked item
                // with code "X" join to "A-01,X".
                val join = it?.materialQualitNamesList?.map { item ->
                    if (item.allCheck == true) {
                        item.materialNameAndCode ?: ""
                    } else if (item.materialCheck == true) {
                        item.materialName ?: ""
                    } else {
                        item.code ?: ""
                    }
                }
                // A null or empty source list leaves materialNames as it was. Blank picks are
                // still joined, so they can leave empty slots between commas.
                if (!join.isNullOrEmpty()) {
                    it?.materialNames = TextUtils.join(",", join)
                }
            }
            // The adapter receives the same object whose materialNames may have just been filled
            // in above.
            mContractDetAdapter.clear()
            mContractDetAdapter.notifyItem(it)
        }

        //修改记录
        observe(mViewModel?.mModifyRecordListInfo) {
            mContractModifyRecordAdapter.clear()
            mContractModifyRecordAdapter.notifyItems(it)
        }

        //外出申请
        observe(mViewModel?.mKeepOutDetInfo) {
            // The fragment's model is handed over first, then the adapter is cleared and given the
            // fetched detail.
            mKeepOutDetAdapter.setModel(model)
            mKeepOutDetAdapter.clear()
            mKeepOutDetAdapter.notifyItem(it)
        }

        //供方审核详情
        observe(mViewModel?.mSupAuditDetInfo) {
            // Only processType 8 requests this data, so its supplier summary is filled from here.
            setSupplierModel(it)
        }
    }

    /**
     * Labels for the numeric duty codes, loaded from resources on first use in setSupplierModel.
     */
    private val mDutyType by lazy {
        BaseUtils.getStringArray(R.array.dutyType)
    }

    /**
     * Does nothing when the supplier record is null. Otherwise it rewrites fields of the record's
     * list items in place before passing the lists on: dutyType becomes a label and typeNum
     * becomes a running number.
     */
    private fun setSupplierModel(mSupplierModel: SupplierModel?) {
        if (mSupplierModel != null) {
            mInspectManagementInfoAdapter.setModel(mSupplierModel)
            // These two TableNumAdapter tables take their rows through notifyData without a
            // preceding clear.
            mStockRightsAdapter.notifyData(mSupplierModel.stockRightsList)
            mMaterialYieldAapter.notifyData(mSupplierModel.materialYieldList)
            mSupplierModel.staffMainContactList?.forEach {
                val intValue = (it.dutyType?.toIntOrNull() ?: 1)
                // Maps the 1-based code to a 0-based array index: "3" becomes index 2, a missing
                // or non-numeric code counts as 1 (index 0), and a code below 1 or past the end of
                // the array also falls back to index 0.
                val index = if (intValue in 1..mDutyType.size) intValue - 1 else 0
                // The numeric code is overwritten with its label, so the contacts table shows the
                // label in its dutyType column.
                it.dutyType = mDutyType[index]
            }

            mStaffMainContactAapter.clear()
            mStaffMainContactAapter.notifyItem(mSupplierModel.staffMainContactList)
            mHumanResourcesAdapter.setModel(mSupplierModel)
            mSupCertificateAapter.clear()
            mSupCertificateAapter.notifyItem(mSupplierModel.supCertificateList)

            // Numbers the clients 1, 2, 3 in list order for the first column of the table; the
            // supplier list below is numbered the same way.
            mSupplierModel.supMajorClientList?.forEachIndexed { index, item ->
                item.typeNum = index + 1
            }
            mSupMajorClientAdapter.clear()
            mSupMajorClientAdapter.notifyItem(mSupplierModel.supMajorClientList)

            mSupplierModel.supMaterialList?.forEachIndexed { index, item ->
                item.typeNum = index + 1
            }
            mSupMaterialAdapter.clear()
            mSupMaterialAdapter.notifyItem(mSupplierModel.supMaterialList)


            // Production equipment is the type 1 rows and testing equipment is the type 2 rows; a
            // row with any other type appears in neither table. Numbering restarts for each
            // filtered list, so types [1, 2, 1] give production rows 1 and 2 and testing row 1.
            val list = mSupplierModel.supGeneratingEquipmentList?.filter {
                it.type == 1
            }
            list?.forEachIndexed { index, item ->
                item.typeNum = index + 1
            }
            mProductingAdapter.clear()
            mProductingAdapter.notifyItem(list)

            val list1 = mSupplierModel.supGeneratingEquipmentList?.filter {
                it.type == 2
            }
            list1?.forEachIndexed { index, item ->
                item.typeNum = index + 1
            }
            mTestingAdapter.clear()
            mTestingAdapter.notifyItem(list1)

            mCraftAdapter.setModel(mSupplierModel)
            mOfferInfoAdapter.clear()
            // A null or empty quote list goes through notifyItem(null) instead of notifyItems, so
            // the adapter receives one null item rather than an empty list.
            if (mSupplierModel.supQuotedPriceList.isNullOrEmpty()) {
                mOfferInfoAdapter.notifyItem(null)
            } else {
                mOfferInfoAdapter.notifyItems(mSupplierModel.supQuotedPriceList)
            }
        }
    }
}
