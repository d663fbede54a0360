/*
 * Shows the folders and files of one cloud disk, chosen by cloudType, with a multi-select mode and
 * a per-row "more" menu. In select mode, rows show checkboxes and a tap toggles isSelected between
 * 1 and 0, which selectedIds and selectedList read back. In browsing mode, tapping a folder opens
 * CloudDiskListAct and passes the option state on, and tapping a file opens OpenFileAct. The more
 * menu's items depend on cloudType, on whether the row is a folder and on act.isHasLimit(). The
 * chosen item reaches the callback set by setOnItemOption.
 */
package com.oa.cloud.adapter

import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.cloud.R
import com.oa.cloud.activity.CloudDiskListAct
import com.oa.cloud.activity.OpenFileAct
import com.oa.cloud.model.CloudDiskModel
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.utils.BaseUtils
import com.briverel.common.utils.CommonUtils
import com.briverel.common.widget.dialog.BottomDialog

/**
 *  云盘
 */
class CloudDiskListAdapter(val act: CloudDiskListAct, val cloudType: Int) : BaseAdapter<CloudDiskModel>() {
    override fun inflaterItemLayout(viewType: Int) = R.layout.adapter_cloud_disk_list

    /**
     * Only forwarded to CloudDiskListAct when a folder is opened.
     */
    var isThirdLevel = 0
    /**
     * When true, rows show checkboxes and hide the more button, and taps toggle selection instead
     * of navigating.
     */
    var isSelectedStatus = false

    /**
     * A single dialog serves all rows; each more-click resets its title and items, and sets a
     * listener after show that replaces the previous row's.
     */
    private val mDialogSelected by lazy { BottomDialog() }

    /**
     * Only redraws the rows; existing isSelected flags are kept.
     */
    fun setSelected(isSelected: Boolean) {
        this.isSelectedStatus = isSelected
        notifyDataSetChanged()
    }

    /**
     * isSelected uses 1 for selected and 0 for not selected.
     */
    fun selectedAll() {
        getDatas().forEach {
            it.isSelected = 1
        }
        notifyDataSetChanged()
    }

    fun cancel() {
        getDatas().forEach {
            it.isSelected = 0
        }
        notifyDataSetChanged()
    }

    /**
     * For example, selected ids a and b give "a,b", and no selection gives an empty string.
     */
    val selectedIds: String get() = getDatas().filter { it.isSelected == 1 }.map { it.id }.let {
        TextUtils.join(",", it)
    }

    val selectedList: List<CloudDiskModel> get() = getDatas().filter { it.isSelected == 1 }
    var orgId = ""
    var optionIds = ""
    var optionModel: CloudDiskModel? = null
    var fromType = 0

