/*
 * Shows a chat session's image messages full-screen, one PhotoView per message in a swipeable
 * pager, opened at the message whose id came in the intent. initView finds that message's index
 * and hands it to initViewPager. initViewPager builds the views, the long-press option menu and
 * the adapter. The page-selected listener keeps mCurrentPosition up to date, and both the download
 * button and the long-press menu rely on it or on each view's tag to find the message to act on.
 * Saving, collecting, QR scanning and cloud upload each run asynchronously and report back with
 * toasts or by opening another screen.
 */
package com.oa.message.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.photoview.PhotoView
import com.oa.message.MessageAct
import com.oa.message.R
import com.oa.message.utils.MsgHelper
import com.oa.message.viewmodel.MessageVM
import com.yzq.zxinglibrary.ZxingHelper
import com.briverel.base.Config
import com.briverel.base.base.activity.BaseActivity
import com.briverel.base.https.DownFileSubscriber
import com.briverel.base.https.HttpProvider
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.GlideHelper
import com.briverel.base.utils.ToastUtils
import com.briverel.common.helper.cache.CacheHelper
import com.briverel.common.helper.router.RouterHelper
import com.briverel.common.ui.adapter.ViewPageAdapter
import com.briverel.common.ui.model.CollectModel
import com.briverel.common.utils.CommonUtils
import com.briverel.common.utils.ScreenshotUtils
import com.briverel.common.widget.dialog.BottomDialog
import java.io.File
import kotlinx.android.synthetic.main.act_image_preview.*
import org.jetbrains.anko.doAsync
import zcim.lib.DB.DBInterface
import zcim.lib.DB.entity.MessageEntity
import zcim.lib.imservice.entity.ImageMessage

class ImagePreViewAct : BaseActivity<MessageVM>() {

    private val sessionKey: String? by lazy { intent.getStringExtra("sessionKey") }
    /**
     * A value of 0 adds the jump-back-to-chat option to the long-press menu. Any other value
     * leaves it out.
     */
    private val type by lazy { intent.getIntExtra("type", 0) }
    /**
     * Loaded once from the database on first access. Its order sets both the pager pages and the
     * indices used by vImageViews, the view tags and mCurrentPosition.
     */
    private val msglist by lazy { DBInterface.instance().searchMsgByDisplayType(sessionKey, 2) }
    /**
     * Holds one slot per message. A slot stays null when its message is not an ImageMessage.
     */
    private val vImageViews by lazy { arrayOfNulls<PhotoView>(msglist?.size ?: 0) }
    private val mOptionDialog by lazy { BottomDialog() }
    /**
     * Index of the page currently shown. photoSave reads it to decide which image to save.
     */
    private var mCurrentPosition = 0

    override fun getViewModel() = LViewModelProviders(MessageVM::class.java)

    override fun getLayoutId() = R.layout.act_image_preview

    override fun initView(savedInstanceState: Bundle?) {
        val idStr = intent.getStringExtra("msgId")
        // A missing or non-numeric id becomes 0.
        msgId = idStr?.toIntOrNull() ?: 0


        // Stays -1 when no message in msglist has the requested id, and that value is passed on
        // unchanged.
        var position = -1
        var item: MessageEntity?
        for (index in msglist.indices) {
            item = msglist[index]
            if (item.msgId == msgId) {
                position = index
                break
            }
        }

        initViewPager(msglist, position)

        RxClick.click(this, vIvDownload) {
            photoSave()
        }
    }

    private var msgId = 0

    /**
     * Wraps the image's remote url and local path in a CollectModel and opens the forwarding
     * screen with it.
     */
    private fun repeatMsg(msg: ImageMessage) {
        val model = CollectModel()
        model.msgType = 6
        model.content = msg.url
        model.path = msg.path
        MessageRepeatAct.start(this, model)
    }


