/*
 * Robolectric tests that drive the member section of MainActivity against the server of the
 * StandInServer rule. They cover sign-in and its checks, a forced password change, a restored
 * member area, a reset of a forgotten password, the barcode screen, coupons, points and
 * notifications. Each test first calls openMemberPage, which builds the activity and goes from
 * MainFragment to MemberFragment. The tests then watch three things: the member page in
 * R.id.fragment_container, full-screen pages in R.id.container, and the "auto_login" preferences.
 * Replies arrive off the click, so any result that needs the server is polled with waitUntil,
 * while local checks are asserted at once.
 */
package app.member2

import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.barcode.BarcodeFragment
import app.member.CouponFilter
import com.google.firebase.provider.FirebaseInitProvider
import com.prinero.R
import com.prinero.api.PrineRoAPI
import com.prinero.databinding.FragmentForgetPasswordBinding
import com.prinero.databinding.FragmentMemberLoginBinding
import com.prinero.databinding.FragmentMembershipCardBinding
import com.prinero.databinding.FragmentResetPasswordBinding
import com.prinero.v2.activity.MainActivity
import kotlinx.coroutines.runBlocking
import main.MainFragment
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testing.StandInServer
import testing.waitUntil

@RunWith(RobolectricTestRunner::class)
class MemberTest {
    @get:Rule
    val standIn = StandInServer()
    /**
     * Only openMemberPage sets this, so top() and the sign-out steps only work after it has run.
     */
    private lateinit var activity: MainActivity
    /**
     * This is a getter, so each read fetches the application of the running test.
     */
    private val context: Context get() = RuntimeEnvironment.getApplication()
    /**
     * A successful sign-in is expected to write password, card_id and change_password_mandatory
     * into this file.
     */
    private val prefs get() = context.getSharedPreferences("auto_login", Context.MODE_PRIVATE)

