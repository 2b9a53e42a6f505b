package app.home.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

/** List adapter over rows that are already built, one per ad, in list order. */
class AdAdapter(private val views: MutableList<View?>?) : BaseAdapter() {
    override fun getCount(): Int = views?.size ?: 0

    override fun getItem(position: Int): Any? = views?.get(position)

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? = views?.get(position)
}
