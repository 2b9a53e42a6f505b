package app.barcode

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import app.dialog.WaitDialogFragment

/**
 * A page built from a layout resource, with one loading dialog that it shows while its data loads.
 * It puts its title on the title bar while it is shown.
 */
abstract class BaseContentFragment : Fragment() {
    private val loader: DialogFragment = WaitDialogFragment()

    abstract fun getLayoutRes(): Int

    abstract fun getTitleRes(): Int

    private var previousTitle: CharSequence? = null

    fun getLoader(): DialogFragment = loader

    // A clickable root consumes touches, so they don't reach views of pages stacked underneath.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutRes(), container, false).apply { isClickable = true }

    override fun onResume() {
        super.onResume()
        previousTitle = requireActivity().title
        requireActivity().setTitle(getTitleRes())
    }

    override fun onPause() {
        super.onPause()
        requireActivity().title = previousTitle
    }
}
