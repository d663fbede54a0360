/*
 * Builds a work dashboard inside a pull-to-refresh container: a rotating banner, a paged
 * application grid with a dot indicator, a vertical notice ticker and a list of info items, topped
 * by a greeting and avatar header. initView wires views to lazily created adapters and fires
 * request, which asks the view model for four requests combined through zipRequest. setObserve
 * then pushes each returned live value into its adapter. A reload comes from pulling down or from
 * RxBus event 104, and onCompleted ends the refresh animation.
 */
package com.oa.work

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.oa.work.activity.PageManageAct
import com.oa.work.adapter.ApplicationItemAdapter
import com.oa.work.adapter.BannerAdapter
import com.oa.work.adapter.NoticeBannerAdapter
import com.oa.work.adapter.work.WorkInfoAdapter
import com.oa.work.viewmodel.WorkVM
import com.tencent.shadow.PluginUtils
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.briverel.base.base.fragment.BaseFragment
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.DensityUtils
import com.briverel.base.utils.GlideHelper
import com.briverel.common.helper.db.info.InfoItemHelper
import com.briverel.common.utils.DateUtils
import com.briverel.common.utils.LoginHelper
import com.briverel.common.widget.recyclerview.adapter.MultiType
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler
import kotlinx.android.synthetic.main.fra_work.*
import zcim.lib.IM
import zcim.lib.imservice.IMClient

class WorkFra : BaseFragment<WorkVM>() {

    override fun getViewModel(): WorkVM = LViewModelProviders(WorkVM::class.java)

    override fun getLayoutId(): Int = R.layout.fra_work

    override fun isUseHeader(): Boolean = false


    private val mBannerAdapter by lazy { BannerAdapter(mContext) }
    /**
     * Lazy, so mContext and mViewModel are read on first use in initView; the cast throws if
     * mViewModel is still null at that point.
     */
    private val mApplicationItemAdapter by lazy { ApplicationItemAdapter(mContext, mViewModel as WorkVM) }
    private val mNoticeBannerAdapter by lazy { NoticeBannerAdapter(mContext) }
    private val mWorkInfoAdapter by lazy { WorkInfoAdapter(mContext, mViewModel as WorkVM) }


