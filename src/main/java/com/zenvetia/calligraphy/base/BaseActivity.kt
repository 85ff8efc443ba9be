package com.zenvetia.calligraphy.base

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.alibaba.android.arouter.launcher.ARouter
import com.zenvetia.module.core.R

/**
 * Base of the app's screens. The content sits in a vertical container, so an action bar can go
 * above it: the one of [getToolbarLayoutId] at once, else the plain one the first time a title is
 * set with [setTitleText].
 */
open class BaseActivity : AppCompatActivity() {

    private var container: LinearLayout? = null
    private var actionbar: View? = null
    private var loadingDialog: DialogFragment? = null

    /** Layout of the action bar put above the content; 0 for none. */
    protected open fun getToolbarLayoutId(): Int = 0

    /** Called once the action bar is added, to restyle it. */
    protected open fun setupActionBar(actionbar: View) {}

    /** Called after onCreate, to size a space under the status bar. */
    protected open fun initStatusBar() {}

    /** Hooks for a screen that waits on a permission: the flow that asks for it calls them. */
    open fun onBaseReady() {}

    open fun onBaseResumed() {}

    /** Asks for one permission: granted, the screen is ready (onBaseReady); refused, it goes on (onBaseResumed). */
    val permissionLauncher: ActivityResultLauncher<String> = registerForActivityResult(ActivityResultContracts.RequestPermission()) { if (it) onBaseReady() else onBaseResumed() }

    /** The action bar above the content (the plain one, added when first asked for). */
    val customActionBar: View get() = actionbar ?: run { setTitleText(null); actionbar!! }

    override fun setContentView(layoutResID: Int) {
        setContentView(layoutInflater.inflate(layoutResID, null))
    }

    override fun setContentView(view: View?) {
        container = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        container!!.addView(view, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        super.setContentView(container)
        if (getToolbarLayoutId() != 0) addActionBar(getToolbarLayoutId())
    }

    override fun setContentView(view: View?, params: ViewGroup.LayoutParams?) {
        setContentView(view)
    }

    private fun addActionBar(layoutId: Int) {
        val bar = layoutInflater.inflate(layoutId, container, false)
        container?.addView(bar, 0)
        actionbar = bar
        bar.findViewById<View>(R.id.actionbarButtonBack)?.setOnClickListener { onBackPressed() }
        setupActionBar(bar)
    }

    /** A title set the Activity way shows in the action bar too. */
    override fun setTitle(title: CharSequence?) {
        super.setTitle(title)
        setTitleText(title?.toString())
    }

    open fun setTitleText(title: String?) {
        if (actionbar == null && container != null) addActionBar(R.layout.base_actionbar)
        actionbar?.findViewById<TextView>(R.id.actionbarTitle)?.text = title
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fills the screen's @Autowired fields from the extras it was started with.
        ARouter.getInstance().inject(this)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        initStatusBar()
    }

    open fun showLoading() {
        if (loadingDialog?.isAdded == true) return
        loadingDialog = CommonLoadingDialog.newInstance().also { it.show(supportFragmentManager, "loading") }
    }

    open fun hideLoading() {
        loadingDialog?.takeIf { it.isAdded }?.dismissAllowingStateLoss()
        loadingDialog = null
    }
}
