package app.barcode

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewbinding.ViewBinding
import app.dialog.WaitDialogFragment
import app.util.getPreferences
import com.prinero.R
import com.prinero.v2.activity.MainActivity
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

/**
 * Holds the view binding from onCreateView until F0 and gives subclasses a main-thread scope and
 * an IO scope, both cancelled in C0.
 */
abstract class BaseBindingFragment<VB : ViewBinding> : Fragment() {
    protected val className: String = javaClass.simpleName
    protected val preferences: SharedPreferences by lazy {
        getPreferences("auto_login", A1())
    }
    /**
     * Runs once on the next S0 and is then reset, so an action assigned from inside itself is
     * discarded.
     */
    var pendingAction: () -> Unit = {}
    private var binding: VB? = null
    /**
     * SupervisorJob keeps one failed child from cancelling its siblings.
     */
    private val uiScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    private val ioScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private var loadingDialog: WaitDialogFragment? = null

    open val title: String
        get() = if (titleId != 0) getString(titleId) else ""

    open val containerId: Int = R.id.fragment_container

    open val titleId: Int = 0
    open val drawerId: Int = 0
    open val menuId: Int = 0

    lateinit var tracker: FirebaseAnalytics

    abstract fun createBinding(): (LayoutInflater, ViewGroup?, Boolean) -> VB

    protected fun getBinding(): VB? = binding

    protected fun getUiScope(): CoroutineScope = uiScope

    protected fun getIoScope(): CoroutineScope = ioScope

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = createBinding()(inflater, container, false)
        // A clickable root consumes touches, so they don't reach views of fragments stacked
        // underneath.
        binding?.root?.isClickable = true
        return binding?.root
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        tracker = FirebaseAnalytics.getInstance(context)
    }

    override fun S0() {
        super.S0()
        loadingDialog?.cancelPendingShow()
        firebaseReportScreenView()
        // Run before resetting; a pending action that navigates still sees this fragment resumed.
        pendingAction()
        pendingAction = {}
    }

    private fun firebaseReportScreenView() {
        val params = Q2.a_2()
        params.b("screen_class", javaClass.simpleName)
        // Empty when titleId is 0.
        params.b("screen_name", this.title)
        tracker.logEvent("screen_view", params.a())
    }

    /**
     * The cast throws ClassCastException unless the host activity is MainActivity.
     */
    fun navigateTo(page: Fragment) {
        (z1() as MainActivity).addPage(page)
    }

    fun goBack() {
        (z1() as MainActivity).onBackPressed()
    }

    suspend fun showLoadingProgress(tag: String, message: String? = null) {
        withContext(Dispatchers.Main) {
            hideLoading()
            loadingDialog = WaitDialogFragment().also { dialog ->
                if (message != null) {
                    dialog.setMessage(message)
                }
            }
            loadingDialog?.i2(M(), tag)
        }
    }

    suspend fun hideLoading() {
        withContext(Dispatchers.Main) {
            loadingDialog?.show()
        }
    }

    fun showFragment(fragmentManager: FragmentManager, page: Fragment, addToBackStack: Boolean) {
        fragmentManager.beginTransaction().apply {
            // The back stack entry is named after the page's simple class name.
            if (addToBackStack) g(page::class.java.simpleName)
            p(containerId, page)
            i()
        }
    }

    fun setBottomNavVisible(visible: Boolean) {
        (z1() as MainActivity).setAppMenuVisible(visible)
    }

    fun setAppMenuVisible(visible: Boolean) {
        (z1() as MainActivity).updateSignOutVisibility(visible)
    }

    fun openUrl(url: String) {
        (z1() as MainActivity).openUrl(url)
    }

    /**
     * Depth-first, the fragment itself first, then children in manager order; returns the first
     * match.
     */
    fun findFragment(fragment: Fragment, expression: (Fragment) -> Boolean): Fragment? {
        if (expression(fragment)) {
            return fragment
        }

        for (child in fragment.childFragmentManager.fragments) {
            // A null result moves on to the next child instead of ending the search.
            return findFragment(child, expression) ?: continue
        }

        return null
    }

    fun findParentFragment(fragment: Fragment, expression: (Fragment) -> Boolean): Fragment? {
        // Walks up the ancestors only, never testing the fragment itself; null once the top is
        // reached.
        val parentFragment = fragment.L() ?: return null

        return if (expression(parentFragment)) {
            parentFragment
        } else {
            findParentFragment(parentFragment, expression)
        }
    }

    override fun C0() {
        super.C0()
        (loadingDialog?.show())
        // Both scopes live as long as this instance, so anything launched on them afterwards is
        // cancelled at once.
        uiScope.coroutineContext.cancel()
        ioScope.coroutineContext.cancel()
    }

    override fun F0() {
        super.F0()
        // The view is gone, so getBinding returns null from here on and callers must handle that.
        binding = null
    }
}
