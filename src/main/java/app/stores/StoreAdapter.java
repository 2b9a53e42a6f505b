package app.stores;

import app.databinding.ItemStoreBinding;

import E4.l_2;

import F4.m_2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.prinero.api.response.store.Store;

/**
 * List adapter for Store rows; changes go through StoreDiffCallback, so a new list is compared
 * item by item instead of being redrawn whole.
 */
public final class StoreAdapter extends ListAdapter {
   private l_2 onItemClick;

   public static final class StoreViewHolder extends RecyclerView.ViewHolder {
      private final ItemStoreBinding binding;

      public StoreViewHolder(ItemStoreBinding binding) {
         super(binding.getRoot());
         this.binding = binding;
      }

      public final ItemStoreBinding getBinding() {
         return this.binding;
      }
   }

   /**
    * Two rows are the same item when their ids match. They are rebound only when the Store objects
    * are unequal, so the content check relies on Store.equals.
    */
   public static final class StoreDiffCallback extends DiffUtil.ItemCallback {
      @Override
      public boolean areItemsTheSame(Object oldItem, Object newItem) {
         return this.isSameId((Store)oldItem, (Store)newItem);
      }

      @Override
      public boolean areContentsTheSame(Object oldItem, Object newItem) {
         return this.isSameContent((Store)oldItem, (Store)newItem);
      }

      public boolean isSameId(Store oldItem, Store newItem) {
         m_2.f(oldItem, "oldItem");
         m_2.f(newItem, "newItem");
         return m_2.a(oldItem.getId(), newItem.getId());
      }

      public boolean isSameContent(Store oldItem, Store newItem) {
         m_2.f(oldItem, "oldItem");
         m_2.f(newItem, "newItem");
         return m_2.a(oldItem, newItem);
      }
   }

   public StoreAdapter() {
      super(new StoreAdapter.StoreDiffCallback());
      // Starts with a do-nothing listener, so a click before setOnItemClick still has something to
      // call.
      this.onItemClick = (l_2)NoOpItemListener.INSTANCE;
   }

   public final void setOnItemClick(l_2 listener) {
      m_2.f(listener, "<set-?>");
      this.onItemClick = listener;
   }

   @Override
   public StoreAdapter.StoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      m_2.f(parent, "parent");
      // attachToRoot is false because RecyclerView attaches the row view itself.
      ItemStoreBinding binding = ItemStoreBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
      m_2.e(binding, "inflate(\n            Lay…          false\n        )");
      return new StoreAdapter.StoreViewHolder(binding);
   }

   public void bindStore(StoreAdapter.StoreViewHolder holder, int position) {
      m_2.f(holder, "holder");
      Store store = (Store)this.getItem(position);
      holder.getBinding().textName.setText((CharSequence)store.getName());
      holder.getBinding().textAddress.setText((CharSequence)store.getAddress());
      // The listener captures this Store at bind time. Rebinding the holder replaces it, so a
      // recycled row reports its current store.
      holder.getBinding().layoutStore.setOnClickListener(view -> handleItemClick(this, store, view));
   }

   private static final void handleItemClick(StoreAdapter adapter, Store item, View view) {
      m_2.f(adapter, "this$0");
      l_2 listener = adapter.onItemClick;
      m_2.e(item, "item");
      listener.invoke(item);
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      this.bindStore((StoreAdapter.StoreViewHolder)holder, position);
   }
}
