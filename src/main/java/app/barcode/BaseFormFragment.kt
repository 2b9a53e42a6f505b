package app.barcode

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.dialog.WaitDialogFragment
import barcode.TabInfo
import com.prinero.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren

/** A form page built from a layout resource, with a loading dialog and an IO scope; its tab shows its title and icon. */
abstract class BaseFormFragment : Fragment(), TabInfo {
    abstract val layoutResId: Int
    abstract val titleResId: Int
    abstract val descriptionResId: Int
    abstract val iconResId: Int

    val loadingDialog: DialogFragment = WaitDialogFragment()
    val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    override fun getTitle() = titleResId

    override fun getIconRes() = iconResId

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutResId, container, false).apply {
            findViewById<TextView>(R.id.form_description)?.setText(descriptionResId)
        }

    fun showFragment(fragmentManager: FragmentManager, page: Fragment, addToBackStack: Boolean) {
        fragmentManager.beginTransaction().apply {
            if (addToBackStack) addToBackStack(page::class.java.simpleName)
            replace(R.id.fragment_container, page)
            commit()
        }
    }

    // Only the running work is cancelled: a page that is shown again launches on the same scope.
    override fun onDestroy() {
        super.onDestroy()
        scope.coroutineContext.cancelChildren()
    }
}
