/*
 * Shows a list of Store items in a RecyclerView, and ListAdapter diffs each submitted list through
 * StoreDiffCallback. onCreateViewHolder inflates one ItemStoreBinding per row. bindStore fills in
 * the name and address and attaches a click listener, and a click passes the row's Store to
 * onItemClick.
 */
package app.stores;

import com.prinero.databinding.ItemStoreBinding;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.prinero.api.response.store.Store;

public final class StoreAdapter extends ListAdapter {
   /**
    * Never null: it starts as NoOpItemListener, and setOnItemClick refuses null.
    */
   private Function1 onItemClick;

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
    * Two rows are the same item when their getId values are equal, compared null-safely. They need
    * no rebind when the Store objects are equal by their equals method.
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
         Intrinsics.checkNotNullParameter(oldItem, "oldItem");
         Intrinsics.checkNotNullParameter(newItem, "newItem");
         // Intrinsics.areEqual treats two null ids as equal and compares any other ids with
         // equals.
         return Intrinsics.areEqual(oldItem.getId(), newItem.getId());
      }

      public boolean isSameContent(Store oldItem, Store newItem) {
         Intrinsics.checkNotNullParameter(oldItem, "oldItem");
         Intrinsics.checkNotNullParameter(newItem, "newItem");
         return Intrinsics.areEqual(oldItem, newItem);
      }
   }

   public StoreAdapter() {
      super(new StoreAdapter.StoreDiffCallback());
      this.onItemClick = NoOpItemListener.INSTANCE;
   }

   public final void setOnItemClick(Function1<? super Store, Unit> listener) {
      Intrinsics.checkNotNullParameter(listener, "listener");
      this.onItemClick = listener;
   }

   @Override
   public StoreAdapter.StoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      Intrinsics.checkNotNullParameter(parent, "parent");
      // attachToRoot is false because RecyclerView attaches the row itself.
      ItemStoreBinding binding = ItemStoreBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
      Intrinsics.checkNotNullExpressionValue(binding, "inflate(LayoutInflater.from(parent.context), parent, false)");
      return new StoreAdapter.StoreViewHolder(binding);
   }

   public void bindStore(StoreAdapter.StoreViewHolder holder, int position) {
      Intrinsics.checkNotNullParameter(holder, "holder");
      Store store = (Store)this.getItem(position);
      holder.getBinding().textName.setText(store.getName());
      holder.getBinding().textAddress.setText(store.getAddress());
      // The listener captures the Store object rather than the position, so a click reports the
      // item the row showed when it was bound.
      holder.getBinding().layoutStore.setOnClickListener(view -> handleItemClick(this, store, view));
   }

   private static final void handleItemClick(StoreAdapter adapter, Store item, View view) {
      Intrinsics.checkNotNullParameter(adapter, "adapter");
      // The listener is read when the click happens, not when the row was bound, so a later
      // setOnItemClick also covers rows already on screen.
      Function1 listener = adapter.onItemClick;
      Intrinsics.checkNotNullExpressionValue(item, "item");
      listener.invoke(item);
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      // RecyclerView's generic entry point. The cast holds because onCreateViewHolder only creates
      // StoreViewHolder.
      this.bindStore((StoreAdapter.StoreViewHolder)holder, position);
   }
}
