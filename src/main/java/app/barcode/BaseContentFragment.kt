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
 */
abstract class BaseContentFragment : Fragment() {
    private val loader: DialogFragment = WaitDialogFragment()

    abstract fun getLayoutRes(): Int

    abstract fun getTitleRes(): Int

    fun getLoader(): DialogFragment = loader

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutRes(), container, false)
}
