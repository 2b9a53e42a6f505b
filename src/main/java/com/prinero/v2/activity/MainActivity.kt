/*
 * Runs the app's main screen, which hosts a stack of fragment pages in R.id.container and drives
 * startup. onCreate first blocks rooted devices, then installs a shared network error handler,
 * then either shows a privacy dialog or calls initPushAndFlow directly. initPushAndFlow registers
 * the push token, wires the buttons, places MainFragment and runs a version check. Only when that
 * check passes does it load covered ads and try auto login, and auto login ends by handling the
 * launching intent. Covered ads and coupon popups share adQueue, a queue of dialog launchers shown
 * one at a time, while the memberLoggedIn flag controls the barcode, sign-out and logo behaviour.
 */
package com.prinero.v2.activity

import android.accounts.NetworkErrorException
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.content.edit
import androidx.core.net.toUri
import androidx.core.os.bundleOf
import androidx.core.widget.NestedScrollView
import app.api.ModelHolder
import app.api.StoreApi
import app.barcode.BarcodeFragment
import com.prinero.R
import com.prinero.api.PrineRoAPI
import com.prinero.api.response.member.Member
import com.prinero.databinding.ActivityMainBinding
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessaging
import com.google.zxing.integration.android.IntentIntegrator
import app.member.CouponFilter
import app.dialog.ImageDialogFragment
import app.dialog.PopImageDialogFragment
import app.home.AdvertisementFragment
import app.home.EdmFragment
import app.web.WebLinkOpener
import androidx.fragment.app.Fragment
import java.io.IOException
import java.security.cert.CertPathValidatorException
import java.util.concurrent.ConcurrentLinkedQueue
import javax.net.ssl.SSLHandshakeException
import javax.net.ssl.SSLPeerUnverifiedException
import keyboard.KeyboardUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import main.MainFragment
import app.member2.MemberAreaFragment
import app.member2.MemberFragment
import app.member2.MembershipCardFragment
import prefs.SharedPrefs
import app.privacy.PrivacyNotice
import root.RootChecker
import timber.log.Timber
import util.MessageUtils

/**
 * Implements WebLinkOpener by sending openWebUrl to openUrl, and gets its view binding through
 * getInflater.
 */
class MainActivity : BaseActivity<ActivityMainBinding>(), WebLinkOpener {
    /**
     * Time in epoch milliseconds of the last Back press that showed the exit warning. Starting at
     * 0 means the first Back on an empty stack always shows the warning.
     */
    private var lastBackPressTime = 0L
    /**
     * Set true by onMemberLoaded and false by setMemberLoggedIn(false) or signOut. The barcode
     * click and updateSignOutVisibility read it.
     */
    private var memberLoggedIn = false
    /**
     * Back stack entry count recorded at the previous syncFragmentStack call. A lower current
     * count means entries were popped.
     */
    private var lastFragmentCount = 0
    private val storeApi by lazy { StoreApi.getInstance() }
    /**
     * Holds dialog launchers added from IO coroutines and polled on both IO and the main thread,
     * which is why it is a concurrent queue. Each dialog's close action polls and runs the next
     * launcher, so ads appear one after another.
     */
    private val adQueue = ConcurrentLinkedQueue<()->Unit>()
    /**
     * Keeps the exact lambda this instance installed, so onDestroy can clear the shared handler
     * only while it is still this one.
     */
    private var networkErrorHandler: ((Throwable) -> Unit)? = null
    // Handle barcode button click
    private fun onMemberBarcodeClick(view: View) {
        // A logged-in member gets the barcode page pushed straight over the current page. The two
        // flags are read by BarcodeFragment.
        if (memberLoggedIn) {
            KeyboardUtils.hide(this)
            BarcodeFragment().apply {
                arguments = bundleOf(
                    "restoreAppMenu" to true,
                    "restoreSignOut" to false
                )
            }.also {
                showFragment(it)
            }
        } else {
            // Otherwise it opens the member page inside MainFragment, and each further step runs
            // in the callback after the previous page is shown. The chain goes on to the member
            // area, then the membership card and then the barcode only if isMemberLoggedIn is true
            // when the MemberFragment callback runs. Otherwise it stops on the member page.
            forEachFragmentOfType(MainFragment::class.java) { mainFragment ->
                mainFragment.navigateToPage(MemberFragment::class.java) { memberFragment ->
                    if (isMemberLoggedIn) {
                        memberFragment.navigateToPage(MemberAreaFragment::class.java) { memberAreaFragment ->
                            memberAreaFragment.navigateToPage(MembershipCardFragment::class.java) {
                                BarcodeFragment().apply {
                                    arguments = bundleOf(
                                        "restoreAppMenu" to true,
                                        "restoreSignOut" to false
                                    )
                                }.also { showFragment(it) }
                            }
                        }
                    }
                }
            }
        }
    }

