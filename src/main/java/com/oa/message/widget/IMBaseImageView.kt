/*
 * Adds setImageUrl to an AppCompatImageView, handing each avatar load to Glide.
 */
package com.oa.message.widget

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.oa.message.R

/**
 * A member's portrait in chat rows: the avatar url drawn as a circle, the default portrait while
 * it loads and when the url is empty or fails.
 */
open class IMBaseImageView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {

    fun setImageUrl(url: String?) {
        // Glide ties the request to this view and replaces any earlier one for it, so a recycled
        // row never ends up with a previous member's portrait.
        Glide.with(this)
                .load(url)
                .placeholder(R.drawable.tt_default_portrait)
                .error(R.drawable.tt_default_portrait)
                .transform(CircleCrop())
                .into(this)
    }
}
