/*
 * Keeps its own list of member coupons and binds each coupon's image and a status label to a row.
 * replaceData swaps the whole list and redraws every row. The label depends on the coupon's used
 * flag first and on the page type given at construction second. A tap passes the coupon and its
 * current adapter position to the listener set through setOnItemClickListener, which does nothing
 * until one is set.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.prinero.R
import com.prinero.api.response.member.MemberCoupon
import com.prinero.databinding.ItemMemberCouponBinding

/** Coupon rows of one member coupon page; pageType 1 coupons are used with a code, type 2 open their web page. */
class CouponAdapter(private val pageType: Int) : RecyclerView.Adapter<CouponAdapter.ViewHolder>() {
    /**
     * Filled by copying the caller's list, so later changes to that list don't reach the rows
     * until replaceData runs again.
     */
    private val items = mutableListOf<MemberCoupon>()
    private var onItemClick: (MemberCoupon, Int) -> Unit = { _, _ -> }

    class ViewHolder(val binding: ItemMemberCouponBinding) : RecyclerView.ViewHolder(binding.root)

    fun setOnItemClickListener(listener: (MemberCoupon, Int) -> Unit) {
        onItemClick = listener
    }

    fun replaceData(data: List<MemberCoupon>) {
        items.clear()
        items.addAll(data)
        // Old and new lists are not compared, so every row is redrawn.
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(ItemMemberCouponBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val coupon = items[position]
        // A failed image load shows the placeholder.
        Glide.with(holder.itemView).load(coupon.imagePath).error(R.drawable.image_placeholder).into(holder.binding.image)
        holder.binding.status.setText(
            when {
                // Checked first, so a used coupon reads as used on any page: used 1 with pageType
                // 2 gives coupon_used, while used 0 with pageType 2 gives coupon_open_web.
                coupon.used == 1 -> R.string.coupon_used
                pageType == 1 -> R.string.coupon_use
                else -> R.string.coupon_open_web
            }
        )
        // The position is read at tap time, so it follows moves made since binding; it is
        // NO_POSITION if the row is on its way out.
        holder.itemView.setOnClickListener { onItemClick(coupon, holder.bindingAdapterPosition) }
    }
}