    // Open the app in Play Store
    private fun openPlayStore() {
        val appPackageName = packageName

        // Tries the store app's market: URI first. If no activity handles it, the same details
        // page is opened as a web address; that second startActivity is not caught.
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    "market://details?id=$appPackageName".toUri()
                )
            )
        } catch (anfe: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    "https://play.google.com/store/apps/details?id=$appPackageName".toUri()
                )
            )
        }
    }

    // Compare the first install time with the last update time
    private fun isAppUpdated(): Boolean {
        // Stays false if the package lookup throws NameNotFoundException.
        var updated = false

        try {
            // API 33 and later use the PackageInfoFlags overload, and older releases use the
            // int-flag one. Flags of 0 ask for no extra package data.
            val packageInfo =
                packageManager.let { pm ->
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                        pm.getPackageInfo(
                            packageName,
                            PackageManager.PackageInfoFlags.of(0L)
                        )
                    else
                        pm.getPackageInfo(packageName, 0)
                }

            Timber.d("first install time: ${packageInfo.firstInstallTime}")
            Timber.d("last update time: ${packageInfo.lastUpdateTime}")

            // True when the first install time is not later than the last update time. For
            // example, first=1000 and last=1000 gives true, while first=2000 and last=1000 gives
            // false.
            updated = packageInfo.firstInstallTime <= packageInfo.lastUpdateTime
        } catch (e: PackageManager.NameNotFoundException) {
            // do nothing here
        }

        return updated
    }

    // Store the privacy acceptance flag when accepted
    private fun onPrivacyAccepted(dialog: DialogInterface, which: Int) {
        // commit = false writes asynchronously. onCreate reads this flag on later launches to skip
        // the privacy dialog.
        preferences.edit(commit = false) { putBoolean("privacyAccepted", true) }
        initPushAndFlow()
    }

    // Show the network warning message
    private fun showNetworkWarning() {
        MessageUtils.show(this, R.string.network_warning)
    }

    // Show covered ad image dialog fragment
    private fun showCoveredAdDialog(
        imageUri: String,
        imageClickAction: (View) -> Unit,
        clickAction: (View) -> Unit
    ) {
        // The dialog is configured before it is shown. Its tag includes the image URI, so every
        // queued ad gets its own tag.
        val dialog = ImageDialogFragment().apply {
            configure(imageUri, imageClickAction, clickAction)
        }
        dialog.show(supportFragmentManager, "dialog covered ad - $imageUri")
    }

    // Show pop image dialog fragment
    private fun showPopImageDialog(
        imageUri: String,
        imageClickAction: (View) -> Unit,
        clickAction: (View) -> Unit
    ) {
        // Same pattern as showCoveredAdDialog, but uses PopImageDialogFragment; loadCoupons uses
        // it for coupon popups.
        val dialog = PopImageDialogFragment().apply {
            configure(imageUri, imageClickAction, clickAction)
        }
        dialog.show(supportFragmentManager, "dialog pop image - $imageUri")
    }

    // Show privacy dialog
    private fun showPrivacyDialog(listener: DialogInterface.OnClickListener) {
        // Reads the asset line by line and appends a newline after each line. On IOException the
        // PrivacyNotice text is appended, after any lines already read.
        val content = StringBuilder()
        try {
            assets.open("privacy.txt").bufferedReader().forEachLine { line ->
                content.append(line).append("\n")
            }
        } catch (ex: IOException) {
            content.append(PrivacyNotice.instance.text)
        }

        // Only the positive button continues, through the given listener. Both Cancel and
        // dismissing the dialog (Back or an outside touch) finish the activity, so the app cannot
        // be used without accepting.
        val dialog =
            AlertDialog.Builder(this)
                .setTitle(R.string.privacy_title)
                .setMessage(content.toString())
                .setPositiveButton(R.string.ok, listener)
                .setNegativeButton(R.string.cancel, ::onPrivacyCancelClick)
                .setOnCancelListener(::onPrivacyDialogCancel)
                .create()
        // The dialog's content views exist only once it is shown, so the findViewById lookups
        // below must follow show().
        dialog.show()

        // button1 is the positive (agree) button. It starts disabled, and only the scroll listener
        // below can enable it.
        val agreeButton = dialog.findViewById<View>(android.R.id.button1)
        val scrollView = dialog.findViewById<NestedScrollView>(androidx.appcompat.R.id.scrollView)
        val textContent = dialog.findViewById<View>(android.R.id.message)
        agreeButton?.isEnabled = false

        // Forwards every scroll change to onPrivacyScroll, together with the message view and the
        // agree button.
        scrollView?.setOnScrollChangeListener { view: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int
            -> onPrivacyScroll(textContent, agreeButton, view, scrollX, scrollY, oldScrollX, oldScrollY)
        }
    }

    // Close the app
    private fun onPrivacyCancelClick(dialog: DialogInterface, which: Int) {
        finish()
    }

    // Close the app
    private fun onPrivacyDialogCancel(dialog: DialogInterface) {
        finish()
    }

    // Check if the agree button should be enabled
    private fun onPrivacyScroll(
        textContent: View?, agreeButton: View?, view: NestedScrollView,
        scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int
    ) {
        // Enables the button once the visible height plus the scroll offset reaches the message
        // height. For example, a viewport of 800 and a message of 2000 enable it at scrollY >=
        // 1200. If the message view is null its height counts as 0, so the first scroll event
        // enables it. Nothing here disables the button again.
        if(view.height + scrollY >= (textContent?.height ?: 0) && agreeButton != null) {
            agreeButton.isEnabled = true
        }
    }

    // Load coupons and store in the ad pop queue
    private fun loadCoupons(member: Member) {
        // Runs on the IO scope. The request passes the member id and a fixed second argument of
        // "1".
        ioScope.launch {
            val couponsResponse = PrineRoAPI.getCouponList(member.id, "1")

            // Check if request is successful and coupons are available
            if (couponsResponse.isSuccessful) {
                val couponsReply = couponsResponse.body()
                // Only a successful HTTP response whose reply code is 0 queues anything. Any other
                // result is dropped without a message.
                if (couponsReply != null && couponsReply.code == 0) {
                    // Emptiness is captured before any coupon is added. If launchers are already
                    // queued, coupons go to the tail and are reached by the running close-and-poll
                    // chain. Only an initially empty queue makes this method show the first entry
                    // itself, on the main thread.
                    val isQueueEmpty = adQueue.isEmpty()

                    // Create coupon ad dialog for each valid coupon
                    CouponFilter.filterCoupons(
                        this@MainActivity,
                        couponsReply.body
                    )
                        .forEach {coupon ->
                            // If coupon can pop up and has an image, add it to the queue
                            coupon.popImagePath?.let { img ->
                                if (coupon.canPopup()) {
                                    // A launcher is queued only for a coupon that CouponFilter
                                    // kept, that has a popImagePath, and whose canPopup() returns
                                    // true.
                                    adQueue.offer {
                                        showPopImageDialog(
                                            img,
                                            imageClickAction = {
                                                uiScope.launch {
                                                    // Tapping the image opens the coupon's webUrl with
                                                    // ACTION_VIEW; a null or empty URL does nothing.
                                                    if (!coupon.webUrl.isNullOrEmpty()) {
                                                        val intent = Intent(Intent.ACTION_VIEW)
                                                        intent.data = coupon.webUrl.toString().toUri()
                                                        startActivity(intent)
                                                    }
                                                }
                                            },
                                            clickAction = {
                                                ioScope.launch {
                                                    // Closing records the popup for this member and
                                                    // coupon, and separately polls and shows the next
                                                    // queued launcher. The two launches are independent,
                                                    // so the record call does not hold back the next
                                                    // dialog.
                                                    PrineRoAPI.recordCouponPopup(
                                                        member.id,
                                                        coupon.id
                                                    )
                                                }
                                                ioScope.launch {
                                                    val nextCoupon = adQueue.poll()
                                                    withContext(Dispatchers.Main) {
                                                        nextCoupon?.invoke()
                                                    }
                                                }
                                            }
                                        )
                                    }
                                }
                            }
                        }

                    // If the ad queue was initially empty, show the first ad
                    if (isQueueEmpty) withContext(Dispatchers.Main) { adQueue.poll()?.invoke() }
                }
            }
        }
    }

    // Show version check dialog
    private fun showVersionCheckDialog(activity: MainActivity) {
        // There is no negative button. Cancelling finishes the activity, and Download opens the
        // store first and then finishes it.
        AlertDialog.Builder(activity)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setTitle(R.string.update_title)
            .setMessage(R.string.update_message)
            .setOnCancelListener { activity.finish() }
            .setPositiveButton(activity.getString(R.string.download)) { _, _ ->
                activity.openPlayStore()
                activity.finish()
            }
            .show()
    }

    // Run version check and continue processing once complete
    private fun runVersionCheck(onPassed: () -> Unit) {
        // Runs on the IO scope, so onPassed is called from this IO coroutine and not from the main
        // thread.
        ioScope.launch {
            try {
                // Uses the int-flag getPackageInfo on every API level, unlike isAppUpdated.
                val pkgInfo = packageManager.getPackageInfo(packageName, 0)
                val versionName = pkgInfo.versionName
                val versionResponse =
                    PrineRoAPI.versionCheck(versionName)
                if (versionResponse.isSuccessful) {
                    val versionReply = versionResponse.body()
                    // Reply code 1 shows the update dialog and never calls onPassed, so startup
                    // stops there. Any other code, a failed response, or any exception (including
                    // a failed package lookup) lets startup continue.
                    if (versionReply != null && versionReply.code == 1) {
                        withContext(Dispatchers.Main) {
                            showVersionCheckDialog(this@MainActivity)
                        }
                    } else {
                        onPassed()
                    }
                } else {
                    onPassed()
                }
            } catch (ex: Throwable) {
                ex.printStackTrace()
                onPassed()
            }
        }
    }

    // Load covered ads and store them in the ad queue
    private fun loadCoveredAdsAsync() {
        // Follows the same queue pattern as loadCoupons. However, it always shows the queue head
        // after adding, whatever the queue held before.
        ioScope.launch {
            val coveredAdsResponse = PrineRoAPI.getCoveredAdList()

            // Check if the request is successful and covered ads are available
            if (coveredAdsResponse.isSuccessful) {
                val coveredAdsReply = coveredAdsResponse.body()
                if (coveredAdsReply != null && coveredAdsReply.code == 0) {
                    // Create covered ad dialog for each covered ad
                    val data = coveredAdsReply.body ?: emptyList()
                    // A null body is treated as an empty list. If nothing gets queued and the
                    // queue was empty, the final poll returns null and no dialog appears.
                    data.forEach {ad ->
                        val imgUri = ad.imageUri
                        // Ads without an image URI are skipped.
                        if (imgUri != null) {
                            adQueue.offer {
                                showCoveredAdDialog(
                                    imgUri,
                                    imageClickAction = {
                                        uiScope.launch {
                                            if (!ad.webUrl.isNullOrEmpty()) {
                                                val intent = Intent(Intent.ACTION_VIEW)
                                                intent.data = ad.webUrl.toString().toUri()
                                                startActivity(intent)
                                            }
                                        }
                                    },
                                    clickAction = {
                                        ioScope.launch {
                                            // Closing a covered ad only moves the queue forward;
                                            // unlike coupons, no popup is recorded.
                                            val nextAd = adQueue.poll()
                                            withContext(Dispatchers.Main) {
                                                nextAd?.invoke()
                                            }
                                        }
                                    }
                                )
                            }
                        }
                    }

                    // Show first covered ad
                    withContext(Dispatchers.Main) { adQueue.poll()?.invoke() }
                }
            }
        }
    }

    // Perform FCM token registration and start the main flow
    private fun initPushAndFlow() {
        // The token arrives asynchronously. On success it is stored under "reg_id", where
        // autoLogin reads it, and then sent to the server on IO.
        FirebaseMessaging.getInstance().token.addOnSuccessListener { token ->
            SharedPrefs.putString(this, "reg_id", "reg_id", token)
            ioScope.launch {
                PrineRoAPI.recordToken(token)
            }
        }

        // Request the notification permission if it is not granted
        if (!hasNotificationPermission())
            // Asked for on each run of this flow while the permission is still not granted.
            requestNotificationPermission()

        // Setup click listeners
        setupClickListeners()

        startTimer()
        // Check the app version, continue once the version check is passed
        runVersionCheck {
            // Both run only after the version check passes, and covered ads are requested before
            // auto login starts.
            loadCoveredAdsAsync()
            autoLogin()
        }
    }

    // Pop all fragments in the back stack
    private fun popUntilRoot() {
        // Pops one entry at a time, right away. The loop breaks when the manager reports nothing
        // was popped, so it cannot spin if isBackStackEmpty still reports entries.
        while (!isBackStackEmpty()) {
            if (!supportFragmentManager.popBackStackImmediate()) break
        }
    }

    // Setup click listeners for buttons
    private fun setupClickListeners() {
        // Each call wires the buttons, adds another back stack listener, and replaces the
        // container content with a fresh MainFragment.
        with(viewBinding) {
            // Member barcode click
            buttonMemberBarcode.setOnClickListener(::onMemberBarcodeClick)

            // Register click
            secondRow.setOnClickListener(::onRegisterClick)

            // Sign out click
            layoutAppTitle.buttonSignOut.setOnClickListener(::onSignOutClick)

            // Shop click
            layoutAppTitle.layoutLogoMit.setOnClickListener(::onShopClick)

            // Add a backstack change listener to handle frame visibilities
            supportFragmentManager.addOnBackStackChangedListener(::syncFragmentStack)

            // Show the main fragment
            replaceFragment(MainFragment())
        }
    }

    // Handle register button click
    private fun onRegisterClick(view: View) {
        // Logs a screen view event for MainFragment, with the register label as the method, before
        // opening the scanner.
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW) {
            param(FirebaseAnalytics.Param.SCREEN_CLASS, MainFragment::class.java.simpleName)
            param(FirebaseAnalytics.Param.SCREEN_NAME, getString(R.string.app_name))
            param(FirebaseAnalytics.Param.METHOD, getString(R.string.member_zone_register))
        }
        openCardScanner()
    }

    // Handle sign out button click
    private fun onSignOutClick(view: View) {
        // signOut is a suspend function, so the click handler launches it on the UI scope.
        uiScope.launch {
            signOut()
        }
    }

    // Handle shop button click
    private fun onShopClick(view: View) {
        // Opens a fixed shop address through openUrl.
        openUrl("https://shop.store.example/store/index.php?action=product_sort&prod_sort_uid=297&utm_source=store&utm_medium=web&utm_campaign=TOPMIT&utm_term=tw")
    }

    // Synchronize the fragment back stack
    private fun syncFragmentStack() {
        // Runs only when the count shrank (a pop). It walks down from the container fragment to
        // the innermost page: through currentFragment() for MainFragment, getCurrentPage() for
        // MemberAreaFragment, and the home_container child otherwise. The walk stops at a null
        // fragment or one without children.
        if(supportFragmentManager.backStackEntryCount < lastFragmentCount) {
            var currentFragment = supportFragmentManager.findFragmentById(R.id.container)
            while (currentFragment != null && currentFragment.childFragmentManager.fragments.isNotEmpty()) {
                currentFragment =
                    when (currentFragment) {
                        is MainFragment -> {
                            currentFragment.currentFragment()
                        }
                        is MemberAreaFragment -> {
                            currentFragment.getCurrentPage()
                        }
                        else -> {
                            currentFragment.childFragmentManager.findFragmentById(R.id.home_container)
                        }
                    }
            }
        }
        // Updated on every change, push or pop, so the next comparison is against the latest
        // count.
        lastFragmentCount = supportFragmentManager.backStackEntryCount
    }

    // Callback for when a member is loaded
    fun onMemberLoaded(member: Member?) {
        // Any call marks the member as logged in, even with a null member as in the
        // expired-password case. Coupons load only when a member is given.
        memberLoggedIn = true
        member?.let { loadCoupons(it) }
    }

    // Update visibility of the sign out button
    fun updateSignOutVisibility(authorizedPage: Boolean) {
        viewBinding.layoutAppTitle.apply {
            // The two views are exact complements. Sign out shows only for a logged-in member on
            // an authorized page, and the logo shows in every other case.
            buttonSignOut.visibility =
                if(memberLoggedIn && authorizedPage)
                    View.VISIBLE
                else
                    View.GONE
            layoutLogoMit.visibility =
                if(!authorizedPage || !memberLoggedIn)
                    View.VISIBLE
                else
                    View.GONE
        }
    }

    fun setBarcodeVisible(visible: Boolean) {
        viewBinding.buttonMemberBarcode.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun onConnectivityChanged(connected: Boolean) {
        // Only losing the connection is reported. The warning is posted to the UI thread,
        // whichever thread delivers the callback.
        if(!connected) {
            runOnUiThread(::showNetworkWarning)
        }
    }

    fun setMemberLoggedIn(loggedIn: Boolean) {
        memberLoggedIn = loggedIn
    }

    /**
     * Read-only view of memberLoggedIn.
     */
    val isMemberLoggedIn: Boolean
        get() = memberLoggedIn

    // Pages pushed over the main fragment, so Back returns to it
    fun showFragment(page: Fragment) = addPage(page, true, R.id.container)

    /**
     * Same as showFragment.
     */
    fun addPage(page: Fragment) = addPage(page, true, R.id.container)

    private fun replaceFragment(page: Fragment) = replacePage(page, false, R.id.container)

    /**
     * A null URL is passed on as an empty string.
     */
    override fun openWebUrl(url: String?) = openUrl(url.orEmpty())

    // Sign out the user
    suspend fun signOut() {
        // Switches to the main thread, so any coroutine can call it. It clears the flag, the
        // cached member response and the auto_login preferences, so the next start does not log
        // in. It then hides sign out and asks every MemberFragment to open the main page.
        withContext(Dispatchers.Main) {
            // Set member logged in to false
            setMemberLoggedIn(false)

            // Clear data holder
            ModelHolder.memberResponse = null

            // Clear auto login settings
            SharedPrefs.clear(this@MainActivity, "auto_login")

            // Update sign out visibility
            updateSignOutVisibility(false)

            // Close member page and open main page
            forEachFragmentOfType(MemberFragment::class.java) { memberFragment ->
                memberFragment.openMainPage()
            }
        }
    }

    // Set visibility for the app menu
    fun setAppMenuVisible(visible: Boolean) {
        viewBinding.layoutAppMenu.visibility = if(visible) View.VISIBLE else View.GONE
    }

    // Open the card scanner
    fun openCardScanner() {
        // Starts a scan in CaptureActivity limited to one-dimensional barcode formats, with the
        // beep off and the barcode image kept. The result comes back through onActivityResult.
        IntentIntegrator(this).apply {
            setCaptureActivity(CaptureActivity::class.java)
            setDesiredBarcodeFormats(IntentIntegrator.ONE_D_CODE_TYPES)
            setPrompt("請將條形碼放在取景器矩形內進行掃描")
            addExtra(
                "MISSING_CAMERA_PERMISSION_DIALOG_MESSAGE",
                getString(R.string.app_camera_permission_message)
            )
            setBeepEnabled(false)
            setBarcodeImageEnabled(true)
        }.initiateScan()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // parseActivityResult returns null for results that are not from the scanner, and those go
        // to super. When contents are null but an intent came back, the activation page opens with
        // no number. Present contents are appended as the "no" query value, as they were scanned.
        // Null contents with no intent open nothing.
        val scanResult =
            IntentIntegrator.parseActivityResult(requestCode, resultCode, intent)
        if (scanResult != null) {
            if (scanResult.contents == null && intent != null) {
                openUrl("https://www.store.example/ActivateCard.aspx")
            } else if(scanResult.contents != null) {
                openUrl("https://www.store.example/ActivateCard.aspx?no=${(scanResult.contents)}")
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent)
        }
    }

    /**
     * Two Back presses within 2 seconds on an empty stack exit. For example, a press at 10000
     * shows the message, and a press at 11500 (a gap of 1500) exits. A press at 12500 instead
     * shows the message again and resets the time.
     */
    override fun onBackPressed() {
        // If the back stack is empty, show an alert message against exit
        if(isBackStackEmpty()) {
            // If the last back press was more than 2 seconds ago
            val time = System.currentTimeMillis()
            if(time - lastBackPressTime > 2000) {
                // inform the user about exiting
                MessageUtils.show(this, R.string.back_dialog)
                lastBackPressTime = System.currentTimeMillis()
            } else {
                // Exit the app
                super.onBackPressed()
            }
        } else {
            // Pop a fragment from the back stack
            supportFragmentManager.popBackStack()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Check if the device is rooted
        if(RootChecker(this).isRooted) {
            // On a rooted device, closing the dialog finishes the activity. The return skips the
            // error handler setup and the whole startup flow.
            AlertDialog.Builder(this)
                .setMessage(R.string.rooted_warning)
                .setOnDismissListener {
                    finish()
                }
                .show()
            return
        }

        // Set network error callback
        PrineRoAPI.onNetworkErrorHandler = { e ->
            uiScope.launch {
                // Handled on the UI scope, because errors can be reported from IO coroutines.
                // Certificate and TLS failures show a security dialog whose dismissal opens the
                // store and finishes. Every other error is logged and recorded in Crashlytics.
                if(e is CertPathValidatorException || e is SSLPeerUnverifiedException || e is SSLHandshakeException) {
                    AlertDialog.Builder(this@MainActivity)
                        .setMessage(R.string.security_warning)
                        .setOnDismissListener {
                            openPlayStore()
                            finish()
                        }
                        .show()
                } else {
                    Timber.e(e)

                    FirebaseCrashlytics.getInstance().apply {
                        recordException(e)
                    }
                }
            }
        }
        // Keeps the installed lambda for the identity check in onDestroy.
        networkErrorHandler = PrineRoAPI.onNetworkErrorHandler

        // If the app is updated and the privacy policy hasn't been accepted, show dialog to accept
        val isPrivacyAccepted = preferences.getBoolean("privacyAccepted", false)
        // The privacy dialog appears only when isAppUpdated returns true and the flag is unset. In
        // that case startup continues only through onPrivacyAccepted.
        if(isAppUpdated() && !isPrivacyAccepted) {
            showPrivacyDialog(::onPrivacyAccepted)
        }
        // If the privacy has been accepted before
        else {
            initPushAndFlow()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Lets go of this screen unless a newer MainActivity has set its own callback already
        if (PrineRoAPI.onNetworkErrorHandler === networkErrorHandler) PrineRoAPI.onNetworkErrorHandler = null
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // processIntent suspends, so it is launched. The intent that created the activity is
        // handled by autoLogin, not here.
        uiScope.launch {
            processIntent(intent)
        }
    }

    // Process intent on the main thread
    private suspend fun processIntent(intent: Intent?) = withContext(Dispatchers.Main) {
        // The push id extra defaults to -1 when it is absent or the intent is null. Deep links are
        // checked only at -1, and only a path starting with /member acts: it pops to the root and
        // opens the member page.
        val guiIdFromJpush = intent?.getIntExtra("gui_id_from_jpush", -1) ?: -1
        if (guiIdFromJpush == -1) {
            val data = intent?.data
            if (data != null) {
                data.path?.let { linkPath ->
                    Timber.d("link: $linkPath")
                    when {
                        linkPath.startsWith("/member") -> {
                            popUntilRoot()
                            forEachFragmentOfType(MainFragment::class.java) { mainFragment ->
                                mainFragment.navigateToPage(MemberFragment::class.java) { }
                            }
                        }
                    }
                }
            }
        }

        // Runs separately from the deep link check above. Any intent with extras pops to the root
        // first. A "login" extra opens the member page; otherwise push id 1 opens the EDM page, 2
        // the advertisement page, and any other value only pops.
        intent?.extras?.let { bundle ->
            // Clear all fragments In backstack
            val loginExtra = bundle.getString("login")
            if (loginExtra == "login") {
                popUntilRoot()
                forEachFragmentOfType(MainFragment::class.java) { mainFragment ->
                    mainFragment.navigateToPage(MemberFragment::class.java) { }
                }
            } else {
                popUntilRoot()
                // Handle notifications based on intent ID
                when (guiIdFromJpush) {
                    1 -> showFragment(EdmFragment())
                    2 -> showFragment(AdvertisementFragment())
                    else -> {}
                }
            }
        }
    }

    /**
     * Gives BaseActivity the generated inflate function used to build viewBinding.
     */
    override fun getInflater(): (LayoutInflater) -> ActivityMainBinding {
        return ActivityMainBinding::inflate
    }

    // Auto login
    private fun autoLogin() {
        // Defaults are empty strings, and a login is tried only when both phone and password are
        // non-empty.
        val phone = SharedPrefs.getString(this@MainActivity, "auto_login", "phone", "")
        val password = SharedPrefs.getString(this@MainActivity, "auto_login", "password", "")
        // stored FCM registration id
        val regId= SharedPrefs.getString(this@MainActivity, "reg_id", "reg_id", "")

        ioScope.launch {
            // If phone and password are provided, try to login
            if (phone.isNotEmpty() && password.isNotEmpty()) {
                // Wraps the request and the UI handling. Any throw, including the
                // NetworkErrorException below, leads to signOut, a 100 ms pause and then
                // processIntent.
                runCatching {
                    val loginResponse =
                        PrineRoAPI.login(
                            phone,
                            password,
                            regId
                        )

                    // Perform UI configuration on the main thread
                    withContext(Dispatchers.Main) {
                        // A failed response or null body throws with the error body text, which
                        // the exceptionOrNull branch handles.
                        val loginReply = loginResponse.body()
                        if (!loginResponse.isSuccessful || loginReply == null) {
                            throw NetworkErrorException(loginResponse.errorBody()?.string())
                        }
                        // On code 0 it clears the mandatory password change flag, marks the member
                        // loaded (which also starts coupon loading), then handles the pending
                        // intent.
                        if (loginReply.code == 0) {
                            SharedPrefs.getSharedPreferences(
                                "auto_login",
                                this@MainActivity
                            ).edit {
                                remove("change_password_mandatory")
                            }
                            onMemberLoaded(loginReply.body)

                            // Process pending intent once the member is loaded
                            processIntent(intent)
                        }

                        else if (loginReply.code == 5 || loginReply.code == 6) {
                            // Codes 5 and 6 mark the member logged in without data, so no coupons
                            // load. The credentials are saved again with change_password_mandatory
                            // set, and the member page opens; the pending intent is not handled in
                            // this branch.
                            onMemberLoaded(null)
                            MessageUtils.show(
                                this@MainActivity,
                                R.string.pw_is_expired
                            )
                            SharedPrefs.getSharedPreferences(
                                "auto_login",
                                this@MainActivity
                            ).edit {
                                putString("phone", phone)
                                putString("password", password)
                                putBoolean("change_password_mandatory", true)
                            }
                            forEachFragmentOfType(MainFragment::class.java) { mainFragment ->
                                mainFragment.navigateToPage(MemberFragment::class.java) { }
                            }
                        }
                        else {
                            // Any other code signs out, which clears the stored credentials. After
                            // a 100 ms pause the pending intent is handled.
                            signOut()

                            // Process pending intent after signing out
                            delay(100)
                            processIntent(intent)
                        }
                    }
                }.exceptionOrNull()?.let { error ->
                    error.printStackTrace()
                    signOut()

                    // Process pending intent after signing out
                    delay(100)
                    processIntent(intent)
                }
            } else {
                // Without stored credentials the pending intent is handled right away.
                Timber.d("not auto login")
                processIntent(intent)
            }
        }
    }
}