    override fun initView(savedInstanceState: Bundle?) {
        initHeader()
        vRefresh.setViewPager(true)
        vRefresh.setPtrHandler(object : PtrHandler {
            override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View?, header: View?): Boolean {
                // Pulling starts a refresh only while the header reports it is at the top.
                return vLyHeader.isTop()
            }

            override fun onRefreshBegin(frame: PtrFrameLayout?) {
                request()
            }

        })
        vLyHeader.attachToHeaderTopView(vRvWork)
        // The banner turns every 6000 ms, with a 12 dp page margin converted to pixels.
        vBanner.setAutoTurningTime(6000L).setPageMargin(DensityUtils.dp2px(12f), 0).setAdapter(mBannerAdapter)
        vWidgetIndicator.setPointSelectColor(BaseUtils.getColor(R.color.cl_4A4D63))
        vWidgetIndicator.setPointColor(BaseUtils.getColor(R.color.cl_CACFD4))
        vApp.bindIndicator(vWidgetIndicator)
        vApp.setAdapter(mApplicationItemAdapter)
        // 1 = vertical orientation
        vNotices.setOrientation(1).setAutoTurningTime(6000L).setAdapter(mNoticeBannerAdapter)
        vRvWork.adapter = mWorkInfoAdapter
        setUiLoadLayout()
        // Loads data once when the view is built; later loads come from pulling or the RxBus
        // event.
        request()
        setRxBus()
    }

    override fun onCompleted() {
        // The safe call skips ending the refresh when the view is null.
        vRefresh?.refreshComplete()
    }

    override fun onResume() {
        super.onResume()
        // Rotation runs only between onResume and onPause, so hidden carousels do not keep
        // turning.
        vBanner.startTurning()
        vNotices.startTurning()
    }

    override fun onPause() {
        super.onPause()
        vBanner.stopTurning()
        vNotices.stopTurning()
    }

    override fun request() {
        mViewModel?.run {
            // All four results come back through the live values observed in setObserve, not
            // through this call.
            zipRequest(getMobileApplicationList(), reqBanner(), getAppComponentList(), queryUnReadNoticeList())
        }
    }

    override fun setObserve() {
        // The diff is applied against the banner's wrapping parentAdapter rather than
        // mBannerAdapter itself.
        observe(mViewModel?.mBannerList) { mBannerAdapter.notifyItemsByDiff(it, vBanner.parentAdapter as RecyclerView.Adapter<BaseViewHolder>) }
        observe(mViewModel?.unReadNoticeInfo) {
            // A null or empty notice list and a non-empty one pass different visibility flags to
            // vSlyNotices; only the non-empty case updates the ticker.
            if (it.isNullOrEmpty()) {
                BaseUtils.setVisible(vSlyNotices, -1)
            } else {
                BaseUtils.setVisible(vSlyNotices, 1)
                mNoticeBannerAdapter.notifyItemsByDiff(it, vNotices.parentAdapter as RecyclerView.Adapter<BaseViewHolder>)
            }
        }
        observe(mViewModel?.mWorkItemList) {
            //重新设置appList
            mApplicationItemAdapter.notifyApplication(it)
            // The count is set after notifyApplication so the indicator reflects the new item
            // count.
            vApp.setCount(mApplicationItemAdapter.itemCount)

        }
        observe(mViewModel?.infoItemInfo) {
            //保存
            InfoItemHelper.get().insertOrReplaceInTx(it)
            val mIds = it?.map { model -> model.id }
            val mCopyList = InfoItemHelper.get().queryByIds(mIds)
            // Clearing before notifyItems replaces the whole list instead of appending to it.
            mWorkInfoAdapter.clear()
            mWorkInfoAdapter.notifyItems(mCopyList as MutableList<MultiType>?)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the plugin when the view is destroyed.
        PluginUtils.instance().release()
    }


    override fun onIvRightClick() {
        PageManageAct.start(mContext)
    }

    private fun setRxBus() {
        RxBus.instance().registerRxBus(this, 104) { request() }
    }

    //================================================= Header ============================================================



    private fun initHeader() {
        setPrompt()
        mHeaderLayout?.setIvRight(R.drawable.ic_work_sort, 20, 20)
        RxClick.click(this, vIvHeader) {
            // Tapping the avatar posts event 102 with value 1.
            RxBus.instance().post(102, 1)
        }
        setMineValue()
        // Event 43 reloads the avatar without rebuilding the header.
        RxBus.instance().registerRxBus(this, 43) { setMineValue() }
    }

    private fun setPrompt() {
        // Picks a greeting by the current hour: for example, hour 14 falls in 13 until 16, and
        // hours 18 to 23 reach the else branch.
        val prefix = when (DateUtils.getCurHour()) {
            in 0 until 6 -> "凌晨"
            in 6 until 11 -> "上午"
            in 11 until 13 -> "中午"
            in 13 until 16 -> "下午"
            in 16 until 18 -> "傍晚"
            else -> "晚上"
        }
        vTvStart.text = prefix + "好~"
    }

    private fun setMineValue() {
        val user = LoginHelper.instance().user
        user?.let {
            // The avatar from the IM contact is preferred, falling back to the user's own icon;
            // nothing loads when no user is logged in.
            val entity = IMClient.getInstance().findContact(IM.getInstance().imServiceConnector, it.idInt)
            if (entity != null) {
                GlideHelper.instance().loadCircle(vIvHeader, entity.avatar)
            } else {
                GlideHelper.instance().loadCircle(vIvHeader, it.icon)
            }

        }
    }


}
