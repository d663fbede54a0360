/*
 * A fragment page that only provides its layout and does no view setup.
 */
package com.oa.my

import android.os.Bundle

import com.briverel.base.base.fragment.AbsFragment

/**
 * 我的fragment页面
 */
class MyFra : AbsFragment() {

    override fun getLayoutId() = R.layout.fra_my

    override fun initView(savedInstanceState: Bundle?) {
    }
}
