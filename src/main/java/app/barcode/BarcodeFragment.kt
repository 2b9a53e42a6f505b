/*
 * Shows the stored card id as a full-screen barcode image. When the view is created, it hides the
 * bottom navigation and sign-out controls, forces landscape and raises window brightness. It then
 * builds the bitmap on the IO scope and hands it to Glide on the main thread. onDestroyView sets
 * the controls to the values given in the arguments and returns to portrait, and onDestroy
 * restores the brightness that setBrightness captured.
 */
package app.barcode

import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.util.BarcodeEncoder
import app.util.BitMatrixConverter
import util.MessageUtils
import prefs.SharedPrefs
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.prinero.R
import com.prinero.databinding.FragmentBarcodeBinding
import com.google.zxing.BarcodeFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BarcodeFragment : BaseBindingFragment<FragmentBarcodeBinding>() {
    override val titleId = R.string.member_card
    override fun createBinding(): (LayoutInflater, ViewGroup?, Boolean) -> FragmentBarcodeBinding = FragmentBarcodeBinding::inflate

    /**
     * Kept on the 0–255 scale; setBrightness overwrites it with the value in force just before
     * each change, including the restoring call in onDestroy.
     */
    private var originalBrightness = 190f
    /**
     * First read inside the IO coroutine in onViewCreated; gives an empty string when no card id
     * is stored.
     */
    private val cardId by lazy { SharedPrefs.getString(requireContext(), "auto_login", "card_id", "") }

    /**
     * Throws when arguments is null; a missing key gives false.
     */
    private val restoreAppMenu by lazy { arguments?.getBoolean("restoreAppMenu", false)!! }
    private val restoreSignOut by lazy { arguments?.getBoolean("restoreSignOut", false)!! }

    private fun setBrightness(brightness: Float) {
        val window = requireActivity().window
        val params = window.attributes

        // A window still at the system default reports -1, which is stored as -255 here and
        // divided back to -1 when restored, so the default round-trips.
        originalBrightness = params.screenBrightness * 255f
        params.screenBrightness = brightness / 255f

        window.attributes = params
    }

    private fun generateBarcode(
        content: String,
        width: Int = 500,
        height: Int = 200,
        format: BarcodeFormat = BarcodeFormat.CODE_39
    ): Bitmap? {
        val encoder = BarcodeEncoder()
        val bitMatrix = encoder.encode(content, width, height, format)

        // The matrix is converted only when encoding produced one; otherwise toBitmap receives
        // null in its place.
        return encoder.toBitmap(bitMatrix?.let(BitMatrixConverter::convert), content)
    }

    override fun onDestroy() {
        // Restored before super.onDestroy cancels the scopes.
        setBrightness(originalBrightness)
        super.onDestroy()
    }

    override fun onDestroyView() {
        // restoreAppMenu drives setBottomNavVisible and restoreSignOut drives setAppMenuVisible,
        // undoing the two hides done in onViewCreated.
        setBottomNavVisible(restoreAppMenu)
        setAppMenuVisible(restoreSignOut)
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onDestroyView()
    }

    override fun onViewCreated(root: View, savedInstanceState: Bundle?) {
        setBottomNavVisible(false)
        setAppMenuVisible(false)
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        setBrightness(190f)

        // Encoding runs off the main thread, and all view and Glide work switches back to Main
        // afterwards.
        ioScope.launch {
            val barcodeBitmap = generateBarcode(cardId)

            withContext(Dispatchers.Main) {
                val showCardGenerationError = {
                    MessageUtils.show(requireContext(), "卡片生成失敗，請聯絡相關人員")
                }
                // The error message covers two cases: no bitmap was produced, or the view binding
                // is gone by the time the result arrives.
                barcodeBitmap?.let { bitmap ->
                    binding?.textHintGenerating?.visibility = View.GONE
                    // Disk and memory caching are both turned off, so the freshly generated bitmap
                    // is loaded directly rather than served from a cache.
                    binding?.icon?.let { icon ->
                        Glide.with(this@BarcodeFragment)
                            .load(bitmap)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .into(icon)
                    } ?: showCardGenerationError() // When binding is null
                } ?: showCardGenerationError()
            }
        }
    }
}
