/*
 * Shows subscribed notifications as rows with title, content and date, and hands the tapped row's
 * notification to the listener set through setOnItemClick. New lists go to the ListAdapter, which
 * compares old and new lists through Diff to decide which rows to insert, remove, move or rebind.
 */
package adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.prinero.api.response.member.SubscribedNotification
import com.prinero.databinding.ItemNotificationBinding

class NotificationAdapter : ListAdapter<SubscribedNotification, NotificationAdapter.ViewHolder>(Diff) {
    /**
     * Empty by default, so a tap before setOnItemClick does nothing.
     */
    private var onItemClick: (SubscribedNotification) -> Unit = {}

    class ViewHolder(val binding: ItemNotificationBinding) : RecyclerView.ViewHolder(binding.root)

    private object Diff : DiffUtil.ItemCallback<SubscribedNotification>() {
        /**
         * Rows with the same id count as the same notification, so an edited notification is
         * rebound in place rather than removed and inserted.
         */
        override fun areItemsTheSame(oldItem: SubscribedNotification, newItem: SubscribedNotification) = oldItem.id == newItem.id

        /**
         * The model's equals decides whether a row that kept its id must be rebound.
         */
        override fun areContentsTheSame(oldItem: SubscribedNotification, newItem: SubscribedNotification) = oldItem == newItem
    }

    fun setOnItemClick(listener: (SubscribedNotification) -> Unit) {
        onItemClick = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(ItemNotificationBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.binding.title.text = item.title
        holder.binding.content.text = item.content
        holder.binding.date.text = item.date
        // The listener field is read when the tap happens, so a listener set after binding still
        // receives taps with the item bound here.
        holder.itemView.setOnClickListener { onItemClick(item) }
    }
}
