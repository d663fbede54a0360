/*
 * Builds the fragment pages for a purchase-approval detail screen from a model's processTypeId,
 * then binds them to a ViewPager, tab indicator and header pager. createDetail fills the two
 * shared lists, and bind reads them, so createDetail must run first; it returns the same instance
 * so the two calls can be chained. Each fragment receives the model and a Bundle whose
 * "processType" value can differ from the model's own id. A single page hides the indicator, while
 * two or three pages get titled tabs.
 */
package com.oa.buy.utils

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.oa.buy.R
import com.oa.buy.fragment.BaseBuyDetFra
import com.oa.buy.fragment.BuyExamineDetFra
import com.oa.buy.fragment.BuyExamineDetOtherFra
import com.oa.buy.model.BuyExamineInfoModel
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.utils.BaseUtils
import com.briverel.common.widget.header.HeaderScrollHelper
import com.briverel.common.widget.header.HeaderViewPager
import com.briverel.common.widget.tab.LineMagicIndicator
import com.briverel.common.widget.viewpager.OtherBaseVpAdapter

class UIUtils {
    /**
     * Page fragments in tab order, read by bind for the adapter and the header scroll container;
     * internal, so other code in the module can reach the same list.
     */
    internal val fraDatas: MutableList<BaseBuyDetFra> by lazy { ArrayList<BaseBuyDetFra>() }
    /**
     * Tab titles, filled only by the multi-tab branches and empty for single-page results, so the
     * adapter gets an empty title list there.
     */
    private val titles: MutableList<String> by lazy { ArrayList<String>() }

