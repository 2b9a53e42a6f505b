/*
 * Shows the stored card's consumption records and, when an order is picked, that order's detail,
 * both in R.id.content. Both load methods follow the same path: read card_id from shared prefs,
 * show the loading dialog, call StoreApi in scope(), then switch to Main to update the UI. The
 * records screen is shown without a back-stack entry. The detail screen is pushed on top, so Back
 * returns to the records.
 */
package com.prinero.v2.activity

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.api.StoreApi
import base.BaseActivity
import com.prinero.R
import fragment.DetailFragment
import fragment.RecordsFragment
import fragment.TitledFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import prefs.SharedPrefs
import util.MessageUtils

class ConsumptionInfoActivity : BaseActivity() {
    override val layoutId = R.layout.activity_consumption_info

    private val storeApi = StoreApi()
    private val recordsFragment = RecordsFragment.newInstance()
    private val detailFragment = DetailFragment.newInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        findViewById<View>(R.id.title_left).visibility = View.GONE
        findViewById<View>(R.id.title_back).visibility = View.VISIBLE
        // Back goes through onBackPressed, so an open detail screen is popped before the activity
        // closes.
        findViewById<View>(R.id.title_back).setOnClickListener { onBackPressed() }

        // The listener is set before the fragment is committed, so its reload and order-selection
        // callbacks come back to this activity.
        recordsFragment.setListener(object : RecordsFragment.Listener {
            override fun onReload() {
                loadRecords()
            }

            override fun onOrderSelected(orderId: String) {
                loadOrderDetail(orderId)
            }
        })

        // The first screen gets no back-stack entry, so pressing Back on it leaves the activity.
        replaceFragment(recordsFragment, false)
    }

    /**
     * Both fragments use the tag "current", so replace swaps whichever one is showing. When a
     * back-stack entry is added, it is named by the fragment's title string.
     */
    private fun replaceFragment(fragment: TitledFragment, addBackStack: Boolean) {
        supportFragmentManager.beginTransaction()
            .apply {
                if (addBackStack)
                    addToBackStack(getString(fragment.titleResId))
            }.replace(R.id.content, fragment, "current")
            .commit()
    }

    /**
     * Puts the title into the layout's own title_text view.
     */
    override fun setTitle(resId: Int) {
        findViewById<TextView>(R.id.title_text).setText(resId)
    }

    private fun loadRecords() {
        // Uses an empty card id when none is stored, and the request is still sent.
        val cardId = SharedPrefs.getString(this, "auto_login", "card_id", "")
        loadingDialog().show(supportFragmentManager, "")

        scope().launch {
            try {
                val list = ArrayList(storeApi.getTransList(cardId).records)
                // UI updates happen on the main thread
                withContext(Dispatchers.Main) {
                    loadingDialog().dismiss()
                    // An empty record list closes the screen with a hint instead of showing an
                    // empty list.
                    if (list.size == 0) {
                        MessageUtils.show(this@ConsumptionInfoActivity, R.string.hint_no_consumption_record)
                        finish()
                    } else {
                        recordsFragment.setRecords(list)
                    }
                }
            } catch (e: Throwable) {
                withContext(Dispatchers.Main) {
                    loadingDialog().dismiss()
                    MessageUtils.show(this@ConsumptionInfoActivity, R.string.hint_no_consumption_record)
                    finish()
                }
            }
        }
    }

    private fun loadOrderDetail(orderId: String) {
        val cardId = SharedPrefs.getString(this, "auto_login", "card_id", "")
        loadingDialog().show(supportFragmentManager, "")

        scope().launch {
            // No try/catch here, and detail may be null.
            val detail = storeApi.getTransDetail(cardId, orderId)
            withContext(Dispatchers.Main) {
                // Only status 0 counts as success. If detail is null, detail?.status is null, null
                // == 0 is false, and the alert is shown.
                if (detail?.status == 0) {
                    detailFragment.setDetail(detail)
                    replaceFragment(detailFragment, true)
                } else {
                    AlertDialog.Builder(this@ConsumptionInfoActivity)
                            .setMessage(R.string.hint_no_consumption_detail)
                            .show()
                }
                // The dialog is dismissed after either branch.
                loadingDialog().dismiss()
            }
        }
    }

}
