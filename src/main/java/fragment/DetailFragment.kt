/*
 * Shows one purchase as a block of text: setDetail stores the detail, and when the view is
 * created, a head line and one line per item are formatted from string resources and joined into
 * one TextView.
 */
package fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.model.TransDetailResponse
import com.prinero.R

/** One purchase: date, store, amount, points and its items. */
class DetailFragment : TitledFragment() {
    override val titleResId = R.string.title_consumption_detail
    private var detail: TransDetailResponse? = null

    fun setDetail(detail: TransDetailResponse) {
        this.detail = detail
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_consumption_detail, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Without a detail set before the view exists, the text is left as inflated.
        val purchase = detail ?: return
        val lines = listOf(getString(R.string.consumption_detail_head, purchase.acntDate, purchase.storeName, purchase.amount, purchase.pointAdd, purchase.pointUse)) +
            purchase.items.map { getString(R.string.consumption_detail_item, it.itemName, it.colorId, it.sizeId, it.price, it.qty) }
        // Example: a purchase with two items gives three lines joined by newlines.
        view.findViewById<TextView>(R.id.detail_text).text = lines.joinToString("\n")
    }

    companion object {
        @JvmStatic
        fun newInstance() = DetailFragment()
    }
}
