/*
 * Shows one folder level of a personal or department cloud disk and runs the actions on it:
 * browsing, searching, batch selection, moving, deleting, renaming, sharing, creating folders and
 * uploading. The same screen is reused in several modes chosen by intent extras. cloudType picks
 * the disk and the load request. option switches between plain browsing (-1) and picker or search
 * modes that reshape the header, the bottom option bar and how loaded rows are filtered. User
 * actions call CloudDiskListViewModel, whose results come back through setObserve as toasts,
 * reloads via request() or RxBus posts. Stacked instances, upload completion and contact selection
 * reach each screen through the RxBus codes registered in setRxBus and through the UploadHelper
 * listener.
 */
package com.oa.cloud.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.oa.cloud.R
import com.oa.cloud.adapter.CloudDiskListAdapter
import com.oa.cloud.adapter.OptionBatchAdapter
import com.oa.cloud.model.CloudDiskModel
import com.oa.cloud.service.UploadHelper
import com.oa.cloud.viewmodel.CloudDiskListViewModel
import com.oa.cloud.widget.CreateFileDialog
import com.briverel.base.base.activity.BaseActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.ToastUtils
import com.briverel.common.helper.cache.CacheHelper
import com.briverel.common.helper.fileup.UploadModel
import com.briverel.common.helper.router.RouterHelper
import com.briverel.common.ui.model.ContactModel
import com.briverel.common.ui.model.ItemModel
import com.briverel.common.utils.FileSystemHelper
import com.briverel.common.utils.LoginHelper
import com.briverel.common.widget.dialog.ItemBottomDialog
import com.briverel.common.widget.dialog.PromptDialog

import com.luck.picture.lib.entity.LocalMedia
import com.briverel.base.base.activity.AbsActivity
import kotlinx.android.synthetic.main.act_cloud_disk_list.*
import zcim.lib.imservice.entity.FileEntity

/**
 * Every lazy property below reads an intent extra, so it is fixed for the life of one instance.
 * Moving to another folder or mode means opening a new instance through start or startSearch.
 */
class CloudDiskListAct: BaseActivity<CloudDiskListViewModel>() {

    override fun getViewModel(): CloudDiskListViewModel = LViewModelProviders(CloudDiskListViewModel::class.java)

    override fun getLayoutId(): Int = R.layout.act_cloud_disk_list

    /**
     * Null when the screen shows a disk's root. fileId then falls back to "0", which is exactly
     * the case isFirstLevel treats as the top level.
     */
    private val model: CloudDiskModel? by lazy {
        intent.getParcelableExtra<CloudDiskModel?>("model")
    }
    private val fileId: String by lazy {
        model?.id ?: "0"
    }

    val isFirstLevel: Boolean by lazy {
        fileId == "0"
    }

    /**
     * A missing extra gives 1, the personal disk, which request() loads with reqUserCloud; 2 loads
     * the department disk.
     */
    private val cloudType: Int by lazy {
        intent.getIntExtra("type", 1)
    }

    /**
     * -1 is plain browsing. Callers in this class pass 0 from the move actions, 1 and 2 from the
     * share actions and 4 from startSearch; 3 uses the message-to-cloud bar and 5 only hides
     * controls.
     */
    private val option: Int by lazy {
        intent.getIntExtra("option", -1)
    }

    /**
     * Comma-separated ids that the current mode acts on. In modes 0 and 3 these ids are also
     * filtered out of the displayed list.
     */
    private val optionIds: String by lazy {
        intent.getStringExtra("optionIds") ?: ""
    }

    /**
     * Only used when sharing to the personal disk: 0 gives optionType 2, any other value gives 5.
     */
    private val fromType: Int by lazy {
        intent.getIntExtra("fromType", 0)
    }

    /**
     * Picks optionType when sharing to the department disk: "" gives 1, "-1" gives 4, any other id
     * gives 3. In mode 2, rows whose orgId equals this value are hidden.
     */
    private val orgId: String by lazy {
        intent.getStringExtra("orgId") ?: ""
    }

    /**
     * 1 enables the folder-permission button below the department root and the code-24
     * subscription in setRxBus.
     */
    private val isThird : Int by lazy {
        intent.getIntExtra("isThird", 0)
    }

