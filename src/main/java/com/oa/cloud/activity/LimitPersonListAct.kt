/*
 * Shows and edits a list of people tied to a cloud item: type 0 edits the share recipients of a
 * CloudShareModel, type 1 edits the in-group managers of a CloudDiskModel, and any other type
 * edits its out-of-group managers. The screen is opened through the companion start methods. It
 * reads the stored comma-joined id string for its type and asks the view model to load the
 * matching contacts. Removals from the list and selection results arriving over RxBus all go
 * through update. update writes the new id string back into the model and saves it through the
 * view model. The save observers then toast, broadcast the model and reload the list.
 */
package com.oa.cloud.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.cloud.R
import com.oa.cloud.model.CloudDiskModel
import com.oa.cloud.model.CloudShareModel
import com.oa.cloud.viewmodel.LimitPersonListViewModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.base.activity.BaseActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.GlideHelper
import com.briverel.base.utils.ToastUtils
import com.briverel.common.helper.router.RouterHelper
import com.briverel.common.ui.model.ContactModel
import com.briverel.common.widget.dialog.PromptDialog
import com.briverel.common.widget.recyclerview.SuperRecyclerView

/**
 * The type extra chooses the title, the description, which id field is read and written, and which
 * save call is made.
 */
class LimitPersonListAct : BaseActivity<LimitPersonListViewModel>() {

    override fun getViewModel(): LimitPersonListViewModel =
        LViewModelProviders(LimitPersonListViewModel::class.java)

    override fun getLayoutId() = R.layout.act_limit_person_list

    companion object {
        /**
         * Stores the share model under "model"; the share branch expects type 0 here.
         */
        fun start(
            act: AbsActivity,
            type: Int,
            model: CloudShareModel?
        ) {
            val intent = Intent(act, LimitPersonListAct::class.java)
            intent.putExtra("model", model)
            intent.putExtra("type", type)
            act.startActivity(intent)
        }

        /**
         * Stores the disk model under "diskModel"; it is read when type is not 0.
         */
        fun start(
            act: AbsActivity,
            type: Int,
            model: CloudDiskModel?
        ) {
            val intent = Intent(act, LimitPersonListAct::class.java)
            intent.putExtra("diskModel", model)
            intent.putExtra("type", type)
            act.startActivity(intent)
        }
    }

    /**
     * Resolved on first access from the launching intent; it is null when that extra is absent.
     */
    private val mCloudShareModel by lazy {
        intent.getParcelableExtra<CloudShareModel>("model")
    }
    private val mCloudDiskModel by lazy {
        intent.getParcelableExtra<CloudDiskModel>("diskModel")
    }
    private val type by lazy {
        intent.getIntExtra("type", 0)
    }

    private val mLimitPersonAdapter by lazy {
        LimitPersonAdapter()
    }
    /**
     * Set in initView from whichever model matches the type, and sent with every save; it stays
     * empty if that model is null.
     */
    var id = ""

    inner class LimitPersonAdapter : BaseAdapter<ContactModel>() {


        /**
         * Null ids become empty entries, so the ids "a", null and "b" give "a,,b".
         */
        fun getIds() = TextUtils.join(",", getDatas().map {
            it.id ?: ""
        })

        override fun inflaterItemLayout(viewType: Int): Int = R.layout.adapter_limit_person_list
        override fun bindData(holder: BaseViewHolder, position: Int, model: ContactModel) {
            val ivPortrait = holder.getView<ImageView>(R.id.vIvPortrait)
            val tvName = holder.getView<TextView>(R.id.vTvName)
            val ivDel = holder.getView<ImageView>(R.id.vIvDel)
            val tvPart = holder.getView<TextView>(R.id.vTvPart)

            GlideHelper.instance().loadCircle(ivPortrait, model.icon)
            tvName.text = model.name
            // Any type other than 0 or 1 gets the third prompt, which matches the else branches in
            // getids and update.
            val typeStr = if (type == 0) "确定要移除此成员文件共享权限？"
            else if (type == 1) "确定要删除组内管理员？"
            else "确定要删除组外管理员？"
            // Only the out-of-group list shows each person's organisation name.
            if (type == 2)
                tvPart.text = model.orgName.orEmpty()
            else
                BaseUtils.setVisible(tvPart, -1)
            RxClick.click(ivDel) {
                val builder = run {
                    PromptDialog(this@LimitPersonListAct)
                        .setContent(
                            typeStr
                        )
                        .setLeft("取消")
                        .setRight("移除")
                }
                // Keeps every entry whose id differs from the tapped one, so duplicates of that id
                // go too. The result is saved at once through update, and the rows change only
                // when the reload comes back.
                builder.setRightListener {
                    update(
                        getDatas().filter {
                            it.id != model.id
                        },
                    )
                }.show()
            }
        }

        override fun onItemClickListener(itemView: View, pos: Int, model: ContactModel) {

        }
    }

