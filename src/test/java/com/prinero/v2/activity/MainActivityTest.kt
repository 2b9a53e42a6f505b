/*
 * Robolectric tests of MainActivity's start-up, title bar and page routing against a ShopApiServer
 * on port 8443, whose seed file serve rewrites per test. Every test must call serve before launch,
 * because serve assigns the lateinit server that stop shuts down, and it sets the seed property
 * before the activity starts its requests. Credentials stored in auto_login drive the sign-in. The
 * privacyAccepted flag in the package-named preferences decides whether the privacy dialog shows.
 * mainFragment, latestDialog and click wrap the looper idling and polling that the tests share.
 */
package com.prinero.v2.activity

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.NestedScrollView
import app.about.AboutFragment
import app.barcode.BarcodeFragment
import app.dialog.ImageDialogFragment
import app.home.EdmFragment
import app.home.HomeFragment
import app.member2.MemberFragment
import com.google.android.material.tabs.TabLayout
import com.google.firebase.provider.FirebaseInitProvider
import com.prinero.R
import java.io.File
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.ShopApiServer
import testing.waitFor

/** MainActivity's start-up flow, its title bar and buttons, and the main pages. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private lateinit var server: ShopApiServer
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        // Starts FirebaseInitProvider explicitly so Firebase is initialised before MainActivity is
        // built.
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.prinero.firebaseinitprovider")
        // privacyAccepted keeps the privacy dialog away; the privacy tests clear this file again
        // before launching.
        prefs(app.packageName).edit().putBoolean("privacyAccepted", true).commit()
    }

    @After
    fun stop() {
        // server is lateinit, so a test that skipped serve makes this throw.
        server.stop()
        System.clearProperty("stubserver.seed")
    }

    /** The stand-in server, with the app's own version as the latest unless [latest] says otherwise. */
    private fun serve(latest: String = "1.0") {
        val seed = File.createTempFile("seed", ".json")
        // The replace matches only the exact text "latest_version": "1.0". If the seed file's
        // spacing or default version changes, latest is silently ignored and stays 1.0.
        seed.writeText(File("stubs/seed.json").readText().replace("\"latest_version\": \"1.0\"", "\"latest_version\": \"$latest\""))
        // The seed path is passed to the server through this system property, which stop clears
        // again.
        System.setProperty("stubserver.seed", seed.path)
        server = ShopApiServer.start(8443)
    }

    private fun prefs(file: String) = app.getSharedPreferences(file, Context.MODE_PRIVATE)

    private fun signIn(phone: String, password: String) =
        prefs("auto_login").edit().putString("phone", phone).putString("password", password).commit()

    /**
     * setup() takes the activity through create, start and resume before the test touches it.
     */
    private fun launch(intent: Intent = Intent()) = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()

    /**
     * Polls until a MainFragment is among the activity's fragments, giving up after waitFor's 500
     * rounds of 20 ms sleeps.
     */
    private fun MainActivity.mainFragment() = waitFor { supportFragmentManager.fragments.filterIsInstance<MainFragment>().firstOrNull() }

    /**
     * Takes the newest AlertDialog that is still showing, so dialogs dismissed earlier in the
     * shown list are skipped.
     */
    private fun latestDialog() = waitFor { ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().lastOrNull { it.isShowing } }

    private fun click(view: View) {
        view.performClick()
        // Idles the main looper so anything the click posted has run before the next assertion.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun signsInWithStoredCredentialsAndShowsThePopUpsOneAfterAnother() {
        serve()
        signIn("0912345678", "Abc123")
        val main = launch()

        // isMemberLoggedIn turns true only once sign-in completes, so it is polled.
        waitFor { main.isMemberLoggedIn.takeIf { it } }
        // Tags join a prefix with the image URL. The second cover image appears only after the
        // first is closed with its fab button, and the pop image appears after the second, so the
        // pop-ups come in sequence.
        val first = waitFor { main.supportFragmentManager.findFragmentByTag("dialog covered ad - https://app.shop.example:8443/img/cover_winter.png") as ImageDialogFragment? }
        first.requireView().findViewById<View>(R.id.fab).performClick()
        val second = waitFor { main.supportFragmentManager.findFragmentByTag("dialog covered ad - https://app.shop.example:8443/img/cover_member_day.png") as ImageDialogFragment? }
        assertFalse(first.isAdded)
        second.requireView().findViewById<View>(R.id.fab).performClick()
        waitFor { main.supportFragmentManager.findFragmentByTag("dialog pop image - https://app.shop.example:8443/img/pop_c1001.png") }
    }

    @Test
    fun expiredPasswordOpensTheMemberPage() {
        serve()
        signIn("0933444555", "Old789")
        val main = launch()

        // With these credentials, sign-in sets change_password_mandatory. The test polls for that
        // flag before reading the toast and waiting for the member page.
        waitFor { prefs("auto_login").getBoolean("change_password_mandatory", false).takeIf { it } }
        assertEquals(app.getString(R.string.pw_is_expired), ShadowToast.getTextOfLatestToast())
        waitFor { main.mainFragment().currentFragment() as? MemberFragment }
    }

    @Test
    fun failedSignInSignsOut() {
        serve()
        signIn("0912345678", "wrong")
        val main = launch()

        // A rejected sign-in removes the phone key from auto_login, so the test waits for contains
        // to turn false.
        waitFor { prefs("auto_login").contains("phone").takeIf { !it } }
        assertFalse(main.isMemberLoggedIn)
    }

    @Test
    fun newVersionAsksForTheUpdateAndOpensTheStore() {
        // A latest_version above the app's own 1.0 makes start-up show the update dialog.
        serve("9.9.9")
        val main = launch()

        click(latestDialog().getButton(DialogInterface.BUTTON_POSITIVE))
        // The positive button opens the package's store page through a market URI and also
        // finishes the activity.
        assertEquals(Uri.parse("market://details?id=com.prinero"), shadowOf(main).nextStartedActivity.data)
        assertTrue(main.isFinishing)
    }

    @Test
    fun privacyAgreeIsEnabledOnlyAfterScrollingToTheEnd() {
        serve()
        // Clearing the package preferences drops privacyAccepted, so the privacy dialog shows on
        // launch.
        prefs(app.packageName).edit().clear().commit()
        val main = launch()

        val dialog = latestDialog()
        val agree = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        assertFalse(agree.isEnabled)
        // Scrolling far past the content lands at the bottom of the dialog's scroll view, and
        // reaching the end is what enables the agree button.
        dialog.findViewById<NestedScrollView>(androidx.appcompat.R.id.scrollView)!!.scrollTo(0, 100_000)
        assertTrue(agree.isEnabled)

        click(agree)
        assertTrue(prefs(app.packageName).getBoolean("privacyAccepted", false))
        // After agreeing, start-up goes on and adds MainFragment, which this waits for.
        main.mainFragment()
    }

    @Test
    fun rootedDeviceIsWarnedAndClosed() {
        serve()
        // test-keys among the build tags is what makes the activity treat the device as rooted.
        ShadowBuild.setTags("release-keys,test-keys")
        val main = launch()

        val dialog = latestDialog()
        assertEquals(app.getString(R.string.rooted_warning), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // The activity finishes only once the warning is dismissed and the looper has run.
        dialog.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(main.isFinishing)
    }

    @Test
    fun privacyCancelClosesTheApp() {
        serve()
        prefs(app.packageName).edit().clear().commit()
        val main = launch()

        click(latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE))
        assertTrue(main.isFinishing)
    }

    @Test
    fun deniedNotificationPermissionShowsTheRationale() {
        serve()
        val main = launch()
        // Launch requests POST_NOTIFICATIONS by itself. The request is read back so the reply can
        // reuse its request code.
        val request = shadowOf(main).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), request.requestedPermissions.toList())

        // The rationale flag is set before the denial is delivered, so the activity's check finds
        // it true and shows the explanation dialog.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS, true)
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        val message = latestDialog().findViewById<TextView>(android.R.id.message)!!.text
        assertEquals(app.getString(R.string.permission_rationale_message), message.toString())
    }

    @Test
    fun networkLossIsReportedAndBackTwiceExits() {
        serve()
        val main = launch()
        // A null active network is read as offline; the warning toast is polled for because it
        // comes through the looper.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        waitFor { (ShadowToast.getTextOfLatestToast() == app.getString(R.string.network_warning)).takeIf { it } }

        // The first back press only shows the back_dialog toast; the second one finishes the
        // activity.
        main.onBackPressed()
        assertEquals(app.getString(R.string.back_dialog), ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun titleBarSignsOutAndOpensTheShop() {
        serve()
        signIn("0912345678", "Abc123")
        val main = launch()
        waitFor { main.isMemberLoggedIn.takeIf { it } }

        // The logo opens the shop site; only the URL prefix is checked.
        main.findViewById<View>(R.id.layout_logo_mit).performClick()
        assertTrue(shadowOf(main).nextStartedActivity.dataString!!.startsWith("https://shop.store.example/"))

        // The sign-out button is made visible directly before it is clicked.
        main.updateSignOutVisibility(true)
        val signOut = main.findViewById<View>(R.id.button_sign_out)
        assertEquals(View.VISIBLE, signOut.visibility)
        signOut.performClick()
        waitFor { (!main.isMemberLoggedIn).takeIf { it } }
        assertEquals("", prefs("auto_login").getString("phone", ""))
    }

    @Test
    fun barcodeButtonOpensTheBarcodeForAMember() {
        serve()
        signIn("0912345678", "Abc123")
        val main = launch()
        waitFor { main.isMemberLoggedIn.takeIf { it } }

        // The barcode button is made visible directly; its click must put a BarcodeFragment in
        // R.id.container.
        main.setBarcodeVisible(true)
        main.findViewById<View>(R.id.button_member_barcode).performClick()
        waitFor { main.supportFragmentManager.findFragmentById(R.id.container) as? BarcodeFragment }
    }

    @Test
    fun registerRowScansTheCardThenOpensTheActivationPage() {
        serve()
        val main = launch()

        main.findViewById<View>(R.id.second_row).performClick()
        val scan = shadowOf(main).nextStartedActivity
        assertEquals(CaptureActivity::class.java.name, scan.component!!.className)

        // An OK result with an empty intent is enough for the activity to go on and open the
        // activation page.
        shadowOf(main).receiveResult(scan, android.app.Activity.RESULT_OK, Intent())
        assertEquals("https://www.store.example/ActivateCard.aspx", shadowOf(main).nextStartedActivity.dataString)
    }

    @Test
    fun notificationPageAndMemberLinkAreRouted() {
        serve()
        // gui_id_from_jpush 1 routes start-up to EdmFragment in the container. This is the same
        // key WelcomeActivity fills in LaunchTest.
        val edm = launch(Intent().putExtra("gui_id_from_jpush", 1))
        waitFor { edm.supportFragmentManager.findFragmentById(R.id.container) as? EdmFragment }

        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.store.example/member")).addCategory(Intent.CATEGORY_BROWSABLE)
        // First checks that the manifest's intent filter resolves this browsable link to
        // MainActivity, then launches with that intent.
        assertEquals(MainActivity::class.java.name, app.packageManager.resolveActivity(link, 0)!!.activityInfo.name)
        val member = launch(link)
        waitFor { member.mainFragment().currentFragment() as? MemberFragment }
    }

    @Test
    fun mainPagesSwitchFromTheAppMenu() {
        serve()
        val main = launch()
        val pages = main.mainFragment()
        val menu = main.findViewById<TabLayout>(R.id.layout_app_menu)
        // Three tabs; selecting index 2 below leads to AboutFragment.
        assertEquals(3, menu.tabCount)
        waitFor { pages.currentFragment() as? HomeFragment }

        menu.getTabAt(2)!!.select()
        // Waits until the about page is resumed and visible before comparing the activity title
        // with its titleId.
        val about = waitFor { (pages.currentFragment() as? AboutFragment)?.takeIf { it.isResumed && it.isVisible } }
        assertEquals(app.getString(about.titleId), main.title)

        var home: HomeFragment? = null
        // navigateToPage hands the page to the callback, which fills home. The menu selection must
        // then follow back to tab 0, and the about page must be hidden.
        pages.navigateToPage(HomeFragment::class.java) { home = it }
        waitFor { home }
        assertEquals(0, menu.selectedTabPosition)
        assertFalse(about.isVisible)
    }
}
