package main

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import app.about.AboutFragment
import app.barcode.BaseBindingFragment
import app.home.HomeFragment
import app.member2.MemberFragment
import com.google.android.material.tabs.TabLayout
import com.prinero.R
import com.prinero.v2.activity.MainActivity

/**
 * Holds the top-level pages that have a menu entry and switches between them from the app menu.
 * Each page is added once and then only shown or hidden, so it keeps its state.
 */
class MainFragment : Fragment(R.layout.fragment_main) {
    private val pages: List<BaseBindingFragment<*>> = listOf(HomeFragment(), MemberFragment(), AboutFragment())
    private var current = 0
    private val added = mutableSetOf<Fragment>()

    private val appMenu: TabLayout
        get() = requireActivity().findViewById(R.id.layout_app_menu)

    fun currentFragment(): Fragment? = pages[current].takeIf { it.isAdded }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        appMenu.clearOnTabSelectedListeners()
        appMenu.removeAllTabs()
        pages.forEach { appMenu.addTab(appMenu.newTab().setText(it.menuId).setIcon(it.drawerId), false) }
        appMenu.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = showPage(tab.position)
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        appMenu.getTabAt(current)?.select()
    }

    /** Selects the page of that class and runs [after] on it once it is resumed. */
    fun <T : Fragment> navigateToPage(pageClass: Class<T>, after: (T) -> Unit) {
        val index = pages.indexOfFirst { it.javaClass == pageClass }
        if (index < 0) return
        @Suppress("UNCHECKED_CAST")
        val target = pages[index] as T
        if (view != null) appMenu.getTabAt(index)?.select() else current = index
        if (target.isResumed) after(target) else pages[index].pendingAction = { after(target) }
    }

    private fun showPage(index: Int) {
        current = index
        val page = pages[index]
        childFragmentManager.beginTransaction().apply {
            added.filter { it !== page }.forEach { hide(it) }
            if (added.add(page)) add(R.id.home_container, page) else show(page)
        }.commit()
        if (page.titleId != 0) requireActivity().setTitle(page.titleId)
        (activity as? MainActivity)?.updateSignOutVisibility(page is MemberFragment)
    }
}