    /**
     * The adapter gets cloudType at construction. Its option, optionIds, orgId and fromType are
     * assigned later in initView.
     */
    private val mCloudDiskListAdapter: CloudDiskListAdapter by lazy {
        CloudDiskListAdapter(this, cloudType)
    }

    private val mOptionBatchAdapter: OptionBatchAdapter by lazy {
        OptionBatchAdapter()
    }

    /**
     * The order matters here: header and permissions first, then the per-mode layout, then adapter
     * wiring, and only then the first request() and setRxBus(). setRxBus reads isThirdLevel, which
     * is assigned in the department branch below, so it must run after that branch.
     */
    override fun initView(savedInstanceState: Bundle?) {
        // Search keyword passed to every request. Only startSearch supplies it; otherwise it is
        // empty.
        fileName = intent.getStringExtra("fileName") ?: ""
        when (cloudType) {
            1 -> {
                // At the personal root the title is a fixed label; in a subfolder it is the
                // folder's own name.
                val title = if (model == null) "我的云盘" else model?.fileName
                mHeaderLayout?.let {
                    it.setIvTitle(title)
                }
            }
            2 -> {
                mHeaderLayout?.let {
                    it.setIvTitle("部门云盘")
                }
                // At the department root the add button is hidden; the add dialog's
                // file-management entry also returns early there.
                if (isFirstLevel) {
                    BaseUtils.setVisible(vIvAddFile, -1)
                } else {
                    // isThirdLevel becomes 1 when the opened folder sits directly under the root
                    // (its parentId is "0"). setRxBus uses it to decide whether to listen for
                    // codes 21 and 24.
                    if (model?.parentId == "0") mCloudDiskListAdapter.isThirdLevel = 1 else mCloudDiskListAdapter.isThirdLevel = 0
                    // Only users accepted by isHasLimit for this folder see the add button.
                    if (isHasLimit()) {
                        BaseUtils.setVisible(vIvAddFile, 1)
                    } else {
                        BaseUtils.setVisible(vIvAddFile, -1)
                    }
                    BaseUtils.setVisible(vLyLimit, 1)
                    vTvFileName.text = model?.fileName ?: ""
                    // The permission button appears only for the department head named by
                    // cloudAdmin, and only in browse mode. Example: head, option -1, parentId "0"
                    // → shown with its layout text; deeper with isThird 1 → shown with the
                    // folder-permission label; deeper with isThird 0 → hidden.
                    if (LoginHelper.instance().isDepartmentHead(model?.cloudAdmin)) { //设置权限按钮
                        if (option == -1) {
                            if (model?.parentId == "0") {
                                BaseUtils.setVisible(vTvLimit, 1)
                            } else {
                                if (isThird == 1) {
                                    vTvLimit.text = "文件夹权限设置"
                                    BaseUtils.setVisible(vTvLimit, 1)
                                } else {
                                    BaseUtils.setVisible(vTvLimit, -1)
                                }
                            }
                        } else {
                            BaseUtils.setVisible(vTvLimit, -1)
                        }
                        // The click handler is bound for every head, even when the button ends up
                        // hidden.
                        RxClick.click(this, vTvLimit) {
                            onClick(it)
                        }
                    } else {
                        BaseUtils.setVisible(vTvLimit, -1)
                    }
                }
            }
        }
        // Search is offered only while browsing. Every browse instance in the stack receives code
        // 52, so each compares its fileId with the static curFileId set in onResume. Example: with
        // levels "0" and "17" open and "17" on top, only the "17" instance opens the results
        // screen.
        if (option == -1) {
            BaseUtils.setVisible(vLySearch, 1)
            RxBus.instance().registerRxBus<String>(this, 52) {
                if (fileId == curFileId) startSearch(this, model, cloudType, 4, it)
            }
        } else {
            BaseUtils.setVisible(vLySearch, -1)
        }
        // Picker modes replace the back arrow with a right-hand cancel text. onTvRightClick
        // finishes only this instance.
        when (option) {
            // Move-target mode. At the department root the bar stays hidden; elsewhere it shows
            // the move bar.
            0 -> {
                BaseUtils.setVisible(vRvOption, 1)
                when (cloudType) {
                    2 -> {
                        if (isFirstLevel) {
                            BaseUtils.setVisible(vRvOption, -1)
                        } else {
                            BaseUtils.setVisible(vRvOption, 1)
                            mOptionBatchAdapter.notifyMove()
                        }
                    }
                    1 -> {
                        mOptionBatchAdapter.notifyMove()
                    }
                }
                BaseUtils.setVisible(vIvAddFile, -1)
                BaseUtils.setVisible(vLyDownload, -1)
                mHeaderLayout?.setTvRight("取消")
                mHeaderLayout.hideIvLeft()
            }

            // Department share-target mode. At the department root no bar is shown.
            2 -> {
                if (isFirstLevel) {
                    BaseUtils.setVisible(vRvOption, -1)
                } else {
                    BaseUtils.setVisible(vRvOption, 1)
                    mOptionBatchAdapter.notifyDepart()
                }
                BaseUtils.setVisible(vIvAddFile, -1)
                BaseUtils.setVisible(vLyDownload, -1)
                mHeaderLayout?.setTvRight("取消")
                mHeaderLayout.hideIvLeft()
            }
            // Personal share-target mode; the bar is always shown.
            1 -> {
                BaseUtils.setVisible(vRvOption, 1)
                mOptionBatchAdapter.notifyPerson()
                BaseUtils.setVisible(vIvAddFile, -1)
                BaseUtils.setVisible(vLyDownload, -1)
                mHeaderLayout?.setTvRight("取消")
                mHeaderLayout.hideIvLeft()
            }
            // Search-results mode. isSearch=1 goes into every request, and the header is swapped
            // for an input. Each new search overwrites fileName and reloads this same instance
            // instead of opening another.
            4 -> {
                isSearch = 1
                BaseUtils.setVisible(vLySearchInput, 1)
                BaseUtils.setVisible(mHeaderLayout, -1)
                BaseUtils.setVisible(vLyLimit, -1)
                vLySearchInput.setContent(fileName)
                vLySearchInput.setOnSearch(this) {
                    fileName = it
                    request()
                }
            }
            // Target mode for saving the file cached under "msgToCloud"; its bar item reads that
            // cache.
            3 -> {
                BaseUtils.setVisible(vRvOption, 1)
                when (cloudType) {
                    2 -> {
                        if (isFirstLevel) {
                            BaseUtils.setVisible(vRvOption, -1)
                        } else {
                            BaseUtils.setVisible(vRvOption, 1)
                            mOptionBatchAdapter.notifyMsgToCloud()
                        }
                    }
                    1 -> {
                        mOptionBatchAdapter.notifyMsgToCloud()
                    }
                }
                BaseUtils.setVisible(vIvAddFile, -1)
                BaseUtils.setVisible(vLyDownload, -1)
                mHeaderLayout?.setTvRight("取消")
                mHeaderLayout.hideIvLeft()
            }
            5 -> {
                BaseUtils.setVisible(vLyLimit, -1)
                BaseUtils.setVisible(vIvAddFile, -1)
                BaseUtils.setVisible(vLyDownload, -1)
            }
        }
        // The adapter is attached before its mode fields are set. Rows only arrive later through
        // setObserve.
        vRvContent.addAdapter(mCloudDiskListAdapter)
        vRvContent.setAdapter()
        mCloudDiskListAdapter.option = option
        mCloudDiskListAdapter.optionIds = optionIds
        mCloudDiskListAdapter.orgId = orgId
        mCloudDiskListAdapter.fromType = fromType
        // Long-press selection works only while browsing and only on the personal disk. Department
        // users enter selection through the add dialog's file-management entry, which also checks
        // isHasLimit.
        mCloudDiskListAdapter.setOnItemLongClickListener { _, _, t ->
            if (option != -1) return@setOnItemLongClickListener
            when (t) {
                is CloudDiskModel -> {
                    when (cloudType) {
                        1 -> {
                            mCloudDiskListAdapter.setSelected(true)
                            BaseUtils.setVisible(vRvOption, 1)
                            mOptionBatchAdapter.notifyData()
                            BaseUtils.setVisible(vLine, 1)
                        }
                    }
                }
            }
        }
        mCloudDiskListAdapter.setOnItemOption { title, model ->
            onItemOption(title, model)
        }
        RxClick.click(this, vIvAddFile) {
            onClick(it)
        }
        RxClick.click(this, vLySearch) {
            onClick(it)
        }
        vLyDownload.register(this)
        vRvOption.addAdapter(mOptionBatchAdapter)
        vRvOption.setAdapter()
        // Bar items are dispatched by t.toString(), so each label here must equal the text of the
        // items the OptionBatchAdapter notify methods produce.
        mOptionBatchAdapter.setOnItemClickListener { _, _, t ->
            when (t.toString()) {
                "移动到该目录" -> {
                    show()
                    // A root instance has no model, so moving here sends parentId "0"; otherwise
                    // it sends this folder's id. On success mMoveFileType posts code 16.
                    val parentId = if (model == null) "0" else fileId
                    mViewModel?.moveFile(optionIds, parentId, cloudType)
                }
                "全选" -> {
                    mCloudDiskListAdapter.selectedAll()
                }
                "取消" -> {
                    mCloudDiskListAdapter.cancel()
                    optionBatchcacenl()
                }
                "移动" -> {
                    // Personal disk: open a new root picker instance with the selected ids.
                    // Department disk: first request the target tree for the first selected row's
                    // orgId with flag 1; the mselectByParentIdInfo observer then opens the picker.
                    val ids = mCloudDiskListAdapter.selectedIds
                    if (ids.isNullOrEmpty()) {
                        ToastUtils.showToast("请选择要移动的文件")
                        return@setOnItemClickListener
                    }
                    val orgId = mCloudDiskListAdapter.selectedList[0].orgId
                    if (cloudType == 1) start(this, cloudType, null, 0, ids)
                    else {
                        show()
                        mViewModel?.selectByParentId(orgId, 1)
                    }
                }
                "删除" -> {
                    val ids = mCloudDiskListAdapter.selectedIds

                    if (ids.isNullOrEmpty()) {
                        ToastUtils.showToast("请选择要删除的文件")
                        return@setOnItemClickListener
                    }
                    PromptDialog(this).setContent("是否删除文件").setLeft("取消").setRight("删除").setRightListener {
                        // The ids are read again when the user confirms, so the request uses the
                        // selection as it stands at that moment.
                        val ids = mCloudDiskListAdapter.selectedIds
                        show()
                        mViewModel?.deleteFile(ids, cloudType)
                    }.show()
                }
                "新建文件夹" -> {
                    CreateFileDialog(this).setRight("新建").setOnRight {
                        if (it.isEmpty()) {
                            ToastUtils.showToast("文件名不能为空")
                            return@setOnRight
                        }
                        show()
                        mViewModel?.createorUploadFile(it, model, cloudType, 1)
                    }.show()
                }
                "共享至个人云盘" -> {
                    // Example: fromType 0 → 2, fromType 3 → 5.
                    val optionType = if (fromType == 0) 2 else 5
                    show()
                    mViewModel?.shareToOtherCloud(optionIds, fileId, optionType)
                }
                "共享至部门云盘" -> {
                    show()
                    // Example: orgId "" → 1, "-1" → 4, "12" → 3.
                    val optionType = if (orgId.isEmpty()) 1 else {
                        if (orgId == "-1") 4 else 3
                    }
                    mViewModel?.shareToOtherCloud(optionIds, fileId, optionType)
                }
                "保存到该目录" -> {
                    // When nothing is cached under "msgToCloud", this item does nothing.
                    val hashMap = CacheHelper.getVar().getModel("msgToCloud", LocalMedia::class.java)
                    if (hashMap != null) {
                        show()
                        mViewModel?.createorUploadFile(hashMap.fileName, model, cloudType, 2, hashMap.realPath, 1)
                    }
                }
            }
        }
        setUiLoadLayout()
        request()
        setRxBus()
    }

