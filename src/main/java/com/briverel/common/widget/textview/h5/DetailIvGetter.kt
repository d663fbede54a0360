/*
 * Supplies pictures to Html.fromHtml by returning an empty UrlDrawable at once and filling it in
 * when GlideHelper's callback delivers a bitmap. The bitmap is scaled to the screen width less an
 * R.dimen.x20 margin, keeping its aspect ratio. It is then stored in the drawable, whose bounds
 * are set to match, and the TextView is made to redraw.
 */
package com.briverel.common.widget.textview.h5

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Html
import android.widget.TextView

import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.GlideHelper
import com.briverel.base.utils.ScreenUtils
import com.briverel.common.R

class DetailIvGetter(val ctx: Context, val textView: TextView) : Html.ImageGetter {

    override fun getDrawable(source: String?): Drawable {
        val urlDrawable = UrlDrawable()
        GlideHelper.instance()
            .loadasBitmap(ctx, source) {
                if (it != null) {
                    val windowW = ScreenUtils.getScreenWidth()- BaseUtils.getDimen(R.dimen.x20)
                    // The height keeps the aspect ratio using integer division; e.g. windowW 1000
                    // and a 500x250 bitmap give maxH 1000*250/500 = 500.
                    val maxH = windowW * it.height / it.width
                    val bitmap = Bitmap.createScaledBitmap(it, windowW, maxH, true)
                    urlDrawable.setBounds(0, 0, windowW, maxH); // 设置显示的大小
                    urlDrawable.setUrlBitmap(bitmap); // 赋值要显示的Bitmap
                    textView.invalidate()
                    // Reassigning the same text makes the TextView lay out again, so the span
                    // picks up the new bounds; invalidate alone only repaints.
                    textView.text = textView.text
                }
            }
        return urlDrawable
    }

    inner class UrlDrawable : BitmapDrawable() {
        /**
         * This is null until loading finishes, so draw paints nothing extra before then.
         */
        private var curBitmap: Bitmap? = null
        override fun draw(canvas: Canvas) {
            super.draw(canvas)
            curBitmap?.let {
                canvas.drawBitmap(it, 0f, 0f, paint);
            }
        }

        fun setUrlBitmap(bitmap: Bitmap?) {
            curBitmap = bitmap
        }
    }

}
