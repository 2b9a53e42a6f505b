/*
 * Base for fragments that inflate their own view binding and run inside MainActivity. onCreateView
 * builds the binding from the subclass's createBinding factory. onAttach creates the analytics
 * tracker, which onResume uses to log a screen_view; onResume then runs and clears pendingAction.
 * Loading dialogs are shown and hidden on the main thread, and navigation, menu and URL calls are
 * cast to MainActivity, so the host activity must be one. Both coroutine scopes outlive individual
 * views; onDestroy cancels their running children and asks the loading dialog to dismiss.
 */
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
import prefs.SharedPrefs.getSharedPreferences
import com.prinero.R
import com.prinero.v2.activity.MainActivity
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.ParametersBuilder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.withContext

/**
 * Holds the view binding from onCreateView until onDetach and gives subclasses a main-thread scope
 * and an IO scope, whose running work is cancelled in onDestroy.
 */
abstract class BaseBindingFragment<VB : ViewBinding> : Fragment() {
    protected val className: String = javaClass.simpleName
    /**
     * Opened lazily because requireContext only works once the fragment is attached.
     */
    protected val preferences: SharedPreferences by lazy {
        getSharedPreferences("auto_login", requireContext())
    }
    /**
     * Runs once on the next onResume and is then reset, so an action assigned from inside itself is
     * discarded.
     */
    var pendingAction: () -> Unit = {}
    protected var binding: VB? = null
        private set
    /**
     * SupervisorJob lets one child fail without cancelling its siblings in the same scope.
     */
    protected val uiScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    protected val ioScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private var loadingDialog: WaitDialogFragment? = null

    /**
     * Sent as screen_name in the screen_view event; a fragment that keeps titleId at 0 reports an
     * empty name.
     */
    open val title: String
        get() = if (titleId != 0) getString(titleId) else ""

    open val containerId: Int = R.id.fragment_container

    open val titleId: Int = 0
    open val drawerId: Int = 0
    open val menuId: Int = 0

    /**
     * Assigned in onAttach and read in onResume, so the attach must always happen before any
     * screen_view is logged.
     */
    lateinit var tracker: FirebaseAnalytics

    abstract fun createBinding(): (LayoutInflater, ViewGroup?, Boolean) -> VB

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = createBinding()(inflater, container, false)
        // A clickable root consumes taps on its empty areas, so they don't reach views stacked
        // beneath this page in the same container.
        binding?.root?.isClickable = true
        return binding?.root
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        tracker = FirebaseAnalytics.getInstance(context)
    }

    override fun onResume() {
        super.onResume()
        loadingDialog?.cancelPendingDismiss()
        firebaseReportScreenView()
        pendingAction()
        pendingAction = {}
    }

    private fun firebaseReportScreenView() {
        val params = ParametersBuilder()
        params.param("screen_class", javaClass.simpleName)
        params.param("screen_name", this.title)
        tracker.logEvent("screen_view", params.bundle)
    }

    fun navigateTo(page: Fragment) {
        (requireActivity() as MainActivity).addPage(page)
    }

    fun goBack() {
        (requireActivity() as MainActivity).onBackPressed()
    }

    suspend fun showLoadingProgress(tag: String, message: String? = null) {
        withContext(Dispatchers.Main) {
            // Any dialog already held is asked to dismiss before the reference is replaced, so
            // only the newest dialog is tracked and later dismissed.
            hideLoading()
            loadingDialog = WaitDialogFragment().also { dialog ->
                if (message != null) {
                    dialog.setMessage(message)
                }
            }
            // The tag names the dialog inside parentFragmentManager, not the child manager.
            loadingDialog?.show(parentFragmentManager, tag)
        }
    }

    suspend fun hideLoading() {
        withContext(Dispatchers.Main) {
            loadingDialog?.requestDismiss()
        }
    }

    fun showFragment(fragmentManager: FragmentManager, page: Fragment, addToBackStack: Boolean) {
        fragmentManager.beginTransaction().apply {
            // The back stack entry is named after the page's class, for example BarcodeFragment.
            if (addToBackStack) addToBackStack(page::class.java.simpleName)
            // The page replaces whatever sits in containerId, which is R.id.fragment_container
            // unless a subclass overrides it.
            replace(containerId, page)
            commit()
        }
    }

    fun setBottomNavVisible(visible: Boolean) {
        (requireActivity() as MainActivity).setAppMenuVisible(visible)
    }

    fun setAppMenuVisible(visible: Boolean) {
        (requireActivity() as MainActivity).updateSignOutVisibility(visible)
    }

    fun openUrl(url: String) {
        (requireActivity() as MainActivity).openUrl(url)
    }

    /**
     * Depth-first pre-order search: the given fragment is tested first, then each child's subtree
     * in the order childFragmentManager lists them, and the first match is returned.
     */
    fun findFragment(fragment: Fragment, expression: (Fragment) -> Boolean): Fragment? {
        if (expression(fragment)) {
            return fragment
        }

        for (child in fragment.childFragmentManager.fragments) {
            // A subtree with no match yields null, and continue moves on to the next sibling
            // instead of returning early.
            return findFragment(child, expression) ?: continue
        }

        return null
    }

    fun findParentFragment(fragment: Fragment, expression: (Fragment) -> Boolean): Fragment? {
        // The starting fragment itself is never tested; reaching a fragment with no parent ends
        // the upward walk with null.
        val parentFragment = fragment.parentFragment ?: return null

        return if (expression(parentFragment)) {
            parentFragment
        } else {
            findParentFragment(parentFragment, expression)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        loadingDialog?.requestDismiss()
        // Only the running work is cancelled: a page that is shown again launches on the same scopes.
        uiScope.coroutineContext.cancelChildren()
        ioScope.coroutineContext.cancelChildren()
    }

    override fun onDetach() {
        super.onDetach()
        binding = null
    }
}
