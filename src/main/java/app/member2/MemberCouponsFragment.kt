/*
 * Shows a member's coupons as two swipeable tabs, each a page that loads one coupon type from the
 * server into a list and lets the member redeem coupons not yet used. The outer fragment builds
 * the two pages once, hands them to a ViewPager2 and gives each tab a custom text view with a
 * small gap between the tabs. In each page, a tap on an unused coupon opens a type-specific
 * dialog. For type 1, a correct code leads to a confirm dialog and then a use request. One
 * isRequesting flag per page stops a load and a use request from running at the same time, and
 * results are handled on the main thread.
 */
package app.member2

import android.app.Dialog
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.adapter.CouponAdapter
import app.api.StoreApi
import app.barcode.BaseBindingFragment
import app.member.CouponFilter
import util.MessageUtils
import prefs.SharedPrefs
import app.model.CouponResponse
import com.prinero.R
import com.prinero.api.PrineRoAPI
import com.prinero.api.response.BaseResponse
import com.prinero.api.response.member.MemberCoupon
import com.prinero.databinding.FragmentMemberCouponBinding
import com.prinero.databinding.FragmentMemberCouponsBinding
import com.prinero.databinding.LinearButtonEditBinding
import com.prinero.databinding.LinearButtonTextBinding
import com.prinero.databinding.TextOnlyBinding
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Response

/**
 * Host fragment whose pages differ only by the "type" argument, which each page reads as pageType.
 */
