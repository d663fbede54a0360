/*
 * Shows the information items of one type in a pager, with one page per category. The start helper
 * packs a type id and title into the Intent. initView sets the title and the load layout, then
 * calls request, which asks the view model for the categories of that type. The observer on
 * infoItemInfo then builds the pages. An empty list switches to the no-data view, a single
 * category gets one page without the tab indicator, and several categories get one page each plus
 * a bound tab strip.
 */
package com.oa.work.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.prisavel.viewpager.SuperViewPager2
import com.prisavel.viewpager.magicindicator.NewMagicIndicator
import com.oa.work.R
import com.oa.work.fragment.PublicityFra
import com.oa.work.viewmodel.InfoItemVM
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.base.activity.BaseActivity
import com.briverel.base.utils.BaseUtils

/**
 * 描述：宣传资讯
 */
class PublicityAct : BaseActivity<InfoItemVM>() {
    /**
     * Read lazily from the launching Intent, null if the caller passed none, and handed to the
     * query without a check.
     */
    private val typeId by lazy {
        intent.getStringExtra("typeId")
    }
    private val title by lazy {
        intent.getStringExtra("title")
    }
    private val fraDatas by lazy { mutableListOf<PublicityFra>() }

    override fun getLayoutId(): Int {
        return R.layout.act_publicty
    }

    override fun initView(savedInstanceState: Bundle?) {
        mHeaderLayout?.setIvTitle(title)
        setUiLoadLayout()
        request()
    }

    override fun getViewModel(): InfoItemVM {
        return LViewModelProviders(
            InfoItemVM::class.java
        )
    }

    override fun request() {
        mViewModel?.queryListByTypeId(typeId)
    }

    override fun setObserve() {
        observe(mViewModel?.infoItemInfo) {
            // A null list counts as size 0 and takes the no-data branch.
            when (it?.size ?: 0) {
                0 -> BaseUtils.setVisible(findViewById<View>(R.id.vLyNoData), 1)
                1 -> {
                    BaseUtils.setVisible(findViewById<View>(R.id.vLyNoData), -1)
                    BaseUtils.setVisible(findViewById<LinearLayout>(R.id.vLyIndicator), -1)
                    // This single page is passed straight to the pager and is not stored in
                    // fraDatas.
                    val fra = PublicityFra()
                    fra.arguments = Bundle().apply {
                        putString("classifyId", it?.get(0)?.id)
                    }
                    findViewById<SuperViewPager2>(R.id.vVpContent).setFragment(this, listOf(fra))
                }
                else -> {
                    // Cleared on each emission, so a repeated result replaces the pages instead of
                    // adding to them.
                    fraDatas.clear()
                    BaseUtils.setVisible(findViewById<View>(R.id.vLyNoData), -1)
                    // Titles come from the same list in the same order, so tab i matches page i.
                    // For example, three categories give three tabs over three pages.
                    val titles = it?.map { it.name }
                    it?.forEach { bean ->
                        val fra = PublicityFra()
                        fra.arguments = Bundle().apply {
                            putString("classifyId", bean.id)
                        }
                        fraDatas.add(fra)
                    }
                    findViewById<SuperViewPager2>(R.id.vVpContent).also {
                        it.setFragment(this, fraDatas)
                        // The limit equals the page count, so with three categories all three
                        // pages stay alive off screen while swiping.
                        it.setOffscreenPageLimit(fraDatas.size)
                    }
                    // The indicator is bound after the pager has its pages, so its tabs follow
                    // those pages.
                    findViewById<NewMagicIndicator>(R.id.vIndicator)
                        .setTextSize(BaseUtils.getDimen(R.dimen.sp_16))
                        .setNormalColor(R.color.cl_7B8290)
                        .setMargin(23.0)
                        .setSelectedColor(R.color.cl_00AC96)
                        .setTitles(titles).bind(findViewById(R.id.vVpContent))
                }
            }
        }
    }

    companion object {
        fun start(act: AbsActivity, typeId: String?, title: String?) {
            with(Intent(act, PublicityAct::class.java)) {
                putExtra("typeId", typeId)
                putExtra("title", title)
                act.startActivity(this)
            }
        }
    }
}
