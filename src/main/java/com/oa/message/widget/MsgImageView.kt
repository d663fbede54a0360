/*
 * setUrl shows the progress bar, starts a Glide load into this view, and hides the bar from the
 * request listener on success or failure; a null bar is skipped.
 */
package com.oa.message.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.oa.message.R

/**
 * The picture of an image message. setUrl takes a local path or a url; the progress bar beside it
 * shows until the picture is drawn or has failed (then the default picture shows).
 */
class MsgImageView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {

    fun setUrl(url: String?, progressBar: ProgressBar?) {
        progressBar?.visibility = View.VISIBLE
        // Each call replaces any earlier request for this view, so a recycled row shows only its
        // newest picture.
        Glide.with(this)
                .load(url)
                .error(R.drawable.ic_msg_image_default)
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                        progressBar?.visibility = View.GONE
                        // Returning false lets Glide still draw the error picture itself; the
                        // listener only hides the bar.
                        return false
                    }

                    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        progressBar?.visibility = View.GONE
                        // Returning false lets Glide put the loaded picture into the view as
                        // usual.
                        return false
                    }
                })
                .into(this)
    }
}
