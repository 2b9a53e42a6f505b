/*
 * Hosts four member pages in a ViewPager2, with a TabLayout whose custom tab views show each
 * page's title and icon. The pages list is the one source for the adapter, the tab setup, the
 * current page lookup and navigateToPage, and a position in it equals a pager position.
 * onViewCreated hides the bottom navigation, swaps restored child fragments into pages, then wires
 * the adapter, the tab mediator and a scroll callback that refreshes Refreshable pages.
 * navigateToPage selects a page by its class and is deferred through setPendingAction while the
 * fragment is not added.
 */
package app.member2;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

import app.barcode.BaseBindingFragment;
import barcode.TabInfo;
import com.prinero.R;
import com.prinero.databinding.FragmentMemberAreaBinding;
import com.prinero.databinding.ImageTitleLayoutBinding;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.Iterator;
import java.util.List;

public final class MemberAreaFragment extends BaseBindingFragment<FragmentMemberAreaBinding> {
    private final int menuItemId = R.id.menu_member_area;
    /**
     * Entries are only ever replaced in place, by restored fragments, and never added or removed,
     * so the count stays four and the order fixes the tab order.
     */
    private List pages = CollectionsKt.listOf(new Fragment[]{new MembershipCardFragment(), new MemberCouponsFragment(), new MembershipPointsFragment(), new PasswordChangeFragment()});
    private final int titleRes = R.string.member2_member_area;

    /**
     * Static accessors let the anonymous adapter and callbacks reach the binding and the pages
     * list.
     */
    public static final FragmentMemberAreaBinding getAreaBinding(MemberAreaFragment memberAreaFragment) {
        return memberAreaFragment.getBinding();
    }

    public static final List getPages(MemberAreaFragment memberAreaFragment) {
        return memberAreaFragment.pages;
    }