    /**
     * -1 means normal browsing; values 0 to 5 hide the more button and change how taps are handled
     * in onItemClickListener.
     */
    var option = -1
    override fun bindData(holder: BaseViewHolder, position: Int, model: CloudDiskModel) {
        val mIvIcon = holder.getView<ImageView>(R.id.vIvIcon)
        val mTvTitle = holder.getView<TextView>(R.id.vTvTitle)
        val mIvMore = holder.getView<ImageView>(R.id.vIvMore)
        val mTvFileSize = holder.getView<TextView>(R.id.vTvFileSize)
        val mCbSelected = holder.getView<CheckBox>(R.id.vCbSelected)

        // Type 1 marks a folder; null or any other type is treated as a file.
        if (model.type == null || model.type != 1) {
            mIvIcon.setImageResource(CommonUtils.getIconByEndWith(model.fileName))
            // cloudType 1 shows only the size; other types add the sharer's userName (empty if
            // null) and the share label.
            if (cloudType == 1) {
                mTvFileSize.text = CommonUtils.getMB(model.size)
            } else mTvFileSize.text = CommonUtils.getMB(model.size) + " " + (model.userName ?: "") + " 分享"
        } else {
            mIvIcon.setImageResource(R.drawable.ic_cloud_file)
            if (cloudType == 1) {
                mTvFileSize.text = model.createTime + " 创建"
            } else mTvFileSize.text = (model.userName ?: "") + " " + model.createTime + " 创建"
        }

        mTvTitle.text = model.fileName
        if (isSelectedStatus) {
            mCbSelected.isChecked = model.isSelected == 1
            BaseUtils.setVisible(mCbSelected, 1)
            BaseUtils.setVisible(mIvMore, -1)
        } else {
            BaseUtils.setVisible(mCbSelected, -1)
            if (option == -1) {
                when (cloudType) {
                    1 -> {
                        BaseUtils.setVisible(mIvMore, 1)
                    }
                    2 -> {
                        // With cloudType 2, the more button is hidden at the first level.
                        if (act.isFirstLevel) {
                            BaseUtils.setVisible(mIvMore, -1)
                        } else BaseUtils.setVisible(mIvMore, 1)
                    }
                }
            } else when (option) {
                // Each handled option value, 0 through 5, hides the more button.
                0 -> BaseUtils.setVisible(mIvMore, -1)
                1 -> BaseUtils.setVisible(mIvMore, -1)
                2 -> BaseUtils.setVisible(mIvMore, -1)
                3 -> BaseUtils.setVisible(mIvMore, -1)
                4, 5 -> BaseUtils.setVisible(mIvMore, -1)
            }
            // Bound again on every bind, so the handler captures the model of the row currently
            // shown.
            RxClick.click(mIvMore) {
                mDialogSelected.setTitle(model.fileName ?: "")
                // Any cloudType other than 1 or 2 gets no dialog; for type 2 without
                // act.isHasLimit(), only sharing and sending items are offered.
                when (cloudType) {
                    1 -> {
                        mDialogSelected.setDatas(
                                if (model.type == 1) {
                                    arrayOf("重命名", "移动", "共享至部门云盘", "删除")
                                } else {
                                    arrayOf("移动", "共享至部门云盘", "共享至共享云盘", "发送到聊天", "删除")
                                })
                        mDialogSelected.show(act.supportFragmentManager, "mDialogSelected")
                    }
                    2 -> {
                        mDialogSelected.setDatas(
                                (
                                        if (model.type == 1)
                                            if (act.isHasLimit()) arrayOf("重命名", "移动", "共享至个人云盘", "共享至部门云盘", "删除")
                                            else arrayOf("共享至个人云盘")
                                        else {
                                            if (act.isHasLimit())
                                                arrayOf("移动", "共享至个人云盘", "共享至部门云盘", "共享至共享云盘", "发送到聊天", "删除")
                                            else arrayOf("共享至个人云盘", "共享至共享云盘", "发送到聊天")
                                        })
                        )
                        mDialogSelected.show(act.supportFragmentManager, "mDialogSelected")
                    }
                }
                // optionModel is set before the callback, so the callback can read which row was
                // chosen; the tag is passed on as a string.
                mDialogSelected.setonItemClickListener { any, position, tag ->
                    optionModel = model
                    this@CloudDiskListAdapter.item?.invoke(tag.toString(), model)
                }
            }
        }
    }

    /**
     * Stays null until setOnItemOption is called; until then, menu choices reach no one because of
     * the safe call.
     */
    private var item: ((option: String, m: CloudDiskModel) -> Unit)? = null

    fun setOnItemOption(item: (option: String, m: CloudDiskModel) -> Unit) {
        this.item = item
    }

    var curCloudDiskModel: CloudDiskModel? = null

    override fun onItemClickListener(itemView: View?, position: Int, model: CloudDiskModel) {
        // Records the last tapped row in either mode.
        if (curCloudDiskModel?.id != model.id) curCloudDiskModel = model
        if (!isSelectedStatus) {
            when (model.type) {
                1 -> {
                    // With options 4 and 5, the subfolder opens with option 5 and without
                    // optionIds, orgId, isThirdLevel or fromType.
                    if (option == 4 || option == 5) {
                        CloudDiskListAct.start(act, cloudType, model, 5)
                    } else {
                        CloudDiskListAct.start(act, cloudType, model, option, optionIds, orgId, isThirdLevel, fromType)
                    }
                }
                else -> {
                    // Files open only when option is -1, 4 or 5; taps on files are ignored under
                    // other options.
                    if (option == -1 || option == 4 || option == 5) OpenFileAct.start(act, cloudType, model)
                }
            }
        } else {
            // 0 becomes 1, and any other value becomes 0.
            model.isSelected = if (model.isSelected == 0) 1 else 0
            notifyDataSetChanged()
        }

    }

    /**
     * Long presses do nothing.
     */
    override fun onItemLongClickListener(itemView: View?, position: Int, model: CloudDiskModel?) {
    }
}
