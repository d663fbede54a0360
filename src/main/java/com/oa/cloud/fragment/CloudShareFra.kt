/*
 * Shows one tab of shared cloud files, whose tab index comes from the arguments, and lets the user
 * search, reshare, send, delete or set permissions on them. lazyLoad starts the first request and
 * registers RxBus listeners. setObserve pushes each loaded list to the adapter and caches it in
 * saveDate for local search. Deleting a file posts event 27, and the listener for that event
 * requests the list again.
 */
package com.oa.cloud.fragment

import android.os.Bundle
import com.oa.cloud.R
import com.oa.cloud.activity.CloudDiskListAct
import com.oa.cloud.activity.LimitPersonListAct
import com.oa.cloud.adapter.CloudShareListAdapter
import com.oa.cloud.model.CloudShareModel
import com.oa.cloud.viewmodel.CloudShareViewModel
import com.briverel.base.base.fragment.LazyFragment
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.ToastUtils
import com.briverel.common.helper.router.RouterHelper
import com.briverel.common.widget.dialog.PromptDialog
import kotlinx.android.synthetic.main.fra_cloud_share.*
import zcim.lib.imservice.entity.FileEntity

class CloudShareFra : LazyFragment<CloudShareViewModel>() {

    /**
     * Defaults to 1. The same value is the type passed to reqShareCloud, and deleteFile receives
     * it offset by 2.
     */
    private val index by lazy {
        arguments?.getInt("index") ?: 1
    }
    /**
     * Kept so that a later event 17 can write new shareObjectIds onto the model the user acted on.
     */
    private var mSelectedModel: CloudShareModel? = null

    private val mCloudShareListAdapter: CloudShareListAdapter by lazy({ CloudShareListAdapter(mContext, index) })

    /**
     * saveDate holds the last full list from the view model. searchDate holds the filtered subset
     * and is rebuilt on every query.
     */
    private val saveDate: MutableList<CloudShareModel> by lazy({ mutableListOf<CloudShareModel>() })
    private val searchDate: MutableList<CloudShareModel> by lazy({ mutableListOf<CloudShareModel>() })

    override fun getViewModel(): CloudShareViewModel {
        return LViewModelProviders(CloudShareViewModel::class.java)
    }

    override fun lazyLoad() {
        request()
        setRxBus()
    }

    override fun getLayoutId() = R.layout.fra_cloud_share

    override fun initView(savedInstanceState: Bundle?) {
        vRvContent.addAdapter(mCloudShareListAdapter)
        vRvContent.setAdapter()
        setUiLoadLayout()
        mCloudShareListAdapter.setOnItemOption { title, model ->
            onItemOption(title, model ?: return@setOnItemOption)
        }
        // An empty query restores the full list. Otherwise only files whose non-null fileName
        // contains the query are shown, and the match is case-sensitive.
        vLySearch.setOnSearch(mContext) {
            if (it.isEmpty()) {
                vRvContent.setAdapter(mCloudShareListAdapter, saveDate)
            } else {
                searchDate.clear()
                saveDate.forEach { data ->
                    if (data.fileName?.contains(it) == true) {
                        searchDate.add(data)
                    }
                }
                vRvContent.setAdapter(mCloudShareListAdapter, searchDate)
            }
        }
    }

    override fun request() {
        mViewModel?.reqShareCloud(index)
    }

    private fun onItemOption(title: String, model: CloudShareModel) {
        // Stored before the title is checked, so a title with no branch still changes the
        // selection.
        mSelectedModel = model
        when (title) {
            "共享至个人云盘" -> CloudDiskListAct.start(mContext, 1, null, 1, model.id ?: "", null, null, 1)
            "共享至部门云盘" -> CloudDiskListAct.start(mContext, 2, null, 2, model.id
                    ?: "", "-1")
            "发送到聊天" -> {
                val entity = FileEntity()
                entity.url = model.downloadLink
                entity.file_name = model.fileName
                // A missing or non-numeric size becomes -1.
                entity.file_size = model.size?.toIntOrNull() ?: -1
                RouterHelper.buildRepeat(mContext, entity)
            }
            "删除" -> {
                PromptDialog(mContext)
                        .setContent("是否删除该文件")
                        .setLeft("取消")
                        .setRight("删除")
                        .setRightListener {
                            show()
                            // The type sent is index plus 2, so tab 1 sends 3.
                            mViewModel?.deleteFile(model.id ?: "", index + 2)
                        }.show()
            }
            "权限设置" -> LimitPersonListAct.start(mContext, 0, model)
        }
    }

    override fun setObserve() {
        observe(mViewModel?.mShareCloudList) { list ->
            vRvContent.setAdapter(mCloudShareListAdapter, list)
            // A null list is still passed to the adapter, but the search cache keeps its previous
            // contents.
            if (list != null) {
                saveDate.clear()
                saveDate.addAll(list)
            }
        }
        observe(mViewModel?.mDeleteFile) {
            ToastUtils.showToast("删除成功")
            RxBus.instance().post(27,1)
        }
    }

    private fun setRxBus() {
        // On tab 2 a share event reloads the list. Other tabs update the selected model in place
        // without a request.
        RxBus.instance().registerRxBus<CloudShareModel>(this, 17) {
            if (index == 2) {
                request()
            } else {
                mSelectedModel?.shareObjectIds = it.shareObjectIds
            }
        }
        // Event 26 triggers a reload only on tab 1.
        if (index == 1) {
            RxBus.instance().registerRxBus<Int>(this, 26) {
                request()
            }
        }
        RxBus.instance().registerRxBus<Int>(this, 27) {
            request()
        }
    }

}