    override fun onTvRightClick() {
        finish()
    }

    /**
     * Only browse-mode instances claim curFileId, so a picker on top never receives the code-52
     * search results.
     */
    override fun onResume() {
        super.onResume()
        if (option == -1) curFileId = fileId
    }

    /**
     * Does nothing unless the adapter is in selection mode. It is called after deletes, moves,
     * share refreshes and before opening the add dialog.
     */
    private fun optionBatchcacenl() {
        if (mCloudDiskListAdapter.isSelectedStatus) {
            mCloudDiskListAdapter.setSelected(false)
            BaseUtils.setVisible(vRvOption, -1)
            BaseUtils.setVisible(vLine, -1)
        }
    }

    /**
     * Handles the menu of a single row. model here is that row, not the folder this screen shows.
     */
    private fun onItemOption(title: String, model: CloudDiskModel) {
        when (title) {
            "重命名" -> {
                CreateFileDialog(this).setTitle("重命名").setRight("确定").setOnRight {
                    if (it.isEmpty()) {
                        ToastUtils.showToast("文件名不能为空")
                        return@setOnRight
                    }
                    show()
                    mViewModel?.renameFile(model, it, cloudType)
                }.show()
            }
            "删除" -> {
                val msg = if (model.type == 1) "是否删除该文件夹" else "是否删除该文件"
                PromptDialog(this).setContent(msg).setLeft("取消").setRight("删除").setRightListener {
                    show()
                    mViewModel?.deleteFile(model.id ?: "", cloudType)
                }.show()
            }
            "移动" -> {
                // Personal disk: open a root picker with this row's id. Department disk: keep the
                // id in curMoveId and request the tree with flag 0. The observer then uses
                // curMoveId when isSelected is 0, otherwise the adapter's selected ids.
                if (cloudType == 1) start(this, cloudType, null, 0, model.id ?: "")
                else {
                    show()
                    curMoveId = model.id ?: ""
                    mViewModel?.selectByParentId(model.orgId, 0)
                }
            }
            "共享至个人云盘" -> {
                // Opens a new instance as a share-target picker at the personal root, passing the
                // row id as optionIds. The picker's share item then calls shareToOtherCloud.
                start(this, 1, optionIds = model.id ?: "", option = 1)
            }
            "共享至部门云盘" -> {
                start(this, 2, optionIds = model.id ?: "", option = 2, orgId = model.orgId ?: "")
            }
            "共享至共享云盘" -> {
                // The flag makes the code-13 handler act once on the next contact selection; that
                // handler clears it afterwards.
                isShareToShareCloud = true
                RouterHelper.builOrignSelected(this, 6, "")
            }
            "发送到聊天" -> {
                val entity = FileEntity()
                entity.url = model.downloadLink
                entity.file_name = model.fileName
                // The size string is parsed to an Int; a null or unparsable value gives -1.
                entity.file_size = model.size?.toIntOrNull() ?: -1
                RouterHelper.buildRepeat(this, entity)
            }
        }
    }

