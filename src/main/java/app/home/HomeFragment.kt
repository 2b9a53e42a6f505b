/*
 * Builds the home screen: a row of shortcut buttons that open other screens or fixed web pages,
 * plus two swipeable pagers of discount news. Each pager has its own lazily created adapter. Both
 * adapters are filled by observing eventNews and bannerNews on the activity-scoped
 * DiscountViewModel. onViewCreated wires the buttons and pagers, registers the observers and then
 * calls refreshDiscounts, while onDestroyView detaches both adapters from their pagers.
 */
package app.home

import util.MessageUtils
import main.MainFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.viewpager2.widget.MarginPageTransformer
import app.barcode.BaseBindingFragment
import com.prinero.R
import com.prinero.databinding.FragmentHomeBinding
import app.discount.ui.DiscountFragmentAdapter
import app.member2.MemberAreaFragment
import app.member2.MemberCouponsFragment
import app.member2.MemberFragment
import app.member2.NotificationsFragment
import com.prinero.v2.activity.MainActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics
import discount.DiscountViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ui.store.StoreTabFragment

class HomeFragment : BaseBindingFragment<FragmentHomeBinding>() {

    // Shared with the hosting activity
    private val viewModel: DiscountViewModel by activityViewModels()

    /**
     * Created on first access and kept for the fragment's whole life, across view recreations; a
     * tapped item with an empty webLink does nothing.
     */
    private val eventAdapter: DiscountFragmentAdapter by lazy {
        DiscountFragmentAdapter(this).apply {
            setDiscountAction { data, position ->
                if (data.webLink.isNotEmpty()) {
                    openUrl(data.webLink)
                }
            }
        }
    }

    /**
     * Same setup as eventAdapter, but a separate instance so the banner pager keeps its own list.
     */
    private val bannerAdapter: DiscountFragmentAdapter by lazy {
        DiscountFragmentAdapter(this).apply {
            setDiscountAction { data, position ->
                if (data.webLink.isNotEmpty()) {
                    openUrl(data.webLink)
                }
            }
        }
    }

    override val titleId: Int = R.string.title_main
    override val menuId: Int = R.string.title_main
    override val drawerId: Int = R.drawable.ic_my_fami

    override fun createBinding(): (
        LayoutInflater,
        ViewGroup?,
        Boolean
    ) -> FragmentHomeBinding = FragmentHomeBinding::inflate

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Every binding access is null-safe, so when binding is null each step is silently
        // skipped.
        binding?.memberButton?.setOnClickListener { v ->
            openMemberScreen(v)
        }

        binding?.orderButton?.setOnClickListener { v ->
            openStores(v)
        }

        // The payment button leads to NotificationsFragment, and the store button below leads to
        // AdvertisementFragment.
        binding?.paymentButton?.setOnClickListener { v ->
            openNotifications(v)
        }


        binding?.storeButton?.setOnClickListener { v ->
            openAdvertisements(v)
        }

        binding?.facebookButton?.setOnClickListener { v ->
            openFacebookPage(v)
        }

        binding?.websiteButton?.setOnClickListener { v ->
            openWebsite(v)
        }

        binding?.shortLinkButton?.setOnClickListener { v ->
            openShortLink(v)
        }

        // MarginPageTransformer(20) leaves 20 pixels between neighbouring pages; the indicator is
        // attached only after the adapter is assigned.
        binding?.eventPager?.let { pager ->
            pager.setPageTransformer(MarginPageTransformer(20))
            pager.adapter = eventAdapter

            binding?.eventIndicator?.let { indicator ->
                indicator.attachToPager(pager)
            }
        }

        binding?.bannerPager?.let { pager ->
            pager.setPageTransformer(MarginPageTransformer(20))
            pager.adapter = bannerAdapter

            binding?.bannerIndicator?.let { indicator ->
                indicator.attachToPager(pager)
            }
        }

        // Observing with the view's lifecycle owner ends each observer when the view is destroyed,
        // so a recreated view does not stack duplicates; if no view owner is available yet,
        // nothing is observed.
        viewLifecycleOwnerLiveData.value?.let { owner ->
            viewModel.eventNews.observe(owner) { news ->
                eventAdapter.setItems(news)
            }

            viewModel.bannerNews.observe(owner) { news ->
                bannerAdapter.setItems(news)
            }
        }

        // Called after the observers are registered, so lists published by the fetch reach the
        // adapters.
        refreshDiscounts()
    }

    // The adapters outlive the view, so they are let go with it and can join the next one.
    override fun onDestroyView() {
        binding?.eventPager?.adapter = null
        binding?.bannerPager?.adapter = null
        super.onDestroyView()
    }

    /**
     * Switches every MainFragment found in MainActivity to the member page. Only a logged-in
     * member is taken two levels deeper, to the coupons page; otherwise the member page stays
     * shown. The cast throws if the host is not MainActivity.
     */
    private fun openMemberScreen(v: View) {
        (requireActivity() as MainActivity).forEachFragmentOfType(MainFragment::class.java) {
            it.navigateToPage(MemberFragment::class.java) { memberFragment ->
                val activity = requireActivity() as MainActivity
                if (activity.isMemberLoggedIn) {
                    // 登入了就顯示會員區
                    memberFragment.navigateToPage(MemberAreaFragment::class.java) { areaFragment ->
                        areaFragment.navigateToPage(MemberCouponsFragment::class.java) { }
                    }
                }
            }
        }
    }

    private fun openStores(v: View) {
        navigateTo(StoreTabFragment())
    }

    private fun openNotifications(v: View) {
        navigateTo(NotificationsFragment())
    }

    private fun openAdvertisements(v: View) {
        navigateTo(AdvertisementFragment())
    }

    /**
     * These three buttons open fixed addresses through openUrl.
     */
    private fun openFacebookPage(v: View) {
        openUrl("https://www.facebook.com/examplestoreinfo")
    }

    private fun openWebsite(v: View) {
        openUrl("https://www.storefront.example/")
    }

    private fun openShortLink(v: View) {
        openUrl("https://bit.ly/exampleLink")
    }

    private fun refreshDiscounts() {
        // hideLoading comes after the try/catch, so the loading dialog is dismissed both on
        // success and on any caught error.
        ioScope.launch {
            showLoadingProgress("dialog-get-discount")

            try {
                // No result is read here; the adapters change only through the LiveData observers
                // set up in onViewCreated.
                viewModel.fetchDiscountNews()

            } catch (error: Throwable) {
                // Failures are logged locally and to Crashlytics, tagged with className, and then
                // reported to the user.
                error.printStackTrace()

                FirebaseCrashlytics.getInstance()
                    .log("$className: refresh with error: ${error.message}")

                // Switches to the main thread because this block runs on ioScope and the message
                // is UI work.
                withContext(Dispatchers.Main) {
                    MessageUtils.show(context, R.string.general_api_error)
                }
            }

            hideLoading()
        }
    }
}
