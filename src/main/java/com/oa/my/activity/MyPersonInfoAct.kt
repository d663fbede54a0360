/*
 * Displays the signed-in user's profile and lets them edit the avatar, extension number and email.
 * initView routes three click targets to onClick and calls request, which loads user info; the
 * mLoginInfo observer then fills the fixed rows and rebuilds the department and manager rows. Each
 * edit calls modify with a type code (0 avatar, 2 extension, 3 email). The mModifyInfo observer
 * switches on that code to update LoginHelper and the matching view, then posts RxBus event 43.
 */
package com.oa.my.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.oa.message.R
import com.oa.my.viewmodel.MyPersonInfoViewModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.base.activity.BaseActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.GlideHelper
import com.briverel.common.utils.LoginHelper
import com.briverel.common.utils.UploadHelper
import com.briverel.common.widget.common.ItemEnterLayout
import com.briverel.common.widget.dialog.BottomDialog
import com.briverel.common.widget.dialog.InputDialog
import com.briverel.common.widget.image.PictrueHelper
import zcim.lib.imservice.manager.IMContactManager

/*
* 个人信息
* */
class MyPersonInfoAct : BaseActivity<MyPersonInfoViewModel>() {


    /**
     * Built on the first portrait tap and reused afterwards, so each tap reassigns its options and
     * listener before showing it.
     */
    private val mDialogSelImg: BottomDialog by lazy(LazyThreadSafetyMode.NONE) { BottomDialog() }
    /**
     * Set in the upload callback and read by the type-0 branch of the mModifyInfo observer, so it
     * must be assigned before modify(..., 0) is called; it stays null until an upload finishes.
     */
    var iconUrl: String? = null


    companion object {
        fun start(act: AbsActivity) {
            act.startActivity(Intent(act, MyPersonInfoAct::class.java))
        }
    }

    override fun getViewModel(): MyPersonInfoViewModel = LViewModelProviders(MyPersonInfoViewModel::class.java)

    override fun getLayoutId(): Int = R.layout.act_my_person_info


    override fun initView(savedInstanceState: Bundle?) {
        mHeaderLayout?.setIvTitle("个人信息")
        RxClick.click(this, findViewById<RelativeLayout>(R.id.vLyPortrait)) {
            onClick(it)
        }
        RxClick.click(this, findViewById<ItemEnterLayout>(R.id.vLyPhone)) {
            onClick(it)
        }
        RxClick.click(this, findViewById<ItemEnterLayout>(R.id.vLyEmail)) {
            onClick(it)
        }
        setUiLoadLayout()
        request()

    }

    /**
     * Finds the branch by comparing the clicked view with each looked-up view in turn; a view that
     * matches none of the three does nothing.
     */
    private fun onClick(view: View) {
        if (view == findViewById<RelativeLayout>(R.id.vLyPortrait)) {
            mDialogSelImg.datas = arrayOf("拍照", "相册选择")
            // The chosen option's which value is passed straight to startAvatar, and the picked
            // images' real paths are then uploaded.
            mDialogSelImg.setonItemClickListener { dialog, which, data ->
                PictrueHelper.instance().startAvatar(this, which) {
                    UploadHelper.instance().post(this, it.map { it.realPath }) { files, isFinish ->
                        if (isFinish && !files.isNullOrEmpty()) {
                            // Acts only once the upload reports finished with at least one file,
                            // and uses just the first file. A null url becomes "", and a null id
                            // is sent to modify as "".
                            iconUrl = files[0].url ?: ""
                            show()
                            mViewModel?.modify(files[0].id ?: "", 0)
                        }
                    }
                }
            }
            mDialogSelImg.show(supportFragmentManager, "mDialogSelImg")
        } else if (view == findViewById<ItemEnterLayout>(R.id.vLyPhone)) {
            // Content equal to "未填写" is prefilled as empty, so the dialog opens blank instead of
            // showing that text as an editable value.
            val content = if (findViewById<ItemEnterLayout>(R.id.vLyPhone).getContent() != "未填写")
                findViewById<ItemEnterLayout>(R.id.vLyPhone).getContent() else ""
            InputDialog(this)
                    .setTitle("分机号")
                    .setContentHint("请输入分机号")
                    .setContent(content)
                    .setInputHeight(R.dimen.y40)
                    .setLeft("取消")
                    .setRight("确定")
                    .setRightListener { content ->
                        show()
                        // Type 2 matches the observer branch that writes the result back into
                        // vLyPhone.
                        mViewModel?.modify(content, 2)
                    }
                    .show()
        } else if (view == findViewById<ItemEnterLayout>(R.id.vLyEmail)) {
            val content = if (findViewById<ItemEnterLayout>(R.id.vLyEmail).getContent() != "未填写")
                findViewById<ItemEnterLayout>(R.id.vLyEmail).getContent() else ""
            InputDialog(this)
                    .setTitle("邮箱")
                    .setInputHeight(R.dimen.y40)
                    .setContentHint("请输入邮箱")
                    .setContent(content)
                    .setLeft("取消")
                    .setRight("确定")
                    .setRightListener { content ->
                        show()
                        // Type 3 matches the observer branch that writes the result back into
                        // vLyEmail.
                        mViewModel?.modify(content, 3)
                    }
                    .show()
        }
    }