    /**
     * 0 for normal loads, 1 once in search mode; passed to both request calls.
     */
    private var isSearch = 0

    private val mDialogAdd: ItemBottomDialog by lazy {
        ItemBottomDialog()
    }

    /**
     * Icons and titles are parallel arrays matched by index. The personal disk shows entries 0 and
     * 1; the department disk shows all four.
     */
    private val itemBottomDataIcon: Array<Int> by lazy {
        arrayOf(R.drawable.ic_cloud_file, R.drawable.ic_upload_file, R.drawable.ic_upload_cloud, R.drawable.ic_file_manage)
    }

    private val itemBottomDataTitle: Array<String> by lazy {
        arrayOf("新建文件夹", "上传文件", "云盘上传", "文件管理")
    }

    private fun onClick(v: View) {
        when (v) {
            vTvLimit -> {
                if (model?.parentId == "0") {
                    DepartMemberSettingAct.start(this, model)
                } else {
                    if (isThird == 1) {
                        FileLimitAct.start(this, model)
                    }
                }
            }
            vIvAddFile -> {
                val list = arrayListOf<ItemModel>()
                when (cloudType) {
                    1 -> {
                        itemBottomDataIcon.forEachIndexed { index, i ->
                            if (index < 2) {
                                list.add(ItemModel().also {
                                    it.setTitle(itemBottomDataTitle[index])
                                    it.setResource(i)
                                })
                            }
                        }
                    }
                    2 -> {
                        itemBottomDataIcon.forEachIndexed { index, i ->
                            list.add(ItemModel().also {
                                it.setTitle(itemBottomDataTitle[index])
                                it.setResource(i)
                            })
                        }
                    }
                }
                // Opening the add dialog first leaves any batch selection.
                mCloudDiskListAdapter.cancel()
                optionBatchcacenl()
                mDialogAdd.setDatas(list)
                mDialogAdd.setonItemClickListener { _, _, t ->
                    when (t?.title) {
                        "新建文件夹" -> CreateFileDialog(this).setOnRight {
                            show()
                            mViewModel?.createorUploadFile(it, model, cloudType, 1)
                        }.setRight("确定").show()
                        "上传文件" -> FileSystemHelper.instance().start(this)
                        "云盘上传" -> {
                            FileSelectedAct.start(this, 1, null, 1, fileId)
                        }
                        "文件管理" -> {
                            // At the department root this entry does nothing. Elsewhere, only
                            // users passing isHasLimit enter selection mode.
                            if (isFirstLevel) return@setonItemClickListener
                            if (isHasLimit()) {
                                mCloudDiskListAdapter.setSelected(true)
                                BaseUtils.setVisible(vRvOption, 1)
                                mOptionBatchAdapter.notifyData()
                                BaseUtils.setVisible(vLine, 1)
                            }
                        }
                    }
                }
                mDialogAdd.show(supportFragmentManager, "mDialogAdd")
            }
            // The keyword chosen there returns through the code-52 subscription registered in
            // initView.
            vLySearch -> RouterHelper.buildCommonSearch(this, 52)
        }
    }

