package com.briverel.base.base.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.briverel.base.R
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.base.widget.UiLoadLayout
import com.briverel.base.theme.layout.HeaderLayout
import com.briverel.base.utils.BaseUtils

/**
 * The base of every fragment, laid out like AbsActivity: status bar spacer ([isUseStatus]), title
 * bar [mHeaderLayout] ([isUseHeader]), then the layout of [getLayoutId]. Once the view exists,
 * [setViewModel] and then [initView] run (so synthetic view properties work in both). It must sit in
 * an AbsActivity ([mContext]), whose loading dialog [show] and [dismiss] use.
 */
abstract class AbsFragment : RxFragment() {
    /** The activity this fragment is in. */
    lateinit var mContext: AbsActivity

    /** The title bar; null when [isUseHeader] is false. */
    @JvmField
    var mHeaderLayout: HeaderLayout? = null

    /** The page cover of [setUiLoadLayout]; null until that is called. */
    @JvmField
    var mUiLayout: UiLoadLayout? = null

    /** The fragment's whole view: status spacer, title bar and content. */
    @JvmField
    var mRootView: ViewGroup? = null

    @JvmField
    protected var mContentLayout: FrameLayout? = null

    private val loadedKeys = HashSet<String>()

    abstract fun getLayoutId(): Int

    abstract fun initView(savedInstanceState: Bundle?)

    open fun isUseHeader(): Boolean = true

    open fun isUseStatus(): Boolean = true

    /** Called before [initView]; BaseFragment creates and observes its view model here. */
    open fun setViewModel() {}

    /** Loads the fragment's data; also run by a tap on the failure text of [mUiLayout]. */
    open fun request() {}

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context as AbsActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = LinearLayout(requireContext())
        root.orientation = LinearLayout.VERTICAL
        mHeaderLayout = null
        mUiLayout = null
        if (isUseStatus()) {
            val status = View(requireContext())
            status.setBackgroundColor(BaseUtils.getColor(R.color.base_header_bg))
            root.addView(status, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AbsActivity.getStatusBarHeight(requireContext())))
        }
        if (isUseHeader()) {
            val header = HeaderLayout(requireContext())
            header.setBackgroundColor(BaseUtils.getColor(R.color.base_header_bg))
            header.setOnHeaderClickListener { onHeaderClick(it) }
            root.addView(header, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                resources.getDimensionPixelSize(R.dimen.base_header_height)))
            mHeaderLayout = header
        }
        val content = FrameLayout(requireContext())
        if (getLayoutId() != 0) inflater.inflate(getLayoutId(), content, true)
        root.addView(content, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        mContentLayout = content
        mRootView = root
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setViewModel()
        initView(savedInstanceState)
    }

    private fun onHeaderClick(code: Int) {
        when (code) {
            HeaderLayout.CLICK_IV_LEFT -> onIvLeftClick()
            HeaderLayout.CLICK_TV_LEFT -> onTvLeftClick()
            HeaderLayout.CLICK_TV_RIGHT -> onTvRightClick()
            HeaderLayout.CLICK_IV_RIGHT -> onIvRightClick()
        }
    }

    /** The back icon: the activity goes back. */
    open fun onIvLeftClick() {
        mContext.onBackPressed()
    }

    open fun onTvLeftClick() {}

    open fun onTvRightClick() {}

    open fun onIvRightClick() {}

    /** As AbsActivity.setUiLoadLayout, over this fragment's content. */
    open fun setUiLoadLayout() {
        val content = mContentLayout ?: return
        val cover = mUiLayout ?: UiLoadLayout(requireContext()).also {
            it.setOnRetry { request() }
            content.addView(it, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            mUiLayout = it
        }
        cover.loading()
    }

    /** Covers the content with a layout of the fragment's own, such as layout_delete, showing [msg]. */
    open fun setUiLoadSelfLayout(layoutId: Int, msg: String?) {
        setUiLoadLayout()
        mUiLayout?.showSelf(layoutId, msg)
    }

    /** Opens the activity's loading dialog. */
    open fun show() {
        mContext.show()
    }

    open fun dismiss() {
        mContext.dismiss()
    }

    /** Runs [run] the first time this fragment reaches it with [key], and never again. */
    fun loadOnce(key: String, run: Runnable) {
        if (loadedKeys.add(key)) run.run()
    }

    /** Skips the first time this fragment reaches it with [key] (its first onResume), runs [run] every later time. */
    fun loadExceptOnce(key: String, run: Runnable) {
        if (!loadedKeys.add(key)) run.run()
    }

    /** The fragment's view of this id (null when there is none, as in Java). */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findId(id: Int): T = requireView().findViewById<T>(id) as T

    /** The view of this id inside [parent]. */
    fun <T : View> findViewId(parent: View, id: Int): T? = parent.findViewById<T>(id)

    /** LViewModelProviders(X::class.java): this fragment's view model of that class. */
    fun <T : ViewModel> LViewModelProviders(cls: Class<T>): T = ViewModelProvider(this).get(cls)

    /** Observes the live data for as long as the fragment's view lives. */
    fun <T> observe(liveData: LiveData<T>?, observer: Observer<T>) {
        liveData!!.observe(viewLifecycleOwner, observer)
    }

    /** `mViewModel?.mList.observe { }`: the same as [observe] for the receiver. */
    fun <T> LiveData<T>?.observe(block: (T) -> Unit) {
        this@AbsFragment.observe(this, Observer { block(it) })
    }
}
