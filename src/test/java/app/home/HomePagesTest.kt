/*
 * Drives the main activity under Robolectric through the home, ads, EDM and about pages, and
 * through signing in and deleting the account. Each test either starts a local server on port 8443
 * or one that answers every call with a single RetCode. It then checks pagers, indicator dots,
 * opened links, toasts and loader fragments. Helpers build the activity, reach pages through
 * MainFragment.navigateToPage or activity.addPage, and poll with waitUntil. Starting a server sets
 * stopServer, which the @After method calls.
 */
package app.home

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import androidx.viewpager.widget.ViewPager
import app.about.AboutFragment
import app.api.ModelHolder
import app.discount.ui.DiscountFragmentAdapter
import com.prinero.api.response.info.DiscountInfo
import app.model.EdmResponse
import app.member2.MemberAreaFragment
import app.member2.MemberCouponsFragment
import androidx.fragment.app.Fragment
import app.dialog.DeleteAccountDialogFragment
import com.google.firebase.provider.FirebaseInitProvider
import com.prinero.R
import com.prinero.databinding.DialogDeleteAccountBinding
import com.prinero.databinding.FragmentAboutBinding
import com.prinero.databinding.FragmentHomeBinding
import com.prinero.v2.activity.MainActivity
import com.sun.net.httpserver.HttpsServer
import main.MainFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.ShopApiServer
import testing.serveEveryCallWith
import testing.waitUntil