    /**
     * Holds the id of a single row being moved on the department disk, between selectByParentId
     * and its observer.
     */
    private var curMoveId: String? = null

    /**
     * Loads the current folder, narrowed by fileName and isSearch. A cloudType other than 1 or 2
     * loads nothing.
     */
    override fun request() {
        when (cloudType) {
            1 -> mViewModel?.reqUserCloud(fileId, fileName, isSearch)
            2 -> mViewModel?.reqDepartCloud(fileId, fileName, isSearch)
        }
    }

    fun isHasLimit(): Boolean {
        return isHasLimit(model)
    }

    /**
     * True for the department head named by cloudAdmin, or when the user id appears as a whole
     * entry in the comma-separated manager id lists. Example: groupManagerIds "5,19" with user "9"
     * → false; with user "19" → true.
     */
    fun isHasLimit(model: CloudDiskModel?): Boolean {
        if (LoginHelper.instance().isDepartmentHead(model?.cloudAdmin)) return true
        val userId = LoginHelper.instance().id
        return model?.groupManagerIds?.split(",")?.contains(userId) == true
                || model?.outGroupManagerIds?.split(",")?.contains(userId) == true
    }

    /**
     * Filters loaded rows by mode. Mode 2 keeps rows the user manages whose orgId differs from
     * orgId. Modes 0 and 3 drop rows listed in optionIds, and on the department disk also rows the
     * user cannot manage. Example: optionIds "a,b" and rows a,b,c → c. Other modes show the list
     * unchanged.
     */
    override fun setObserve() {
        mViewModel?.let {
            observe(it.mPersonCloudDiskList) {
                when (option) {
                    2 -> {
                        val list = it?.filter {
                            isHasLimit(it) && it.orgId != orgId
                        }
                        vRvContent.setAdapter(mCloudDiskListAdapter, list)
                    }
                    3 -> {
                        val ids = optionIds.split(",")
                        val list = it?.filter {
                            !ids.contains(it.id)
                        }
                        if (cloudType == 1) {
                            vRvContent.setAdapter(mCloudDiskListAdapter, list)
                        } else {
                            val list = list?.filter(fun(it: CloudDiskModel): Boolean {
                                return isHasLimit(it)
                            })
                            vRvContent.setAdapter(mCloudDiskListAdapter, list)
                        }

                    }
                    0 -> {
                        val ids = optionIds.split(",")
                        val list = it?.filter {
                            !ids.contains(it.id)
                        }
                        if (cloudType == 1) {
                            vRvContent.setAdapter(mCloudDiskListAdapter, list)
                        } else {
                            val list = list?.filter(fun(it: CloudDiskModel): Boolean {
                                return isHasLimit(it)
                            })
                            vRvContent.setAdapter(mCloudDiskListAdapter, list)
                        }

                    }
                    else -> {
                        vRvContent.setAdapter(mCloudDiskListAdapter, it)
                    }
                }
            }
            observe(it.mselectByParentIdInfo) {
                // Opens the move target picker as a new instance at the returned model, with
                // option 0.
                if (it?.isSelected == 0) start(this, cloudType, it, option = 0, optionIds = curMoveId)
                else start(this, cloudType, it, option = 0, optionIds = mCloudDiskListAdapter.selectedIds)
            }
            observe(it.mDeleteFile) {
                // Leaves selection mode before reloading, so the bar does not stay open over the
                // refreshed list.
                optionBatchcacenl()
                ToastUtils.showToast("删除成功")
                request()
            }
            observe(it.mShareInfo) {
                ToastUtils.showToast("分享成功")
            }
            observe(it.mRenamFileInfo) {
                request()
                ToastUtils.showToast("修改成功")
            }
            observe(it.mCreateUpFile) {
                when (it) {
                    1 -> ToastUtils.showToast("创建文件夹成功")
                    2 -> ToastUtils.showToast("上传文件成功")
                    else -> {
                        ToastUtils.showToast("保存文件成功")
                        // Every instance registered for code 55 in setRxBus finishes, so the whole
                        // stack of folder screens closes.
                        RxBus.instance().post(55, 1)
                    }
                }
                request()
            }
            observe(it.mMoveFileType) {
                ToastUtils.showToast("移动文件成功")
                // Code 16 reloads browse instances and finishes picker instances (see setRxBus),
                // closing the picker chain and leaving the source list refreshed.
                RxBus.instance().post(16, 1)
            }
            observe(it.mOtherShreInfo) {
                ToastUtils.showToast("添加成功")
                RxBus.instance().post(16, 1)
            }
        }
    }

