/*
 * Previews a file described by the FileModel passed as the "params" intent extra. The local copy
 * lives under Config.path, named "id_name", or just "name" when there is no id. A cached copy is
 * shown directly when an id exists; otherwise the file is downloaded from its url first. Display
 * uses TbsReaderView, and when that cannot handle the file type a fallback panel offers to open it
 * in another app. Once a file is shown, the header's right icon opens a menu to save it to the
 * download folder, forward it, or open it externally. Every path goes through fileIn, which
 * rejects names that resolve outside their base directory.
 */
package com.briverel.common.ui.fragment

import android.os.Bundle
import android.text.TextUtils
import android.widget.FrameLayout

import androidx.fragment.app.FragmentActivity

import com.tencent.smtt.sdk.TbsReaderView
import com.briverel.base.Config
import com.briverel.base.base.activity.RxActivity
import com.briverel.base.base.fragment.AbsFragment
import com.briverel.base.permission.XXPermissions
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.rxhttp.RxHttpHelper
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.ToastUtils
import com.briverel.common.R
import com.briverel.common.helper.router.RouterHelper
import com.briverel.common.ui.model.FileModel
import com.briverel.common.utils.CommonUtils
import com.briverel.common.utils.FileUtils
import com.briverel.common.widget.dialog.BottomDialog

import java.io.File

import kotlinx.android.synthetic.main.fra_preview_file.*

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

import zcim.lib.imservice.entity.FileEntity

class PreviewFileFra : AbsFragment(), TbsReaderView.ReaderCallback {
    private val mTbsReaderView by lazy { TbsReaderView(mContext, this) }
    private val params: FileModel? by lazy {
        mContext.intent.getParcelableExtra<FileModel>("params")
    }
    /**
     * For example, id "42" and name "a.pdf" give "42_a.pdf"; an empty id gives "a.pdf", and
     * missing params give null.
     */
    private val fileName by lazy { if (params?.id.isNullOrEmpty()) params?.name else "${params?.id}_${params?.name}" }


    override fun getLayoutId(): Int {
        return R.layout.fra_preview_file
    }

    override fun initView(savedInstanceState: Bundle?) {
        mHeaderLayout?.setIvTitle(params?.name)
        vLyRoot.addView(mTbsReaderView, FrameLayout.LayoutParams(-1, -1))

        vTvIcon.setImageResource(CommonUtils.getIconByEndWith(params?.name))
        vTvName.text = params?.name

        init()
    }

    /**
     * Base and name are joined with no separator in between. The allowed directory is the parent
     * of the canonical base plus "_". For example, base "/d/x/" and name "../y" resolve to "/d/y",
     * which is not under "/d/x/", so null is returned.
     */
    private fun fileIn(base: String?, name: String?): File? {
        val file = File(base + name)
        val dir = File(base + "_").canonicalFile.parentFile ?: return null
        return if (file.canonicalFile.path.startsWith(dir.path + File.separator)) file else null
    }

    private fun init() {
        // If the path is rejected, nothing is loaded or shown.
        val file = fileIn(Config.path, fileName) ?: return
        // A cached copy is reused only when an id is present, so files without an id are
        // downloaded again each time.
        if (!params?.id.isNullOrEmpty() && file.exists()) {
            displayFile(file)
            return
        }

        if (params?.url.isNullOrEmpty()) return
        // Every path through the download callback ends with dismiss(), on success and on failure
        // alike.
        show()
        RxHttpHelper.instance().downloadByRx(mContext as RxActivity, params?.url, file, null) {
            if (it != null) {
                displayFile(it)
            }
            if (it == null) {
                ToastUtils.showToast("保存失败")
            }
            dismiss()
        }
    }


    override fun onDestroyView() {
        mTbsReaderView.onStop()
        super.onDestroyView()
    }

    private fun displayFile(file: File) {
        // The right icon appears only after a file is displayed, so the menu in onIvRightClick
        // cannot be reached before then.
        mHeaderLayout?.setIvRight(R.drawable.ic_settings, 28, 28)
        val bundle = Bundle()
        bundle.putString("filePath", file.path)
        bundle.putString("tempPath", Config.BASE_PATH)
        // preOpen is given the extension, and false means the reader cannot render this type.
        val result = mTbsReaderView.preOpen(getFileType(file.name), false)
        if (result) {
            mTbsReaderView.openFile(bundle)
        } else {
            BaseUtils.setVisible(vLyDec, 1)
            RxClick.click(vTvOpen) {
                if (file.exists()) {
                    CommonUtils.openFile(mContext, file)
                } else {
                    ToastUtils.showToast("文件下载失败，重新下载")
                    // Running init again repeats the cache check and, when a url exists, downloads
                    // the file again.
                    init()
                }
            }
        }
    }

    /**
     * For example, "report.final.docx" gives "docx", and a name with no dot gives "".
     */
    private fun getFileType(paramString: String): String {
        if (TextUtils.isEmpty(paramString)) return ""
        val i = paramString.lastIndexOf('.')
        return if (i <= -1) "" else paramString.substring(i + 1)
    }

    override fun onCallBackAction(p0: Int?, p1: Any?, p2: Any?) {}
    override fun onIvRightClick() {
        BottomDialog()
            .setDatas(arrayOf("保存到手机", "转发", "用其他应用打开"))
            .setonItemClickListener { _, i, _ ->
                when (i) {
                    0 -> {
                        // The copy runs off the main thread once storage permission is granted,
                        // and the result is reported on the UI thread.
                        XXPermissions.requestStorage(mContext as FragmentActivity) { granted, _ ->
                            if (granted) {
                                show()
                                doAsync {
                                    val source = fileIn(Config.path, fileName)
                                    // The saved copy uses the plain name without the id prefix,
                                    // checked against the download directory.
                                    val target = fileIn(Config.getDownFilePath(), params?.name)
                                    if (source != null && target != null) {
                                        FileUtils.copy(
                                            source,
                                            target
                                        )
                                    }
                                    uiThread {
                                        dismiss()
                                        ToastUtils.showToast("已保存到/storage/emulated/0/Download/目录下")
                                    }
                                }
                            }
                        }
                    }
                    1 -> {
                        val entity = FileEntity()
                        entity.url = params?.url
                        entity.file_name = fileName
                        // The forwarded entity carries the local, possibly id-prefixed name, and a
                        // size of -1 when none is known.
                        entity.file_size = params?.size ?: -1
                        RouterHelper.buildRepeat(mContext, entity)
                    }
                    2 -> {
                        // The file is opened only if its path passes fileIn; it is not checked for
                        // existence here.
                        fileIn(Config.path, fileName)?.let { CommonUtils.openFile(mContext, it) }
                    }
                }
            }.show(childFragmentManager,"save")
    }

}