    /**
     * Builds a PhotoView for each ImageMessage at the same index as its list entry. It loads the
     * remote url, or the local path when the url is empty.
     */
    private fun initViewPager(list: MutableList<MessageEntity>, position: Int) {
        //初始化imageView
        for (index in vImageViews.indices) {
            val item = list[index]
            if (item is ImageMessage) {
                val url = item.url
                vImageViews[index] = PhotoView(this)
                vImageViews[index]!!.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                vImageViews[index]!!.scaleType = ImageView.ScaleType.FIT_CENTER
                if (url.isNullOrEmpty()) {
                    GlideHelper.instance().load(vImageViews[index]!!, item.path)
                } else {
                    GlideHelper.instance().load(vImageViews[index]!!, url)
                }

                // The index is stored as the view's tag so the long-press handler can find its
                // message again.
                vImageViews[index]!!.tag = index


                // A tap closes the preview with no exit animation, the same as pressing back.
                vImageViews[index]!!.setOnViewTapListener { v, x, y ->
                    finish()
                    overridePendingTransition(0, 0)
                }
                vImageViews[index]!!.setOnLongClickListener { vIv ->
                    val pos = vIv.tag?.toString()?.toIntOrNull() ?: 0
                    val curItem = list[pos]
                    if (curItem is ImageMessage) {
                        // Kept in the field because the collect and jump-to-chat actions read
                        // msgId after the dialog closes.
                        msgId = curItem.msgId

                        val actions: MutableList<String> =
                            mutableListOf("转发", "收藏", "保存到个人云盘", "保存到部门云盘", "识别图片二维码")

                        if (type == 0) {
                            actions.add("定位到聊天位置")
                        }

                        mOptionDialog.setDatas(actions)
                        // The dialog passes the chosen label as mTag, and the branch runs on that
                        // label text.
                        mOptionDialog.setonItemClickListener { mView, mPos, mTag ->
                            when (mTag) {
                                "保存图片" -> photoSave()
                                "转发" -> repeatMsg(item)
                                "收藏" -> {
                                    // Looks the message up again by session key and id, then
                                    // passes it to the view model. The success toast comes from
                                    // the observer in setObserve.
                                    val msg = DBInterface.instance()
                                        .searchMsgByMsgIdAndSessionKey(sessionKey, msgId.toString())
                                    show()
                                    mViewModel?.collect(msg)
                                }
                                "识别图片二维码" -> {
                                    show()
                                    doAsync {
                                        val curUrl = curItem.url
                                        // GIFs are not scanned and count as having no QR code.
                                        // Otherwise the bitmap already shown in the view is
                                        // decoded off the main thread.
                                        val r = if (BaseUtils.isGif(if (curUrl.isNullOrEmpty()) curItem.path else url)) {
                                            null
                                        } else {
                                            // The result is null when the drawable is not a
                                            // BitmapDrawable, for example before loading has
                                            // finished.
                                            val bmp = (vImageViews[index]!!.drawable as? BitmapDrawable)?.bitmap
                                            if (bmp == null) null else ZxingHelper.scan(bmp)
                                        }
                                        runOnUiThread {
                                            dismiss()
                                            // Results are shown back on the UI thread, opening the
                                            // decoded text through MsgHelper.
                                            if (r == null) ToastUtils.showToast("不存在二维码") else MsgHelper.instance().openQR(this@ImagePreViewAct, r.getText())
                                        }
                                    }
                                }

                                "保存到个人云盘" -> {
                                    if (item is ImageMessage) {
                                        uploadCloud(item, 0)
                                    }
                                }
                                "保存到部门云盘" -> {
                                    if (item is ImageMessage) {
                                        uploadCloud(item, 1)
                                    }
                                }

                                "定位到聊天位置" -> {
                                    MessageAct.start(this, sessionKey, msgId)
                                }
                            }
                            // The dialog is closed after whichever action runs.
                            mOptionDialog.dismiss()
                        }

                        mOptionDialog.show(supportFragmentManager, "mOptionDialog")
                    }
                    true
                }
            }

            // Rebuilds the adapter with all views and the starting index, then copies the pager's
            // resulting current item into mCurrentPosition.
            BaseUtils.setVisible(viewGroup, -1)
            val viewPagerAdapter = ViewPageAdapter(vImageViews, position, viewPager, viewGroup)
            viewPager.adapter = viewPagerAdapter
            viewPager.currentItem = position
            mCurrentPosition = viewPager.currentItem
            viewPagerAdapter.setOnPageSelectedListener{
                mCurrentPosition = it
            }
        }
    }