@RunWith(RobolectricTestRunner::class)
class HomePagesTest {
    /**
     * Replaced by serve or answerCode with a way to stop the server just started; the empty
     * default suits tests that start none.
     */
    private var stopServer: () -> Unit = {}
    /**
     * Set by mainFragment; openedUrls, loader and topPage read it, so a test must build the
     * activity first.
     */
    private lateinit var activity: MainActivity
    private val context: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.prinero.firebaseinitprovider")
        // commit writes synchronously, so the flag is stored before the test goes on.
        context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE).edit().putBoolean("privacyAccepted", true).commit()
    }

    @After
    fun stop() = stopServer()

    private fun serve() = ShopApiServer.start(8443).let { stopServer = it::stop }

    /** A server whose every answer is only this RetCode. */
    private fun answerCode(code: Int) {
        // For code 2, the template gives the body {"RetCode":2}.
        val server = serveEveryCallWith("""{"RetCode":$code}""")
        stopServer = { server.stop(0) }
    }

    private fun mainFragment(): MainFragment {
        // setup takes the activity through create, start, resume and visible; each call builds a
        // fresh activity.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Polled because MainFragment need not be present when setup returns.
        waitUntil("main page") { activity.supportFragmentManager.fragments.any { it is MainFragment } }
        return activity.supportFragmentManager.fragments.filterIsInstance<MainFragment>().first()
    }

    private fun home(main: MainFragment = mainFragment()): FragmentHomeBinding {
        var home: HomeFragment? = null
        // The callback runs at once if the page is already resumed; otherwise navigateToPage
        // leaves it to the page as pendingAction.
        main.navigateToPage(HomeFragment::class.java) { home = it }
        waitUntil("home page") { home?.view != null }
        return FragmentHomeBinding.bind(home!!.requireView())
    }

    /**
     * Null once the fragment tagged dialog-get-discount is gone from MainFragment's child manager.
     */
    private fun loader() = activity.supportFragmentManager.fragments.filterIsInstance<MainFragment>().first()
        .childFragmentManager.findFragmentByTag("dialog-get-discount")

    private inline fun <reified T> topPage(): T? = activity.supportFragmentManager.fragments.filterIsInstance<T>().lastOrNull()

    /**
     * generateSequence pulls started intents until none remain, so each call also discards
     * everything before it; only ACTION_VIEW intents are kept.
     */
    private fun openedUrls(): List<String> =
        generateSequence { shadowOf(activity).nextStartedActivity }.filter { it.action == Intent.ACTION_VIEW }.map { it.dataString!! }.toList().reversed()

    /**
     * Looks for a shown toast with that resource's text, counting since the last
     * ShadowToast.reset.
     */
    private fun toasted(id: Int) = ShadowToast.showedToast(context.getString(id))

    @Test
    fun homeShowsDiscountPagersWithDotsAndOpensTheirLinks() {
        serve()
        val binding = home()
        // Both pagers must hold two pages before the dots are checked.
        waitUntil("discounts") { binding.eventPager.adapter?.itemCount == 2 && binding.bannerPager.adapter?.itemCount == 2 }
        waitUntil("loader closed") { loader() == null }
        assertEquals(2, binding.bannerIndicator.childCount)
        val dots = binding.eventIndicator
        assertEquals(listOf(true, false), (0..1).map { dots.getChildAt(it).isSelected })
        binding.eventPager.currentItem = 1
        waitUntil("second dot") { dots.getChildAt(1).isSelected && !dots.getChildAt(0).isSelected }
        // Clears intents started so far, so the asserts below see only the taps.
        openedUrls()
        // The pager's first child is a RecyclerView, whose view holders give each page's view.
        val pages = binding.eventPager.getChildAt(0) as RecyclerView
        val image = { i: Int -> pages.findViewHolderForAdapterPosition(i)?.itemView?.findViewById<View>(R.id.image) }
        waitUntil("page 2") { image(1) != null }
        image(1)!!.performClick()
        assertEquals(emptyList<String>(), openedUrls()) // D102 has no web link
        binding.eventPager.currentItem = 0
        waitUntil("page 1") { image(0) != null }
        image(0)!!.performClick()
        assertEquals(listOf("https://www.store.example/discount/D101"), openedUrls())
        val events = binding.eventPager.adapter as DiscountFragmentAdapter
        // Swaps in a single new discount; the wait checks that page 0's holder now carries the new
        // item id, so the tap hits the rebound page.
        events.setItems(listOf(DiscountInfo("https://app.shop.example:8443/img/discount_d201.png", "https://www.store.example/discount/D201")))
        waitUntil("new page 1") { pages.findViewHolderForAdapterPosition(0)?.itemId == events.getItemId(0) && image(0) != null }
        image(0)!!.performClick()
        assertEquals(listOf("https://www.store.example/discount/D201"), openedUrls())

        // Each of these three buttons opens one link, asserted in click order.
        binding.facebookButton.performClick()
        binding.websiteButton.performClick()
        binding.shortLinkButton.performClick()
        assertEquals(listOf("https://www.facebook.com/examplestoreinfo", "https://www.storefront.example/", "https://bit.ly/exampleLink"), openedUrls())
        binding.storeButton.performClick()
        waitUntil("ads page") { topPage<AdvertisementFragment>() != null }
        binding.paymentButton.performClick()
        waitUntil("notifications") { topPage<app.member2.NotificationsFragment>() != null }
        binding.orderButton.performClick()
        waitUntil("store tabs") { topPage<ui.store.StoreTabFragment>() != null }
    }

    @Test
    fun failedDiscountFetchShowsTheErrorAndClosesTheLoader() {
        // No server is started here, so the discount request cannot succeed.
        val binding = home()
        waitUntil("error message") { toasted(R.string.general_api_error) }
        waitUntil("loader closed") { loader() == null }
        assertEquals(0, binding.eventIndicator.childCount)
    }

    private fun adsPage(): ListView {
        mainFragment()
        activity.addPage(AdvertisementFragment())
        waitUntil("ads page") { topPage<AdvertisementFragment>()?.view != null }
        return topPage<AdvertisementFragment>()!!.requireView().findViewById(R.id.list)
    }

    @Test
    fun adsPageListsAdsAndOpensTheVideo() {
        serve()
        val list = adsPage()
        waitUntil("ads") { list.adapter?.count == 2 }
        // A null convertView makes the adapter build row 1 fresh for the checks.
        val row = list.adapter.getView(1, null, list)
        assertEquals("冬季新品介紹", row.findViewById<TextView>(R.id.item_name).text.toString())
        openedUrls()
        list.performItemClick(row, 1, 1)
        assertEquals(listOf("https://www.youtube.com/watch?v=M7lc1UVf-VE"), openedUrls())
    }

    @Test
    fun adsFailureCodes() {
        // No server runs yet, so the first load fails to connect.
        adsPage() // no answer
        waitUntil("no answer message") { toasted(R.string.label_connect_failed) }
        // Clears shown toasts so the next checks see only new ones.
        ShadowToast.reset()
        answerCode(2)
        adsPage()
        // Code 2 is stored and the waiting fragment removed, yet unlike code 1 it shows no
        // connect-failed toast.
        waitUntil("code 2 handled") {
            ModelHolder.adResponse.code == 2 && activity.supportFragmentManager.findFragmentByTag("AdvertisementFragmentWaiting") == null
        }
        assertFalse(toasted(R.string.label_connect_failed))
        stopServer()
        answerCode(1)
        adsPage()
        waitUntil("code 1 message") { toasted(R.string.label_connect_failed) }
    }

    private fun edmPage(): EdmFragment {
        mainFragment()
        activity.addPage(EdmFragment())
        waitUntil("EDM page") { topPage<EdmFragment>()?.view != null }
        return topPage<EdmFragment>()!!
    }

    @Test
    fun edmPageDotsFollowThePageAndTapOpensTheWebUrl() {
        serve()
        val view = edmPage().requireView()
        val pager = view.findViewById<ViewPager>(R.id.viewpager_edm)
        val dots = view.findViewById<LinearLayout>(R.id.indicatorLayout)
        waitUntil("EDMs") { pager.adapter?.count == 2 }
        assertEquals(listOf(true, false), (0..1).map { dots.getChildAt(it).isSelected })
        pager.currentItem = 1
        // Runs the main looper's queued work so the dots follow the page change before the assert.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(false, true), (0..1).map { dots.getChildAt(it).isSelected })
        openedUrls()
        // Tapping the image in the pager's first child must open the first EDM's web URL.
        pager.getChildAt(0).findViewById<View>(R.id.imgDetail).performClick()
        assertEquals(listOf("https://www.store.example/edm/202612a"), openedUrls())
    }

    @Test
    fun edmFailureShowsTheConnectMessage() {
        // Every call answers RetCode 3, which the EDM page reports as a connect failure.
        answerCode(3)
        val view = edmPage().requireView()
        waitUntil("message") { toasted(R.string.label_connect_failed) }
        assertEquals(0, view.findViewById<LinearLayout>(R.id.indicatorLayout).childCount)
    }

    @Test
    fun adsAndEdmPagesLeftBeforeTheirListsArriveOnlyCloseTheLoader() {
        serve()
        mainFragment()
        val pages = activity.supportFragmentManager
        activity.addPage(AdvertisementFragment())
        // Runs the add now, so the page is popped before its list can arrive.
        pages.executePendingTransactions()
        pages.popBackStackImmediate()
        // Leaving the page early must still remove its waiting fragment.
        waitUntil("ads loader closed") { pages.findFragmentByTag("AdvertisementFragmentWaiting") == null }

        // An empty answer lets the loop below notice when the new list has been stored.
        ModelHolder.edmResponse = EdmResponse()
        activity.addPage(EdmFragment())
        pages.executePendingTransactions()
        // The list is back and its page update posted, but the main looper has not run it yet.
        for (i in 0 until 500) if (ModelHolder.edmResponse.items.isEmpty()) Thread.sleep(10)
        // A further pause so the page's update is posted before the pop.
        Thread.sleep(100)
        // The page leaves with its update still queued, and its loader must close all the same.
        pages.popBackStackImmediate()
        waitUntil("EDM loader closed") { pages.findFragmentByTag("EDMFragmentWaiting") == null }
    }

    private fun about(main: MainFragment = mainFragment()): FragmentAboutBinding {
        var about: AboutFragment? = null
        main.navigateToPage(AboutFragment::class.java) { about = it }
        waitUntil("about page") { about?.view != null }
        return FragmentAboutBinding.bind(about!!.requireView())
    }

    @Test
    fun aboutShowsTheVersionAndHidesDeletingWhenSignedOut() {
        val binding = about()
        assertEquals("版本 1.0", binding.footer.text.toString())
        assertEquals(View.GONE, binding.label1.visibility)
    }

    private fun signedIn(): MainFragment {
        serve()
        // Credentials stored in auto_login, which the activity is expected to sign in with on its
        // own.
        context.getSharedPreferences("auto_login", Context.MODE_PRIVATE).edit().putString("phone", "0912345678").putString("password", "Abc123").commit()
        val main = mainFragment()
        waitUntil("signed in") { activity.isMemberLoggedIn }
        return main
    }

    private fun Fragment.tree(): List<Fragment> = listOf(this) + childFragmentManager.fragments.flatMap { it.tree() }

    @Test
    fun memberButtonOpensTheCouponsTabWhenSignedIn() {
        // Passes signedIn's MainFragment, so home does not build a second activity.
        home(signedIn()).memberButton.performClick()
        waitUntil("coupons tab") {
            // The coupons tab may sit under nested child managers, so the whole fragment tree is
            // searched.
            activity.supportFragmentManager.fragments.flatMap { it.tree() }.filterIsInstance<MemberAreaFragment>()
                .any { it.currentPage is MemberCouponsFragment }
        }
    }

    @Test
    fun deletingTheAccountChecksTheStoredCredentialsThenSignsOut() {
        val main = signedIn()
        val binding = about(main)
        assertEquals(View.VISIBLE, binding.label1.visibility)
        binding.label1.performClick()
        val about = main.childFragmentManager.fragments.filterIsInstance<AboutFragment>().first()
        waitUntil("dialog") { about.childFragmentManager.findFragmentByTag("dialog-confirm-deleting")?.view != null }
        val dialog = about.childFragmentManager.findFragmentByTag("dialog-confirm-deleting") as DeleteAccountDialogFragment
        val dialogBinding = DialogDeleteAccountBinding.bind(dialog.requireView())
        // nameInput takes the phone and emailInput the password; each pair gets one field wrong,
        // so each must toast a mismatch and keep the dialog open.
        for ((phone, password) in listOf("0922333444" to "Abc123", "0912345678" to "Pass456")) {
            dialogBinding.nameInput.setText(phone)
            dialogBinding.emailInput.setText(password)
            dialogBinding.secondaryButton.performClick()
            waitUntil("mismatch") { toasted(R.string.delete_account_mismatch) }
            ShadowToast.reset()
            assertTrue(dialog.isAdded)
        }
        // The phone left from the last pair is the stored one, so only the password changes to
        // match.
        dialogBinding.emailInput.setText("Abc123")
        dialogBinding.secondaryButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Confirms the newest alert whose message names the stored phone.
        ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>()
            .last { it.findViewById<TextView>(android.R.id.message)?.text?.contains("0912345678") == true }.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil("deleted and signed out") { ShadowToast.showedToast("帳號已刪除，請重新登入") && !activity.isMemberLoggedIn }
    }
}