    /**
     * Clearing both lists first lets the same instance be rebuilt for another model without
     * stacking pages; a null processTypeId or an id not listed below leaves both lists empty.
     */
    fun createDetail(model: BuyExamineInfoModel, vLyIndicator: View) = apply {
        fraDatas.clear()
        titles.clear()

        model.processTypeId?.apply {
            when (this) {
                "1", "2" -> {
                    // Single-page branches pass -1 to setVisible for the indicator layout; the
                    // multi-tab branches leave it to the check at the end.
                    BaseUtils.setVisible(vLyIndicator, -1)
                    fraDatas.add(BuyExamineDetFra().apply {
                        arguments = Bundle().apply {
                            // Here processTypeId is "1" or "2", so this stores 1 or 2; the
                            // fallback of 0 cannot be reached in this branch.
                            putInt("processType", model.processTypeId?.toIntOrNull() ?: 0)
                        }
                        setBuyModel(model)
                    })
                }
                "3" -> {
                    titles.addAll(mutableListOf("开发联系单", "开拓申请"))
                    titles.forEachIndexed { index, _ ->
                        fraDatas.add(BuyExamineDetFra().apply {
                            setBuyModel(model)
                            arguments = Bundle().apply {
                                putInt("isTab", 1)
                                // The first tab gets processType 3 and the second gets 1, so one
                                // model is shown through two different detail layouts.
                                putInt("processType", if (index == 0) 3 else 1)
                            }
                        })
                    }
                }
                "4" -> {
                    titles.addAll(mutableListOf("试方试料", "开发联系单"))
                    titles.forEachIndexed { index, _ ->
                        fraDatas.add(BuyExamineDetFra().apply {
                            setBuyModel(model)
                            arguments = Bundle().apply {
                                putInt("isTab", 1)
                                putInt(
                                    "processType",
                                    (model.processTypeId?.toIntOrNull() ?: 0) - index
                                )
                            }
                        })
                    }
                }
                "5" -> {
                    titles.addAll(mutableListOf("现场考察", "供应商资质"))
                    titles.forEachIndexed { index, _ ->
                        fraDatas.add(BuyExamineDetFra().apply {
                            setBuyModel(model)
                            arguments = Bundle().apply {
                                putInt("isTab", 1)
                                putInt("processType", if (index == 0) 5 else 2)
                            }
                        })
                    }
                }
                "6" -> {
                    // The only three-tab case; the when below maps tab indexes 0, 1 and 2 to
                    // processType 2, 4 and 5.
                    titles.addAll(mutableListOf("供应商资质", "试方试料", "现场考察"))
                    titles.forEachIndexed { index, _ ->
                        fraDatas.add(BuyExamineDetFra().apply {
                            setBuyModel(model)
                            arguments = Bundle().apply {
                                putInt("isTab", 1)
                                putInt(
                                    "processType",
                                    when (index) {
                                        0 -> 2
                                        1 -> 4
                                        else -> 5
                                    }
                                )
                            }
                        })
                    }
                }
                "7" -> {
                    BaseUtils.setVisible(vLyIndicator, -1)
                    fraDatas.add(BuyExamineDetFra().apply {
                        arguments = Bundle().apply {
                            // Ids "7", "8" and "9" map to 6, 8 and 7, so processType is not always
                            // the parsed id.
                            putInt("processType", 6)
                        }
                        setBuyModel(model)
                    })
                }
                "8" -> {
                    BaseUtils.setVisible(vLyIndicator, -1)
                    fraDatas.add(BuyExamineDetFra().apply {
                        arguments = Bundle().apply {
                            putInt("processType", 8)
                        }
                        setBuyModel(model)
                    })
                }
                "9" -> {
                    BaseUtils.setVisible(vLyIndicator, -1)
                    fraDatas.add(BuyExamineDetFra().apply {
                        arguments = Bundle().apply {
                            putInt("processType", 7)
                        }
                        setBuyModel(model)
                    })
                }
                "11" -> {
                    val contentMap = model.contentMap
                    // Two tabs appear only when contentMap exists, its theme is non-empty and
                    // superMoon equals 1; any other combination falls through to the single page.
                    if (!contentMap?.theme.isNullOrEmpty() && contentMap?.superMoon == 1) {
                        // Review details plus monthly plan details as two tabs
                        titles.addAll(mutableListOf("审核详情", "月计划详情"))
                        titles.forEachIndexed { index, _ ->
                            fraDatas.add(BuyExamineDetOtherFra().apply {
                                setBuyModel(model)
                                arguments = Bundle().apply {
                                    putInt("isTab", 1)
                                    putInt("processType", if (index == 0) 1001 else 10)
                                }
                            })
                        }
                    } else {
                        BaseUtils.setVisible(vLyIndicator, -1)
                        fraDatas.add(BuyExamineDetOtherFra().apply {
                            arguments = Bundle().apply {
                                putInt(
                                    "processType",
                                    if (contentMap?.theme.isNullOrEmpty()) 11 else 10
                                )
                            }
                            setBuyModel(model)
                        })
                    }
                }
                "21" -> {
                    BaseUtils.setVisible(vLyIndicator, -1)
                    fraDatas.add(BuyExamineDetOtherFra().apply {
                        arguments = Bundle().apply {
                            putInt(
                                "processType",
                                if (model.contentMap?.theme.isNullOrEmpty()) 21 else 1001
                            )
                        }
                        setBuyModel(model)
                    })
                }
                "", "10", "12", "13", "15", "16", "17", "18", "19", "20",
                "22", "23", "24", "25" -> {
                    BaseUtils.setVisible(vLyIndicator, -1)
                    fraDatas.add(BuyExamineDetOtherFra().apply {
                        arguments = Bundle().apply {
                            // The empty id string does not parse, so it falls back to 10; every
                            // other id in this list parses to its own number.
                            putInt("processType", model.processTypeId?.toIntOrNull() ?: 10)
                        }
                        setBuyModel(model)
                    })
                }
            }
        }
        // Only the tab branches add more than one fragment, so this turns the indicator back on
        // just for them.
        if (fraDatas.size > 1) BaseUtils.setVisible(vLyIndicator, 1)
    }

    fun bind(
        fragmentManager: FragmentManager,
        vVpContent: ViewPager,
        vIndicator: LineMagicIndicator,
        vVpHeader: HeaderViewPager
    ) {
        // Pages and titles come from the lists built by createDetail, so bind must follow a
        // createDetail call.
        vVpContent.adapter = OtherBaseVpAdapter(fragmentManager, fraDatas).apply {
            setTitles(titles)
        }
        // Needs at least one fragment, and every fragment must implement ScrollableContainer or
        // the cast throws; the header's initial scroll target is the first page.
        vVpHeader.setCurrentScrollableContainer(fraDatas[0] as HeaderScrollHelper.ScrollableContainer)
        // Moves the header's scroll target to the page just selected, so header scrolling follows
        // the visible tab.
        RxClick.addOnPageChange(vVpContent) {
            vVpHeader.setCurrentScrollableContainer(fraDatas[it] as HeaderScrollHelper.ScrollableContainer)
        }
        if (fraDatas.size > 1) {
            // A limit equal to the page count keeps every tab's fragment alive while the user
            // switches between tabs.
            vVpContent.offscreenPageLimit = fraDatas.size
            // Two-tab screens pass 55 and the three-tab screen passes 25; the remaining arguments
            // are the text size and two colours used by the indicator.
            vIndicator.bind(
                vVpContent, if (fraDatas.size == 2) 55 else 25,
                R.dimen.sp_16, R.color.cl_7B8290, R.color.cl_00AC96, false
            )
        }
    }
}