    override fun request() {
        mViewModel?.reqUserInfo()
    }


    override fun setObserve() {
        // The avatar branch uses iconUrl, not it.content. A type outside 0, 2 and 3 skips the
        // when, but event 43 is still posted.
        observe(mViewModel?.mModifyInfo) {
            when (it.type) {
                0 -> {
                    LoginHelper.instance().update(iconUrl, it.type)
                    // The uid is read from LoginHelper's user right after the local update, then
                    // used to refresh the IM contact avatar.
                    val uid = LoginHelper.instance().user.idInt
                    IMContactManager.instance().updateContactAvatar(uid, iconUrl)
                    GlideHelper.instance().loadCircle(findViewById<ImageView>(R.id.vIvPortrait), iconUrl)
                }
                2 -> {
                    LoginHelper.instance().update(it.content, it.type)
                    findViewById<ItemEnterLayout>(R.id.vLyPhone).setContent(it.content)
                }
                3 -> {
                    LoginHelper.instance().update(it.content, it.type)
                    findViewById<ItemEnterLayout>(R.id.vLyEmail).setContent(it.content)
                }

            }
            RxBus.instance().post(43, 1)

        }
        observe(mViewModel?.mLoginInfo) {
            it?.let {
                GlideHelper.instance().loadCircle(findViewById<ImageView>(R.id.vIvPortrait), it.icon)
                findViewById<ItemEnterLayout>(R.id.vLyName).setContent(it.name)
                findViewById<ItemEnterLayout>(R.id.vLyJobName).setContent(it.jobName)
                findViewById<ItemEnterLayout>(R.id.vLyMobile).setContent(it.mobile)
                findViewById<ItemEnterLayout>(R.id.vLyPhone).setContent(it.telephone)
                findViewById<ItemEnterLayout>(R.id.vLyEmail).setContent(it.email)
                findViewById<ItemEnterLayout>(R.id.vLyDuty).setContent(it.dutyNames)

                // orgNames comes first, then each deputyOrgNameList entry; a null value adds
                // nothing, so rows are numbered only over entries that are present.
                val parts = ArrayList<String>()
                it.orgNames?.let { parts.add(it) }
                it.deputyOrgNameList?.let { parts.addAll(it) }


                // Clearing first keeps a repeated mLoginInfo emission from appending duplicate
                // department rows.
                findViewById<LinearLayout>(R.id.vLyParts).removeAllViews()
                parts.forEachIndexed { index, s ->
                    val mItemEnterLayout = ItemEnterLayout(this)
                    mItemEnterLayout.setTitle("部门${(index + 1)}")
                    mItemEnterLayout.hideEnter(true)
                    // Only the last comma-separated segment is shown, e.g. "A,B,C" displays "C"; a
                    // value without a comma is shown whole.
                    mItemEnterLayout.setContent(s.split(",").last())
                    findViewById<LinearLayout>(R.id.vLyParts).addView(mItemEnterLayout)
                }

                findViewById<LinearLayout>(R.id.vLyManagerNames).removeAllViews()
                // managers is null only when managerNames is null. An empty string splits to [""],
                // which is not empty, so it gives one row titled "直属上级1" with empty content rather
                // than the placeholder row.
                val managers = it.managerNames?.split(",")
                // With no managers, one unnumbered "直属上级" row with null content is added, so the
                // section never shows up empty.
                if (managers.isNullOrEmpty()) {
                    val mItemEnterLayout = ItemEnterLayout(this)
                    mItemEnterLayout.setTitle("直属上级")
                    mItemEnterLayout.hideEnter(true)
                    mItemEnterLayout.setContent(null)
                    findViewById<LinearLayout>(R.id.vLyManagerNames).addView(mItemEnterLayout)
                } else {
                    // Each comma-separated name gets its own row, numbered from 1; e.g. "X,Y"
                    // yields "直属上级1" = X and "直属上级2" = Y.
                    managers.forEachIndexed { index, s ->
                        val mItemEnterLayout = ItemEnterLayout(this)
                        mItemEnterLayout.setTitle("直属上级${(index + 1)}")
                        mItemEnterLayout.hideEnter(true)
                        mItemEnterLayout.setContent(s)
                        findViewById<LinearLayout>(R.id.vLyManagerNames).addView(mItemEnterLayout)
                    }
                }

            }
        }
    }


}