    /**
     * Yields null when the needed model is missing, and initView treats that the same as an empty
     * string.
     */
    private fun getids() = if (type == 0)
        mCloudShareModel?.shareObjectIds
    else if (type == 1)
        mCloudDiskModel?.groupManagerIds
    else
        mCloudDiskModel?.outGroupManagerIds

    override fun initView(savedInstanceState: Bundle?) {
        if (type == 0) {
            mHeaderLayout?.setIvTitleTv("文件共享权限", "添加")
            findViewById<TextView>(R.id.vTvDec).text = "公司内谁能看到这个文件"
            id = mCloudShareModel?.id.orEmpty()
        } else if (type == 1) {
            mHeaderLayout?.setIvTitleTv("组内管理员", "添加")
            findViewById<TextView>(R.id.vTvDec).text = "部门内谁可以管理这个云盘（最多添加5人）"
            id = mCloudDiskModel?.id.orEmpty()
        } else if (type == 2) {
            mHeaderLayout?.setIvTitleTv("组外管理员", "添加")
            findViewById<TextView>(R.id.vTvDec).text = "部门外谁可以管理这个云盘"
            id = mCloudDiskModel?.id.orEmpty()
        }

        findViewById<SuperRecyclerView>(R.id.vRvContent).addAdapter(mLimitPersonAdapter)
        findViewById<SuperRecyclerView>(R.id.vRvContent).setAdapter()
        val ids = getids()
        // With no stored ids the adapter gets null data and no request is made; otherwise the
        // loading layout is shown before fetching.
        if (ids.isNullOrEmpty()) {
            findViewById<SuperRecyclerView>(R.id.vRvContent).setAdapter(
                mLimitPersonAdapter, null
            )
        } else {
            setUiLoadLayout()
            request()
        }
        setRxBus()
    }

    /**
     * The share and out-of-group branches open the shared selector with a numeric mode and the
     * current ids as the preselection. The out-of-group branch also passes the disk's orgId. The
     * in-group branch opens GroupInnerSelectedAct instead.
     */
    override fun onTvRightClick() {
        if (type == 0) {
            RouterHelper.builOrignSelected(this, 5, mLimitPersonAdapter.getIds())
        } else if (type == 1) {
            GroupInnerSelectedAct.start(this, mCloudDiskModel)
        } else if (type == 2) {
            RouterHelper.builOrignSelected(
                this,
                7,
                mCloudDiskModel?.outGroupManagerIds.orEmpty(),
                mCloudDiskModel?.orgId.orEmpty()
            )
        }
    }

    override fun request() {
        // Loads contacts for the id string of the current type, and sends "" when none is stored.
        mViewModel?.reqContactListbyIds(getids() ?: "")
    }

    /**
     * Lists posted under code 13 or code 19 are both taken as the full new member set and saved
     * through update.
     */
    private fun setRxBus() {
        RxBus.instance()
            .registerRxBus(
                this,
                13
            ) { list: List<ContactModel> -> update(list) }
        RxBus.instance()
            .registerRxBus(
                this,
                19
            ) { list: List<ContactModel> ->
                update(list)
            }
    }

    override fun setObserve() {
        val mViewModel = mViewModel

        // Each result replaces the adapter's data, so the screen always reflects the last reload.
        observe(mViewModel?.mContactList) {
            findViewById<SuperRecyclerView>(R.id.vRvContent).setAdapter(mLimitPersonAdapter, it)
        }

        // After a share save the updated share model is posted under code 17, and the list is
        // fetched again.
        observe(mViewModel?.mShareInfo) {
            ToastUtils.showToast("操作成功")
            RxBus.instance().post(17, mCloudShareModel)
            request()
        }

        // After a disk save the updated disk model is posted under code 21, and the list is
        // fetched again.
        observe(mViewModel?.mUpdate) {
            ToastUtils.showToast("操作成功")
            RxBus.instance().post(21, mCloudDiskModel)
            request()
        }

    }

    /**
     * A null list saves an empty id string. Contacts with ids "3" and "8" save "3,8".
     */
    fun update(list: List<ContactModel>?) {
        val ids = list?.map { it.id ?: "" } ?: emptyList()
        val idString = TextUtils.join(",", ids)
        if (type == 0) {
            // The model is changed before the call, so the reload after a successful save reads
            // the new ids.
            mCloudShareModel?.shareObjectIds = idString
            show()
            mViewModel?.shareToShareCloud(id, idString)
        } else if (type == 1) {
            mCloudDiskModel?.groupManagerIds = idString
            show()
            mViewModel?.updateDepartmentCloud(id, idString)
        } else {
            mCloudDiskModel?.outGroupManagerIds = idString
            show()
            mViewModel?.updateDepartmentCloudOut(id, idString)
        }
    }


}