    /**
     * Downloads the image to a file through Glide and caches it as a LocalMedia under "msgToCloud"
     * for the cloud list screen. type 0 (personal) opens that screen with 1, and type 1
     * (department) opens it with 2.
     */
    private fun uploadCloud(msg: ImageMessage, type: Int) {
        val fileNameByUrl = CommonUtils.getFileNameByUrl(msg.url)
        GlideHelper.instance().loadasFile(this, msg.url) {
            val media = LocalMedia()
            media.realPath = it.path
            media.fileName = fileNameByUrl
            media.size = it.length()
            CacheHelper.getVar().putModel("msgToCloud", media)
            RouterHelper.buildCloudList(this, type + 1)
        }
    }


    override fun setObserve() {


        // Runs only when the view model publishes a collect result.
        observe(mViewModel?.mCollectInfo) {
            ToastUtils.showToast("收藏成功")
        }
    }


    /**
     * Saves the image on the current page to Config.path_pic.
     */
    private fun photoSave() {
        val position: Int = mCurrentPosition
        // Ignores an out-of-range position so the list lookup cannot throw.
        if (position >= msglist.size) {
            return
        }
        val msg = msglist[position]
        if (msg is ImageMessage) {
            val url = msg.url

            val fileName: String = CommonUtils.getFileNameByUrl(url)


            // GIFs are downloaded byte-for-byte so their animation is kept. Other images are
            // decoded by Glide and written out as a bitmap.
            if (BaseUtils.isGif(url)) {
                HttpProvider.downFile(this, url, object : DownFileSubscriber(fileName, Config.path_pic) {
                    override fun onSuccess(file: File) {
                        ToastUtils.showToast("保存成功")
                    }

                    override fun onError(err: Throwable) {
                        super.onError(err)
                        ToastUtils.showToast("保存失败")
                    }

                    override fun progress(current: Long, total: Long) {}
                })
            } else {
                GlideHelper.instance().loadasBitmap(this, url, object : GlideHelper.onResourceReadyListener {
                    override fun onResourceReady(bitmap: Bitmap?) {
                        bitmap?.let {
                            // A null bitmap produces no toast.
                            ToastUtils.showToast(if (ScreenshotUtils.saveBitmapToSD(this@ImagePreViewAct, bitmap, Config.path_pic, fileName, true)) "保存成功" else "保存失败")
                        }
                    }
                })
            }
        }
    }

    /**
     * Closes without the default transition animation, matching the tap-to-close behaviour.
     */
    override fun onBackPressed() {
        finish()
        overridePendingTransition(0, 0)
    }

    override fun isUseHeader() = false

    override fun isUseStatus() = false

    companion object {
        /**
         * The message id is passed as a string, and initView parses it back to an Int.
         */
        fun start(context: Context, view: View, sessionKey: String, msgId: String, type: Int = 0) {
            val intent = Intent(context, ImagePreViewAct::class.java)
            intent.putExtra("sessionKey", sessionKey)
            intent.putExtra("msgId", msgId)
            intent.putExtra("type", type)
            // The screen grows from the center of the tapped view. For a view 200x100 the
            // animation starts at (100, 50) with a zero starting size.
            val scale =
                ActivityOptionsCompat.makeScaleUpAnimation(view, view.width / 2, view.height / 2, 0, 0)
            // If starting with the animation options throws IllegalArgumentException, the activity
            // is started again without them.
            try {
                ActivityCompat.startActivity(context, intent, scale.toBundle())
            } catch (e: java.lang.IllegalArgumentException) {
                e.printStackTrace()
                context.startActivity(intent)
            }
        }
    }
}
