package ui.store

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.barcode.BaseBindingFragment
import com.prinero.R
import com.prinero.databinding.FragmentStoreBinding
import com.prinero.databinding.TextOnlyBinding
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/**
 * Store screen with two tabs, nearby and search, shown in a pager while the bottom navigation is
 * hidden.
 */
class StoreTabFragment : BaseBindingFragment<FragmentStoreBinding>() {
    /**
     * Instances are created once with the fragment, and createFragment hands back these same
     * objects. Index 0 is the nearby page and index 1 is the search page, which selectSecondPage
     * relies on.
     */
    private val pages: ArrayList<BaseBindingFragment<*>> = arrayListOf(StoreNearbyFragment(), StoreSearchFragment())
    override val titleId: Int = R.string.nearbyItems

    override fun onDestroyView() {
        super.onDestroyView()
        setBottomNavVisible(true)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Hidden while this screen is shown; onDestroyView makes it visible again.
        setBottomNavVisible(false)
        binding?.let { binding ->
            binding.viewPager.isUserInputEnabled = false
            binding.viewPager.adapter = object : FragmentStateAdapter(this) {
                override fun getItemCount(): Int = pages.size
                override fun createFragment(position: Int): Fragment = pages[position]
            }
            // attach() creates one tab per adapter item, so it must run before the loop below,
            // which reads binding.tabs.tabCount.
            TabLayoutMediator(binding.tabs, binding.viewPager) { tab, position ->
                configureTab(binding, tab, position)
            }.attach()

            // Tab 0 gets a 30 px end margin and every later tab a 30 px start margin, leaving
            // space between the tabs.
            for (i in 0 until binding.tabs.tabCount) {
                val tab = binding.tabs.getTabAt(i)
                if (tab != null) {
                    val params = tab.view.layoutParams as LinearLayout.LayoutParams
                    params.height = LinearLayout.LayoutParams.WRAP_CONTENT
                    params.gravity = Gravity.CENTER
                    if (i == 0) {
                        params.marginEnd = 30
                    } else {
                        params.marginStart = 30
                    }
                    tab.view.requestLayout()
                }
            }
        }
    }

    private fun configureTab(binding: FragmentStoreBinding, tab: TabLayout.Tab, position: Int) {
        // Each tab gets its own inflated label. The label copies the TabLayout's color state list
        // so the selected and unselected colors still apply.
        val tabLabel = TextOnlyBinding.inflate(layoutInflater)
        val page = pages[position]
        tabLabel.text.setText(page.titleId)
        tabLabel.text.setTextColor(binding.tabs.tabTextColors)
        tab.setCustomView(tabLabel.root)
    }

    override fun createBinding(): (LayoutInflater, ViewGroup?, Boolean) -> FragmentStoreBinding = FragmentStoreBinding::inflate

    fun selectSecondPage() {
        // Does nothing when binding is null, for example after the view is destroyed.
        binding?.viewPager?.setCurrentItem(1)
    }

}