    /**
     * Builds an upload from the picked file. info holds the JSON of this folder's model (null at
     * the root), and unique is the current time in milliseconds. UploadHelper runs the upload, and
     * its listener in setRxBus matches info back to this folder.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        FileSystemHelper.instance().callBack(this, requestCode, data)?.let {
            val uploadModel = UploadModel().also { model ->
                model.setType(cloudType)
                model.setContentLength(it.size)
                model.setFileName(it.fileName)
                model.setPath(it.path)
                model.setRealPath(it.realPath)
                model.setInfo(BaseUtils.toJson(this.model))
                model.setUnique(System.currentTimeMillis().toString())
            }
            UploadHelper.instance().start(uploadModel)
        }
    }

    private var isShareToShareCloud = false

    private fun setRxBus() {
        // Any code-55 post closes this instance, whatever its mode.
        RxBus.instance().registerRxBus<Int>(this, 55) {
            finish()
        }
        RxBus.instance().registerRxBus<Int>(this, 16) {
            if (option == -1) { //刷新
                optionBatchcacenl()
                request()
            } else {
                finish()
            }
        }
        // Registered only at the root or directly under it. Code 21 carries updated manager ids. A
        // child copies them into its own model so isHasLimit reflects them; the root copies them
        // into the adapter's curCloudDiskModel and redraws.
        if (isFirstLevel || mCloudDiskListAdapter.isThirdLevel == 1) {
            RxBus.instance().registerRxBus<CloudDiskModel>(this, 21) {
                if (mCloudDiskListAdapter.isThirdLevel == 1) {
                    model?.outGroupManagerIds = it.outGroupManagerIds
                    model?.groupManagerIds = it.groupManagerIds
                }
                if (isFirstLevel) {
                    mCloudDiskListAdapter.curCloudDiskModel?.outGroupManagerIds = it.outGroupManagerIds
                    mCloudDiskListAdapter.curCloudDiskModel?.groupManagerIds = it.groupManagerIds
                    mCloudDiskListAdapter.notifyDataSetChanged()
                }
            }
        }
        RxBus.instance().registerRxBus<List<ContactModel>>(this, 13) {
            // Acts only after the share-to-shared-cloud row action set the flag. It joins the
            // selected contact ids with commas and clears the flag.
            if (isShareToShareCloud) {
                val ids = it.map { it.id ?: "" }
                val userIds = TextUtils.join(",", ids)
                show()
                mViewModel?.shareToShareCloud(mCloudDiskListAdapter.optionModel?.id ?: "", userIds, cloudType)
                isShareToShareCloud = false
            }
        }
        RxBus.instance().registerRxBus<List<ContactModel>>(this, 13) {
            if (isShareToShareCloud) {
                val ids = it.map { it.id ?: "" }
                val userIds = TextUtils.join(",", ids)
                show()
                mViewModel?.shareToShareCloud(mCloudDiskListAdapter.optionModel?.id ?: "", userIds, cloudType)
                isShareToShareCloud = false
            }
        }
        // Only on the department disk, for folders with isThird 1 or directly under the root. Code
        // 24 carries a new outGroupOrgIds string for the adapter's current row or this folder's
        // model.
        if ((isThird == 1 || mCloudDiskListAdapter.isThirdLevel == 1) && cloudType == 2) {
            RxBus.instance().registerRxBus<String>(this, 24) {
                if (mCloudDiskListAdapter.isThirdLevel == 1) {
                    mCloudDiskListAdapter.curCloudDiskModel?.outGroupOrgIds = it
                    mCloudDiskListAdapter.notifyDataSetChanged()
                }
                if (isThird == 1) model?.outGroupOrgIds = it
            }
        }

        RxBus.instance().registerRxBus<Int>(this, 27) {
            request()
        }

        // Code 56 carries a folder id, and only the instance showing that folder reloads.
        RxBus.instance().registerRxBus<String>(this, 56) {
            if (it == fileId) request()
        }

        UploadHelper.instance().registerListener {
            if (it == null) return@registerListener
            // The id comes from the JSON stored in setInfo. A root upload stored a null model, so
            // a missing id maps to "0" and the root instance reloads.
            val id = BaseUtils.fromJson(it.info, CloudDiskModel::class.java)?.id ?: "0"
            if (id == fileId) {
                request()
            }
        }

    }

    /**
     * On a failed request the list is cleared, not left with stale rows.
     */
    override fun onFailed(code: Int) {
        super.onFailed(code)
        vRvContent.setAdapter(mCloudDiskListAdapter, null)
    }


