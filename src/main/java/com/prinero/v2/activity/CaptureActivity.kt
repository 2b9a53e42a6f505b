/*
 * Adds a close button on top of the library's barcode scanner screen. The base class runs the
 * overridden initializeContent during its own onCreate, which stores the scanner view and its
 * parent. Once super.onCreate returns, onCreate adds the button to that stored parent. Tapping the
 * button finishes the screen with RESULT_OK and an empty Intent that holds no scan result.
 */
package com.prinero.v2.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import com.prinero.R
import com.journeyapps.barcodescanner.DecoratedBarcodeView

class CaptureActivity: com.journeyapps.barcodescanner.CaptureActivity() {
    private lateinit var root: ViewGroup
    private lateinit var barcodeView: DecoratedBarcodeView

    override fun initializeContent(): DecoratedBarcodeView {

        barcodeView = super.initializeContent()

        // The parent is kept because onCreate adds the close button to it, next to the scanner
        // view.
        root = barcodeView.parent as ViewGroup

        return barcodeView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // close button laid over the scanner view
        Button(this).apply {
            val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT)
            params.gravity = Gravity.END
            // These margins are raw pixels, not density-independent units.
            params.setMargins(16, 16, 16, 16)
            layoutParams = params

            setText(R.string.title_close)

            setOnClickListener {
                setResult(Activity.RESULT_OK, Intent())
                finish()
            }
        }.also {
            root.addView(it)
        }
    }
}
