package fragment

import androidx.fragment.app.Fragment

/** A page that puts its title on the host's title bar while it is shown. */
abstract class TitledFragment : Fragment() {
    abstract val titleResId: Int

    override fun onResume() {
        super.onResume()
        requireActivity().setTitle(titleResId)
    }
}