    companion object {
        /**
         * Static, so it is shared by every instance. It starts at "-1", so no instance matches
         * until one resumes in browse mode.
         */
        var curFileId = "-1"
        /**
         * Null arguments are written with the same defaults the lazy readers use, so an omitted
         * argument behaves like a missing extra.
         */
        fun start(act: AbsActivity, type: Int, model: CloudDiskModel? = null, option: Int? = null, optionIds: String? = null, orgId: String? = null, isThird : Int? = null, fromType: Int = 0) {
            val intent = Intent(act, CloudDiskListAct::class.java)
            intent.putExtra("type", type)
            intent.putExtra("option", option ?: -1)
            intent.putExtra("optionIds", optionIds ?: "")
            intent.putExtra("orgId", orgId ?: "")
            intent.putExtra("isThird", isThird ?: 0)
            intent.putExtra("fromType", fromType)
            intent.putExtra("model", model)
            act.startActivity(intent)
        }

        /**
         * optionIds, orgId, isThird and fromType are not written here, so a search screen gets
         * their lazy defaults.
         */
        fun startSearch(act: AbsActivity, model: CloudDiskModel? = null, type: Int, option: Int? = null, fileName: String? = null) {
            val intent = Intent(act, CloudDiskListAct::class.java)
            intent.putExtra("type", type)
            intent.putExtra("model", model)
            intent.putExtra("option", option ?: -1)
            intent.putExtra("option", option ?: -1)
            intent.putExtra("fileName", fileName ?: "")
            act.startActivity(intent)
        }
    }

    /**
     * Declared down here but first assigned in initView, before any request uses it.
     */
    private var fileName: String = ""

    override fun onDestroy() {
        // Removes the upload listener before teardown.
        UploadHelper.instance().unRegisterListener()
        super.onDestroy()
    }

}