class MemberCouponsFragment:BaseBindingFragment<FragmentMemberCouponsBinding>() {
    /**
     * Holds one page per tab, and the adapter returns these same instances by position, so their
     * order sets the tab order.
     */
    private val pageFragments = mutableListOf<Fragment>()
    init {
        pageFragments.add(CouponPageFragment().apply {
            arguments = Bundle().apply {
                putInt("type", 1)
            }
        })
        pageFragments.add(CouponPageFragment().apply {
            arguments = Bundle().apply {
                putInt("type", 2)
            }
        })
    }
    /**
     * Swaps the default tab view for an inflated text-only layout, taking the label from pageNames
     * by position and the colour state list from the TabLayout so selected and unselected tabs
     * still look different.
     */
    private fun configureTab(pageNames: Array<String>,binding: FragmentMemberCouponsBinding, tab: TabLayout.Tab, index: Int) {
        TextOnlyBinding.inflate(layoutInflater).also {
            it.text.text=pageNames[index]
            it.text.setTextColor(binding.tabLayout.tabTextColors)
            tab.customView = it.root
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val pageNames = requireContext().resources.getStringArray(R.array.pagesMemberCouponShop)
        val binding=this.binding
        // Without a binding there are no views to set up, so nothing is attached.
        binding?:return
        binding.viewPager.adapter = object :FragmentStateAdapter(this) {
            override fun createFragment(position: Int): Fragment {
                return pageFragments[position]
            }
            override fun getItemCount(): Int {
                return pageFragments.size
            }
        }
        // The mediator calls configureTab once per adapter item, so pageNames must have at least
        // as many entries as pageFragments (two).
        TabLayoutMediator(binding.tabLayout,binding.viewPager) { tab, position ->
            configureTab(pageNames,binding,tab,position)
        }.attach()
        // Runs after attach() so the tabs already exist, and adds a raw 15-pixel gap that falls
        // between the two tabs: the first tab gets an end margin, every later tab gets a start
        // margin.
        val tabCount =binding.tabLayout.tabCount
        for(index in 0 until tabCount){
            val tab=binding.tabLayout.getTabAt(index)?:continue
            val params=tab.view.layoutParams as LinearLayout.LayoutParams
            if(index==0){
                params.marginEnd=15
            }else{
                params.marginStart=15
            }
            tab.view.requestLayout()
        }
    }
    override val drawerId: Int get() {
        return R.drawable.vec_member_center
    }
    override val titleId: Int get() {
        return R.string.member_coupon_center
    }
    override val menuId: Int get() {
        return R.string.drawer_member_center
    }
    override fun createBinding(): (LayoutInflater,ViewGroup?, Boolean) -> FragmentMemberCouponsBinding {
        return FragmentMemberCouponsBinding::inflate
    }
    /**
     * One tab page, whose pageType is both the list request parameter and the choice of redeem
     * dialog.
     */
    class CouponPageFragment : BaseBindingFragment<FragmentMemberCouponBinding>() {
        private val storeApi: StoreApi = StoreApi.getInstance()
        private var selectedPosition = 0
        /**
         * Shared by loadCoupons and useCoupon, so while either request is running the other
         * returns at once.
         */
        private var isRequesting = false
        private val preference: SharedPreferences by lazy {
            SharedPrefs.getSharedPreferences("auto_login", requireContext())
        }
        /**
         * Read once per page from the "auto_login" preferences and reused for both the list and
         * the use requests.
         */
        private val cardId by lazy {
            preference.getString("card_id","")!!
        }
        /**
         * Falls back to 0 when arguments are missing, and then showCouponDialog shows an empty
         * dialog.
         */
        private val pageType by lazy {
            this@CouponPageFragment.arguments?.getInt("type")?:0
        }
        private val couponAdapter by lazy {
            CouponAdapter(pageType).apply {
                setOnItemClickListener { item: MemberCoupon, position: Int ->
                    if (item.used == 0) {
                        showCouponDialog(item) {
                            showConfirmDialog {
                                selectedPosition = position
                                this@CouponPageFragment.useCoupon(cardId, item)
                            }
                        }
                    }
                }
            }
        }
        /**
         * Bottom dialog in which cancel only closes the dialog, and submit runs onConfirm before
         * closing it.
         */
        private fun showConfirmDialog(onConfirm: () -> Unit) {
            Dialog(requireContext(), R.style.BottomDialog).apply {
                setContentView(R.layout.linear_button_button)
                findViewById<View>(R.id.button_cancel).setOnClickListener { dismiss() }
                findViewById<View>(R.id.button_submit).setOnClickListener {
                    onConfirm()
                    dismiss()
                }
                show()
            }
        }
        // Type 1 coupons ask for a code before use, type 2 coupons open their web page.
        private fun showCouponDialog(coupon: MemberCoupon, onConfirm: () -> Unit) {
            Dialog(requireContext(), R.style.BottomDialog).apply dialog@{
                // For type 2, the button opens the web page and never calls onConfirm, so no use
                // request is sent from this dialog.
                when (pageType) {
                    1 -> {
                        LinearButtonEditBinding.inflate(this@CouponPageFragment.layoutInflater).apply {
                            setContentView(root)
                            button.setOnClickListener { checkPasswordAndConfirm(this@dialog, onConfirm) }
                        }
                    }
                    2 -> {
                        LinearButtonTextBinding.inflate(this@CouponPageFragment.layoutInflater).apply {
                            setContentView(root)
                            label.text = coupon.id
                            button.setOnClickListener { openCouponWeb(coupon,this@dialog) }
                        }
                    }
                    else -> {}
                }
                show()
            }
        }
        /**
         * Closes the code dialog whether or not the code matches, so a wrong code shows the error
         * and the member must tap the coupon again.
         */
        private fun checkPasswordAndConfirm(dialog: Dialog, onConfirm: () -> Unit) {
            val password = dialog.findViewById<EditText>(R.id.edit_text).text.toString()
            if (password == "2503") {
                onConfirm()
            } else {
                MessageUtils.show(context, R.string.err_invalid_password)
            }
            dialog.dismiss()
        }
        /**
         * A null webUrl just closes the dialog without opening anything.
         */
        private fun openCouponWeb(coupon:MemberCoupon,dialog: Dialog) {
            val url = coupon.webUrl
            url?.let { openUrl(it) }
            dialog.dismiss()
        }

        /**
         * Sets the flag first, so a second confirm tap while the request runs is ignored.
         */
        private fun useCoupon(cardId: String, coupon: MemberCoupon) {
            if (isRequesting) return
            isRequesting = true
            ioScope.launch {
                showLoadingProgress("dialog-use-coupon")
                val result = storeApi.useCoupon(cardId, coupon.id)
                hideLoading()
                // The handler touches the adapter and shows messages, so it is switched to the
                // main thread. The flag is cleared only after the handler returns.
                withContext(Dispatchers.Main) {
                    handleUseResult(result, coupon)
                }
                isRequesting = false
            }
        }
        /**
         * Code 0 marks the coupon object used and redraws only the stored row, so that row stops
         * reacting to taps. Codes 1–3 show an error, while a null result or any other code changes
         * nothing.
         */
        private fun handleUseResult(result: CouponResponse?, coupon: MemberCoupon) {
            when (result?.code) {
                0 -> {
                    coupon.used = 1
                    couponAdapter.notifyItemChanged(selectedPosition)
                }
                1 -> MessageUtils.show(context, R.string.err_fast_login)
                2 -> MessageUtils.show(context, R.string.err_no_coupon_item)
                3 -> MessageUtils.show(context, R.string.err_coupon_used)
            }
        }
        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            // Clears the flag when the view is recreated so that the next loadCoupons call is not
            // blocked.
            isRequesting = false
            binding?.swipeRefresh?.apply {
                setSize(SwipeRefreshLayout.DEFAULT)
                setColorSchemeResources(
                    R.color.color_primary,
                    R.color.color_red,
                    R.color.color_green,
                    R.color.color_yellow
                )
                setOnRefreshListener {
                    loadCoupons()
                }
            }
            binding?.recycler?.adapter = couponAdapter
            loadCoupons()
        }

        /**
         * Called both on first view creation and on each pull-to-refresh, and drops the call if
         * any request is already running.
         */
        private fun loadCoupons() {
            if (isRequesting) return
            isRequesting = true
            ioScope.launch {
                showLoadingProgress("dialog-refresh-coupons")
                val result = PrineRoAPI.getCouponList(cardId, pageType.toString())
                hideLoading()
                withContext(Dispatchers.Main) {
                    handleLoadResult(result)
                }
                isRequesting = false
            }
        }
        /**
         * Always stops the refresh spinner first. An HTTP failure shows a generic error, while a
         * successful response with codes other than 0–2, or no body, changes nothing.
         */
        private fun handleLoadResult(result: Response<*>) {
            binding?.swipeRefresh?.isRefreshing = false
            if (result.isSuccessful) {
                val response = result.body() as BaseResponse<*>?
                when (response?.code) {
                    0 -> {
                        // The server list goes through CouponFilter before it replaces the whole
                        // adapter list, so the rows shown may be fewer than the rows returned.
                        val coupons =
                            CouponFilter.filterCoupons(requireContext(), response.body as List<MemberCoupon>)
                        couponAdapter.replaceData(coupons)
                    }
                    1 -> MessageUtils.show(context, R.string.err_fast_login)
                    2 -> MessageUtils.show(context, R.string.err_no_coupon_item)
                }
            } else {
                MessageUtils.show(context, R.string.script_error)
            }
        }
        override fun createBinding(): (LayoutInflater,ViewGroup?, Boolean) -> FragmentMemberCouponBinding {
            return FragmentMemberCouponBinding::inflate
        }
    }
}