    @Before
    fun start() {
        // Registers FirebaseInitProvider under the given authority before any activity of the test
        // is built.
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.prinero.firebaseinitprovider")
        // commit() writes synchronously, so the flag is stored before MainActivity is created.
        context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE).edit().putBoolean("privacyAccepted", true).commit()
    }

    /** Opens the member page from the app menu and returns it once it shows a page. */
    private fun openMemberPage(): MemberFragment {
        // setup() takes the activity through create, start, resume and visible in one call.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var member: MemberFragment? = null
        // MainFragment is not added during setup() itself, so navigation has to wait for it.
        waitUntil("main page") { activity.supportFragmentManager.fragments.any { it is MainFragment } }
        // The callback of navigateToPage hands over the MemberFragment, which is captured in
        // member.
        activity.supportFragmentManager.fragments.filterIsInstance<MainFragment>().first()
            .navigateToPage(MemberFragment::class.java) { member = it }
        // The callback can fire before the member page has a child page, so the wait also requires
        // shown() to be non-null.
        waitUntil("member page") { member != null && shown(member!!) != null }
        return member!!
    }

    /**
     * The login, member area and password change pages replace each other in this container of the
     * member's parent manager. This returns the page currently displayed, or null before the first
     * page is added.
     */
    private fun shown(member: MemberFragment): Fragment? =
        member.parentFragmentManager.findFragmentById(R.id.fragment_container)

    private fun text(id: Int) = context.getString(id)

    /**
     * Precondition: the login page is shown, otherwise the cast throws ClassCastException.
     */
    private fun signIn(member: MemberFragment, phone: String, password: String) {
        val login = shown(member) as MemberLoginFragment
        // Binds to the view that already exists, so the typed values reach the fields the page
        // reads.
        val binding = FragmentMemberLoginBinding.bind(login.requireView())
        binding.editPhone.setText(phone)
        binding.editPassword.setText(password)
        binding.btnLogin.performClick()
    }

    /**
     * This account gets code 0 and card A00000001 from the server, which the first test asserts.
     * The member area is returned together with its parent page.
     */
    private fun signedInArea(): Pair<MemberFragment, MemberAreaFragment> {
        val member = openMemberPage()
        signIn(member, "0912345678", "Abc123")
        waitUntil("member area") { shown(member) is MemberAreaFragment }
        return member to shown(member) as MemberAreaFragment
    }

    @Test
    fun signInOpensTheMemberAreaAndHomeReachesTheCouponsTab() {
        val (member, area) = signedInArea()
        // Both the password and the card id are saved only after a successful sign-in.
        assertEquals("Abc123", prefs.getString("password", null))
        assertEquals("A00000001", prefs.getString("card_id", null))
        // Home's member button: member page -> member area -> coupons tab.
        var coupons: MemberCouponsFragment? = null
        // Nested navigation: the callback receives the area, and the area's own navigateToPage
        // then selects the coupons tab.
        member.navigateToPage(MemberAreaFragment::class.java) { it.navigateToPage(MemberCouponsFragment::class.java) { c -> coupons = c } }
        waitUntil("coupons tab") { coupons != null }
        // assertSame proves that the tab shown is the very instance handed to the callback.
        assertSame(area.getCurrentPage(), coupons)
    }

    @Test
    fun signInChecksTheFieldsAndReportsServerCodes() {
        val member = openMemberPage()
        signIn(member, "", "x")
        // Asserted with no wait, so a blank phone is refused during the click, before any request
        // is made.
        assertEquals(text(R.string.login_error_phone_is_blank), ShadowToast.getTextOfLatestToast())
        signIn(member, "09123", "x")
        // A phone of five digits is also refused at once, with the raw_status_1 text.
        assertEquals(text(R.string.raw_status_1), ShadowToast.getTextOfLatestToast())
        signIn(member, "0912345678", "")
        assertEquals(text(R.string.login_error_password_is_blank), ShadowToast.getTextOfLatestToast())
        signIn(member, "0912345678", "wrong")
        // Only this case reaches the server, hence the wait; server code 1 shows the
        // bad-authentication toast.
        waitUntil("code 1") { ShadowToast.getTextOfLatestToast() == text(R.string.dialog_message_bad_authentication) }
        // Code 7: blocked until NextLoginTime, shown in the dialog and refused locally until then.
        signIn(member, "0955666777", "Lock111")
        val login = shown(member) as MemberLoginFragment
        // The blocked dialog is a fragment with this tag, and ShadowDialog then yields the
        // AlertDialog it shows.
        waitUntil("blocked dialog") { login.parentFragmentManager.findFragmentByTag("dialog-unavailable-signin") != null }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // availableSignInTime comes as a string of digits only (see PrineRoAPITest), and the
        // message must show it formatted with slashes and colons.
        assertTrue(dialog.findViewById<TextView>(android.R.id.message)!!.text.contains("2099/12/31 23:59:59"))
        // A blocked sign-in leaves the login page in place.
        assertTrue(shown(member) is MemberLoginFragment)
    }

    @Test
    fun expiredPasswordForcesTheChangeAndTheNewOneSignsIn() {
        val member = openMemberPage()
        signIn(member, "0933444555", "Old789")
        waitUntil("change page") { shown(member) is PasswordChangeFragment }
        // For this account the flag is stored as true before the change page is left.
        assertTrue(prefs.getBoolean("change_password_mandatory", false))
        // The helper looks up whichever page is shown at each call, so after a second sign-in it
        // fills the new PasswordChangeFragment.
        fun submit(current: String, new: String, confirm: String) {
            val view = shown(member)!!.requireView()
            view.findViewById<EditText>(R.id.current_password).setText(current)
            // Typed whitespace is filtered out.
            view.findViewById<EditText>(R.id.new_password).apply { setText(new); append(" ") }
            view.findViewById<EditText>(R.id.confirm_password).apply { setText(confirm); append(" ") }
            view.findViewById<View>(R.id.confirm).performClick()
        }
        // Three refusals in turn, each toasted during the click: an empty current password, a
        // confirmation that differs, and a wrong current password.
        submit("", "New123", "New123")
        assertEquals(text(R.string.no_password), ShadowToast.getTextOfLatestToast())
        submit("Old789", "New123", "New124")
        assertEquals(text(R.string.password_inconsistency), ShadowToast.getTextOfLatestToast())
        submit("Wrong1", "New123", "New123")
        assertEquals(text(R.string.old_password_incorrect), ShadowToast.getTextOfLatestToast())
        submit("Old789", "New123", "New123")
        // On success the page signs in again with the new password and the member area appears.
        waitUntil("signed in again") { shown(member) is MemberAreaFragment }
        // showedToast searches the whole toast history, because the sign-in that follows may show
        // a later toast.
        assertTrue(ShadowToast.showedToast(text(R.string.change_password_completed)))
        assertEquals("New123", prefs.getString("password", null))
        // The default is true, so a key that is missing would fail this assertion just like a
        // stored true.
        assertFalse(prefs.getBoolean("change_password_mandatory", true))
        // A second forced change in the same session works on the page shown again.
        activity.updateSignOutVisibility(true)
        activity.findViewById<View>(R.id.button_sign_out).performClick()
        waitUntil("signed out") { shown(member) is MemberLoginFragment }
        // A second account whose password also has to be changed.
        signIn(member, "0944555666", "Temp000")
        waitUntil("change page again") { shown(member) is PasswordChangeFragment }
        submit("Temp000", "New456", "New456")
        // Checks that a change page created a second time in one session still submits and signs
        // in.
        waitUntil("signed in after the second change") { shown(member) is MemberAreaFragment }
    }

    @Test
    fun aRestoredMemberAreaWorksOnTheRestoredPages() {
        val (member, area) = signedInArea()
        // Builds a new area from the saved state of the current one; setInitialSavedState has to
        // be called before the fragment is added.
        val restored = MemberAreaFragment().apply { setInitialSavedState(area.parentFragmentManager.saveFragmentInstanceState(area)) }
        area.showFragment(area.parentFragmentManager, restored, false)
        waitUntil("restored area") { shown(member) === restored && restored.view != null }
        // The pager pages are attached only after the restored view exists, so the test waits
        // again.
        waitUntil("card page") { restored.getCurrentPage().isAdded }
        // "f0" is the tag that FragmentStateAdapter gives to the page at item id 0. getCurrentPage
        // must return that restored page, not a new instance.
        assertSame(restored.childFragmentManager.findFragmentByTag("f0"), restored.getCurrentPage())
    }

    @Test
    fun forgottenPasswordIsResetWithTheMailedCode() {
        val member = openMemberPage()
        // The forgot button opens ForgetPasswordFragment in the activity's container, which is
        // read through top().
        FragmentMemberLoginBinding.bind(shown(member)!!.requireView()).btnForgetPassword.performClick()
        waitUntil("forget page") { top() is ForgetPasswordFragment }
        val forget = FragmentForgetPasswordBinding.bind(top()!!.requireView())
        // Clicked with an empty email field, it only toasts a request for the email.
        forget.primaryButton.performClick()
        assertEquals(text(R.string.forget_password_input_email), ShadowToast.getTextOfLatestToast())
        forget.secondInput.setText("wang@example.com")
        forget.primaryButton.performClick()
        // Waits until the server has issued a code for this email, then types that code in.
        waitUntil("code sent") { standIn.server.lastIssuedCode("wang@example.com") != null }
        forget.firstInput.setText(standIn.server.lastIssuedCode("wang@example.com"))
        forget.secondaryButton.performClick()
        waitUntil("reset page") { top() is ResetPasswordFragment }
        // The reset page receives the email in its "token" argument.
        assertEquals("wang@example.com", top()!!.requireArguments().getString("token"))
        val reset = FragmentResetPasswordBinding.bind(top()!!.requireView())
        reset.newPassword.setText("abc")
        // Errors are set as the text changes, with no click needed.
        assertEquals(text(R.string.invalidPasswordFormat), reset.newPasswordLayout.error)
        // No mismatch is flagged while the new password itself is invalid.
        reset.confirmPassword.setText("x")
        // With the new password still invalid, a confirmation that differs stays without an error.
        assertNull(reset.confirmPasswordLayout.error)
        reset.newPassword.setText("Reset99")
        reset.confirmPassword.setText("Reset9")
        assertEquals(text(R.string.passwordNotMatch), reset.confirmPasswordLayout.error)
        reset.confirmPassword.setText("Reset99")
        reset.saveButton.performClick()
        waitUntil("success dialog") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        // Signing in through the API with the new password returns code 0, so the reset reached
        // the server for the account of that email.
        assertEquals(0, runBlocking { PrineRoAPI.login("0912345678", "Reset99", "") }.body()!!.code)
    }

    /**
     * Full-screen pages (forget, reset, barcode, notifications) live in R.id.container, apart from
     * the member pages.
     */
    private fun top(): Fragment? = activity.supportFragmentManager.findFragmentById(R.id.container)

    @Test
    fun cardOpensTheBarcodeAndLeavingRestoresTheScreen() {
        val (_, area) = signedInArea()
        val card = area.getCurrentPage() as MembershipCardFragment
        FragmentMembershipCardBinding.bind(card.requireView()).image.performClick()
        // The barcode is ready once its "generating" hint is gone.
        waitUntil("barcode") { (top() as? BarcodeFragment)?.view?.findViewById<View>(R.id.text_hint_generating)?.visibility == View.GONE }
        // While the barcode shows, the window brightness is 190/255 and the screen is landscape.
        // Leaving restores -1, which is BRIGHTNESS_OVERRIDE_NONE, and portrait.
        assertEquals(190f / 255f, activity.window.attributes.screenBrightness, 0.001f)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)
        activity.supportFragmentManager.popBackStack()
        waitUntil("barcode left") { top() !is BarcodeFragment }
        assertEquals(-1f, activity.window.attributes.screenBrightness, 0.001f)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
    }

    @Test
    fun couponsAreFilteredAndUsedWithTheStoreCode() {
        val (_, area) = signedInArea()
        // An empty callback is used because switching the page is all this step needs.
        area.navigateToPage(MemberCouponsFragment::class.java) {}
        lateinit var recycler: RecyclerView
        waitUntil("coupon list") {
            // The coupons tab holds one child fragment per "type" argument; the test waits for
            // type 1 to have a view and at least one item.
            val page = area.childFragmentManager.fragments.filterIsInstance<MemberCouponsFragment>().firstOrNull()
                ?.childFragmentManager?.fragments?.firstOrNull { it.arguments?.getInt("type") == 1 && it.view != null }
            page?.view?.findViewById<RecyclerView>(R.id.recycler)?.also { recycler = it }?.adapter?.itemCount ?: 0 > 0
        }
        // The expected list is the same API result passed through CouponFilter.filterCoupons, so
        // the sizes must match exactly.
        val expected = CouponFilter.filterCoupons(context, runBlocking { PrineRoAPI.getCouponList("A00000001", "1") }.body()!!.body)
        assertEquals(expected.size, recycler.adapter!!.itemCount)
        // Measures and lays out the list by hand so that findViewHolderForAdapterPosition finds
        // bound holders.
        recycler.measure(0, 0); recycler.layout(0, 0, 1080, 4000)
        fun openCodeDialog(code: String) {
            // Tapping the first coupon opens a dialog asking for the store code.
            recycler.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            val dialog = ShadowDialog.getLatestDialog()
            dialog.findViewById<EditText>(R.id.edit_text).setText(code)
            dialog.findViewById<View>(R.id.button).performClick()
        }
        openCodeDialog("1111")
        // A wrong code is toasted during the click.
        assertEquals(text(R.string.err_invalid_password), ShadowToast.getTextOfLatestToast())
        openCodeDialog("2503")
        // An accepted code leads to a second dialog, where button_submit confirms the use.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.button_submit).performClick()
        waitUntil("coupon used") {
            // The list is laid out again on every poll, so the holder is rebound after the
            // coupon's status changes.
            recycler.measure(0, 0); recycler.layout(0, 0, 1080, 4000)
            recycler.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.status)?.text == text(R.string.coupon_used)
        }
    }

    @Test
    fun pointsAndNotificationsLoadFromTheServer() {
        val (_, area) = signedInArea()
        area.navigateToPage(MembershipPointsFragment::class.java) {}
        // The points come from the server and appear as the text "1280".
        waitUntil("points") { area.getCurrentPage().view?.findViewById<TextView>(R.id.tv_points)?.text?.toString() == "1280" }
        // addPage puts NotificationsFragment into R.id.container, where top() finds it.
        activity.addPage(NotificationsFragment())
        lateinit var list: RecyclerView
        waitUntil("notifications") {
            top()?.view?.findViewById<RecyclerView>(R.id.recycler_view)?.also { list = it }?.adapter?.itemCount == 2
        }
        // Both shown ids were recorded as read in one call.
        val json = OkHttpClient().newCall(Request.Builder().url("https://app.shop.example:8443/api/GetNotifyListN.ashx")
            .post(FormBody.Builder().add("phone", "0912345678").build()).build()).execute().body()!!.string()
        // Counts the raw JSON text instead of parsing it: both notifications must now be flagged
        // as read.
        assertEquals(2, Regex("\"readed\":1").findAll(json).count())
        list.measure(0, 0); list.layout(0, 0, 1080, 4000)
        // Needs the layout above so that the holder at position 0 exists.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The tap starts an activity whose data is that notification's link, read through
        // ShadowActivity.
        assertEquals("https://www.store.example/event/2026", shadowOf(activity).nextStartedActivity.dataString)
    }
}
