/*
 * Shows a dialog that uploads picked media files as one request and shows its progress. start
 * builds one form part per file, keyed by index and URL-encoded file name, and passes them to
 * RxHttpHelper.upload. Progress events update the bar, the percent text and the size text. The
 * returned subscription is kept so that the cancel button or detaching the dialog can stop the
 * upload.
 */
package com.briverel.common.widget.dialog

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.widget.ProgressBar
import android.widget.TextView
import com.luck.picture.lib.entity.LocalMedia
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.base.widget.BaseDialog
import com.briverel.base.https.ReqCallBack
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.rxhttp.RxHttpHelper
import com.briverel.common.R
import io.reactivex.disposables.Disposable
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

class UploadDialog(context: Context, themeResId: Int = R.style.Anim_right_to_left) :
    BaseDialog(context, themeResId) {
    var vTvProgress: TextView? = null
    var vTvTitle: TextView? = null
    var vPbProgress: ProgressBar? = null
    var vTvSize: TextView? = null
    /**
     * Holds the running upload; the cancel button and onDetachedFromWindow dispose it.
     */
    var disporsable: Disposable? = null
    override fun getLayoutId(): Int {
        return R.layout.dialog_upload
    }

    override fun init(context: Context?) {
        setAttr(0.5f)
        vTvProgress = findId(R.id.vTvProgress)
        vTvTitle = findId(R.id.vTvTitle)
        vPbProgress = findId(R.id.vPbProgress)
        vTvSize = findId(R.id.vTvSize)
        val vTvCancel = findId<TextView>(R.id.vTvCancel)
        RxClick.click(vTvCancel) {
            disporsable?.dispose()
            dismiss()
        }
        // The back key and outside taps do not close the dialog, so the cancel button is the only
        // way to stop.
        setCancelable(false)
    }

    fun <T> start(act: AbsActivity, value: List<LocalMedia>?, reqCallBack: ReqCallBack<T>) {
        // The display is reset before the empty check, so an empty list leaves the dialog at 0%
        // with no upload running.
        vTvProgress?.text = "0%"
        vTvSize?.text = ""
        if (value.isNullOrEmpty()) return
        val hashMap: HashMap<String, Uri> = HashMap()
        value.forEachIndexed { index, media ->
            val fileName = if (TextUtils.isEmpty(media.fileName)) {
                // The fallback name is the text after the last "/": "/sdcard/a/b.jpg" gives
                // "b.jpg". A path with no "/" or ending in "/" is used whole.
                val pos = media.path.lastIndexOf("/")
                if (pos != -1 && pos + 1 < media.path.length) media.path.substring(pos + 1) else media.path
            } else {
                media.fileName
            }
            // Part name carries the index and the encoded file name
            val key = "file" + index + "; filename=" + encode(fileName)
            val uri = Uri.parse(media.path)
            // The index keeps keys distinct even for the same name. For example, index 0 with "my
            // pic.jpg" gives "file0; filename=my+pic.jpg".
            hashMap[key] = uri
        }
        disporsable = RxHttpHelper.instance().upload(act, hashMap, {
            val progress = it.progress
            // The bar's secondary progress is set, not its main progress.
            vPbProgress?.secondaryProgress = progress
            vTvProgress?.text = "$progress%"
            vTvSize?.text = "${it.currentSize}kb/${it.totalSize}kb"
        }, reqCallBack)
    }


    override fun onDetachedFromWindow() {
        disporsable?.dispose()
        super.onDetachedFromWindow()
    }

    fun encode(fileName: String): String {
        var encode = fileName
        try {
            // If the encoding fails, the raw name is returned.
            encode = URLEncoder.encode(fileName, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return encode
    }

}