    /**
     * TabLayoutMediator calls this once for each tab, and each call inflates a fresh tab view.
     */
    private static final void configureTab(MemberAreaFragment memberAreaFragment, FragmentMemberAreaBinding fragmentMemberAreaBinding, TabLayout.Tab tab, int position) {
        Intrinsics.checkNotNullParameter(memberAreaFragment, "memberAreaFragment");
        Intrinsics.checkNotNullParameter(fragmentMemberAreaBinding, "fragmentMemberAreaBinding");
        Intrinsics.checkNotNullParameter(tab, "tab");
        ImageTitleLayoutBinding tabBinding = ImageTitleLayoutBinding.inflate(memberAreaFragment.getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(tabBinding, "inflate(layoutInflater)");
        // The title reuses the TabLayout's text color list, so selected and unselected tabs are
        // colored the way the TabLayout styles them.
        tabBinding.title.setTextColor(fragmentMemberAreaBinding.tabLayout.getTabTextColors());
        // The tab position indexes pages directly, so tabs follow list order.
        Fragment fragment = (Fragment) memberAreaFragment.pages.get(position);
        // TabInfo wins when a page implements it. Otherwise a BaseBindingFragment supplies
        // getMenuId as the title and getDrawerId as the icon. A page that is neither keeps an
        // unfilled tab view.
        if (fragment instanceof TabInfo) {
            tabBinding.title.setText(((TabInfo) fragment).getTitle());
            tabBinding.image.setImageResource(((TabInfo) fragment).getIconRes());
        } else if (fragment instanceof BaseBindingFragment) {
            tabBinding.title.setText(((BaseBindingFragment) fragment).getMenuId());
            tabBinding.image.setImageResource(((BaseBindingFragment) fragment).getDrawerId());
        }
        tab.setCustomView(tabBinding.getRoot());
    }

    @Override
    public Function3 createBinding() {
        return MemberAreaFragmentInflater.INSTANCE;
    }

    /**
     * Falls back to position 0, the card page, when there is no binding or pager.
     */
    public final Fragment getCurrentPage() {
        int position;
        List list = this.pages;
        FragmentMemberAreaBinding fragmentMemberAreaBinding = getBinding();
        if (fragmentMemberAreaBinding != null) {
            ViewPager2 pager = fragmentMemberAreaBinding.viewPager;
            if (pager != null) {
                position = pager.getCurrentItem();
                return (Fragment) list.get(position);
            }
        }
        position = 0;
        return (Fragment) list.get(position);
    }

    public int getMenuItemId() {
        return this.menuItemId;
    }

    @Override
    public int getTitleId() {
        return this.titleRes;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the hiding done in onViewCreated, so the bottom navigation returns when this view
        // goes away.
        setBottomNavVisible(true);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        // Hides the bottom navigation each time this view is created; onDestroyView shows it again.
        setBottomNavVisible(false);
        FragmentMemberAreaBinding fragmentMemberAreaBinding = getBinding();
        if (fragmentMemberAreaBinding != null) {
            // Pages restored with this fragment's state come back under the adapter's tags
            // ("f" + position) and are the ones on screen, so they take their places in pages.
            for (int i = 0; i < pages.size(); i++) {
                Fragment restored = getChildFragmentManager().findFragmentByTag("f" + i);
                if (restored != null) pages.set(i, restored);
            }
            // createFragment returns the instance held in pages rather than a new one, so a page
            // object and its adapter item are the same fragment.
            fragmentMemberAreaBinding.viewPager.setAdapter(new FragmentStateAdapter(getChildFragmentManager(), getLifecycle()) {
                @Override
                public Fragment createFragment(int position) {
                    return (Fragment) getPages(MemberAreaFragment.this).get(position);
                }

                @Override
                public int getItemCount() {
                    return getPages(MemberAreaFragment.this).size();
                }
            });
            // attach builds the tabs now and keeps them in step with the adapter; configureTab
            // receives the binding captured here.
            new TabLayoutMediator(fragmentMemberAreaBinding.tabLayout, fragmentMemberAreaBinding.viewPager, (tab, position) -> configureTab(this, fragmentMemberAreaBinding, tab, position)).attach();
            // onPageScrolled runs on every scroll frame. Only a frame with zero offset triggers a
            // refresh, so a Refreshable page may be refreshed each time the pager comes to rest on
            // it.
            fragmentMemberAreaBinding.viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    Refreshable refreshable;
                    // refresh the page once scrolling has settled on it
                    if (positionOffset == 0.0f && positionOffsetPixels == 0) {
                        // The pager position indexes pages directly, which holds because the
                        // adapter is built from the same list.
                        Object page = getPages(MemberAreaFragment.this).get(position);
                        if (page instanceof Refreshable) {
                            refreshable = (Refreshable) page;
                        } else {
                            refreshable = null;
                        }
                        if (refreshable != null) {
                            refreshable.refresh();
                        }
                    }
                }
            });
        }
    }

    /**
     * Picks the first page whose class matches pageClass and moves the pager to it when a binding
     * exists, then calls after. after still runs when the pager can't move, and never runs when no
     * page matches.
     */
    public <T extends Fragment> void navigateToPage(Class<T> pageClass, Function1<? super T, Unit> after) {
        ViewPager2 pager;
        Object match;
        Intrinsics.checkNotNullParameter(pageClass, "pageClass");
        Intrinsics.checkNotNullParameter(after, "after");
        if (isAdded()) {
            Iterator it = this.pages.iterator();
            // A linear search by exact class: a subclass of pageClass does not match, and the
            // first match wins.
            while (true) {
                pager = null;
                if (!it.hasNext()) {
                    match = null;
                    break;
                }
                match = it.next();
                // For example, MemberCouponsFragment.class stops the search at the second entry.
                if (Intrinsics.areEqual(((Fragment) match).getClass(), pageClass)) {
                    break;
                }
            }
            Fragment fragment = (Fragment) match;
            if (fragment != null) {
                FragmentMemberAreaBinding fragmentMemberAreaBinding = getBinding();
                if (fragmentMemberAreaBinding != null) {
                    pager = fragmentMemberAreaBinding.viewPager;
                }
                // With no binding, pager stays null, so the page is not selected but after still
                // runs.
                if (pager != null) {
                    // indexOf gives the pager position; for example, MembershipPointsFragment maps
                    // to 2.
                    pager.setCurrentItem(this.pages.indexOf(fragment));
                }
                // The cast is unchecked, and it is sound only because the matched object's class
                // equals pageClass.
                after.invoke((T) fragment);
                return;
            }
            return;
        }
        // While isAdded() is false, the whole search is queued and redone when the action runs.
        setPendingAction(() -> {
            Object pendingMatch;
            Iterator it = pages.iterator();
            while (true) {
                if (!it.hasNext()) {
                    pendingMatch = null;
                    break;
                }
                pendingMatch = it.next();
                if (Intrinsics.areEqual(((Fragment) pendingMatch).getClass(), pageClass)) {
                    break;
                }
            }
            // Same steps as the immediate path, but pages and the binding are read when the action
            // runs rather than when it was queued.
            Fragment fragment = (Fragment) pendingMatch;
            if (fragment != null) {
                FragmentMemberAreaBinding fragmentMemberAreaBinding = getBinding();
                ViewPager2 pendingPager = fragmentMemberAreaBinding != null ? fragmentMemberAreaBinding.viewPager : null;
                if (pendingPager != null) {
                    pendingPager.setCurrentItem(pages.indexOf(fragment));
                }
                after.invoke((T) fragment);
            }
            return Unit.INSTANCE;
        });
    }
}
