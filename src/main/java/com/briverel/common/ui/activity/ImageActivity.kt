/*
 * Shows pictures in a full-screen viewer. startImageActivity packs the urls and the start position
 * into the Intent. initView then builds one zoomable PhotoView per url, loads each picture through
 * GlideHelper and hands the pages to ViewPageAdapter, which also draws the page dots into vLyDots.
 * Every page is built up front, not when it is paged to.
 */
package com.briverel.common.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.utils.GlideHelper
import com.briverel.common.R
import com.briverel.common.ui.adapter.ViewPageAdapter
import com.luck.picture.lib.photoview.PhotoView
import kotlinx.android.synthetic.main.act_image.*

/**
 * Shows pictures full screen, one page each, from the one tapped; a tap on a picture closes it.
 */
class ImageActivity : AbsActivity() {

    companion object {
        /**
         * Opens the pictures of urls at position, growing out of view when there is one.
         */
        fun startImageActivity(ctx: Context, view: View?, urls: List<String?>, position: Int) {
            val intent = Intent(ctx, ImageActivity::class.java)
            // Null urls become empty strings, so every page gets a non-null url and the page count
            // still matches the list.
            intent.putStringArrayListExtra("urls", ArrayList(urls.map { it ?: "" }))
            intent.putExtra("position", position)
            // Starting an activity from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK; without it Android throws.
            if (ctx !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // The scale-up grows from the view's full bounds; without a view, or from a context
            // that is not an Activity, the default transition is used.
            val options = if (view != null && ctx is Activity)
                ActivityOptionsCompat.makeScaleUpAnimation(view, 0, 0, view.width, view.height).toBundle()
            else null
            ContextCompat.startActivity(ctx, intent, options)
        }
    }

    // Lazy, so the Intent is first read in initView; a missing extra gives no pages.
    private val urls by lazy { intent.getStringArrayListExtra("urls") ?: arrayListOf() }
    private val position by lazy { intent.getIntExtra("position", 0) }

    override fun getLayoutId(): Int = R.layout.act_image

    override fun isUseHeader(): Boolean = false

    override fun isUseStatus(): Boolean = false

    override fun initView(savedInstanceState: Bundle?) {
        val views = Array<View?>(urls.size) { i ->
            PhotoView(this).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                scaleType = ImageView.ScaleType.FIT_CENTER
                GlideHelper.instance().load(this, urls[i])
                setOnViewTapListener { _, _, _ -> finish() }
            }
        }
        vViewPager.adapter = ViewPageAdapter(views, position, vViewPager, vLyDots)
        // Set after the adapter, because the pager has no pages to move to before it has one.
        vViewPager.currentItem = position
    }
}
