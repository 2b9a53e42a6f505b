/*
 * attachToPager keeps the pager and redraws the dots whenever the pager's adapter reports a full
 * change or a new page is selected. updateDots adds or removes dot views until their count equals
 * the adapter's item count, then marks only the dot of the current item as selected.
 */
package app.home

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.prinero.R

/** A row of dots, one per page of the attached pager; the dot of the current page is selected. */
class DotsIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    private var pager: ViewPager2? = null

    fun attachToPager(pager: ViewPager2) {
        this.pager = pager
        // Only a full onChanged redraws; item range notices are not handled. With no adapter on
        // the pager yet, no observer is registered.
        pager.adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() = updateDots()
        })
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) = updateDots()
        })
        updateDots()
    }

    private fun updateDots() {
        val pager = pager ?: return
        val count = pager.adapter?.itemCount ?: 0
        val size = resources.getDimensionPixelSize(R.dimen.selected_indicator_height)
        // Extra dots come off the end, so the remaining dots keep their margins.
        while (childCount > count) removeViewAt(childCount - 1)
        while (childCount < count) {
            val params = LayoutParams(size, size)
            // Every dot but the first gets a left margin: four items give one dot flush left and
            // three spaced after it.
            if (childCount > 0) params.leftMargin = resources.getDimensionPixelSize(R.dimen.indicator_margin_8dp)
            addView(ImageView(context).apply { setBackgroundResource(R.drawable.selector_indicator) }, params)
        }
        // With 3 dots and current item 1, only the middle dot is selected.
        for (i in 0 until childCount) getChildAt(i).isSelected = i == pager.currentItem
    }
}
