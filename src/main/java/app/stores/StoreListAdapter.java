/*
 * Shows a list of expandable store rows in a RecyclerView, backed by its own list of
 * ExpandableStoreItem that setStores replaces in full. Each bound row fills in name, address,
 * phone and the two hours lines, and passes the address and phone views to TextViewLinkifier. It
 * wires three clicks: the row toggles its info panel, the select button reports the store to
 * onStoreClick, and the navigate button opens a navigation chooser. The expanded flag lives on
 * each item rather than on the holder.
 */
package app.stores;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;

import com.prinero.R;
import com.prinero.databinding.ItemStoreListBinding;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.member.TextViewLinkifier;

import app.model.StoreDetails;

import java.util.ArrayList;

public final class StoreListAdapter extends RecyclerView.Adapter {
   /**
    * Raw list whose elements must be ExpandableStoreItem, because bindStore and handleStoreClick
    * cast each one.
    */
   private final ArrayList stores;
   /**
    * Stored from the constructor and here only returned by getPhone.
    */
   private final String phone;
   /**
    * Takes a StoreDetails and a Boolean callback. It starts as NoOpSelectListener, and
    * setOnSelectAction refuses null.
    */
   private Function2 onSelectAction;
   /**
    * Starts as NoOpStoreListener. It is read at click time, so replacing it also affects rows
    * already bound.
    */
   private Function1 onStoreClick;

   public static final class StoreListViewHolder extends RecyclerView.ViewHolder {
      private final ItemStoreListBinding binding;

      public StoreListViewHolder(ItemStoreListBinding binding) {
         super(binding.getRoot());
         this.binding = binding;
      }

      public final ItemStoreListBinding getBinding() {
         return this.binding;
      }
   }

   public StoreListAdapter(String phone) {
      super();
      this.phone = phone;
      this.stores = new ArrayList();
      this.onSelectAction = NoOpSelectListener.INSTANCE;
      this.onStoreClick = NoOpStoreListener.INSTANCE;
   }

   public final String getPhone() {
      return this.phone;
   }

   public final void setOnSelectAction(Function2<StoreDetails, Function1<Boolean, Unit>, Unit> action) {
      Intrinsics.checkNotNullParameter(action, "action");
      this.onSelectAction = action;
   }

   public final void setOnStoreClick(Function1<StoreDetails, Unit> listener) {
      Intrinsics.checkNotNullParameter(listener, "listener");
      this.onStoreClick = listener;
   }

   /**
    * Copies the given elements instead of keeping the caller's list, so later changes to that list
    * show only after setStores runs again; null empties the adapter. notifyDataSetChanged then
    * invalidates every row, because no finer-grained change is reported.
    */
   public final void setStores(ArrayList stores) {
      this.stores.clear();
      if (stores != null) this.stores.addAll(stores);
      this.notifyDataSetChanged();
   }

   @Override
   public int getItemCount() {
      return this.stores.size();
   }

   @Override
   public StoreListAdapter.StoreListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      Intrinsics.checkNotNullParameter(parent, "parent");
      ItemStoreListBinding binding = ItemStoreListBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
      Intrinsics.checkNotNullExpressionValue(binding, "inflate(LayoutInflater.from(parent.context), parent, false)");
      return new StoreListAdapter.StoreListViewHolder(binding);
   }

   public void bindStore(StoreListAdapter.StoreListViewHolder holder, int position) {
      Intrinsics.checkNotNullParameter(holder, "holder");
      Object element = this.stores.get(position);
      Intrinsics.checkNotNullExpressionValue(element, "stores[position]");
      ExpandableStoreItem item = (ExpandableStoreItem)element;
      StoreDetails store = item.getStore();
      // Three listeners are set on each bind, replacing any left over from the holder's previous
      // row.
      holder.getBinding().getRoot().setOnClickListener(view -> toggleStoreInfo(item, holder, view));
      // At click time the store is looked up again from the list, using the position passed to
      // this bind.
      holder.getBinding().buttonSelect.setOnClickListener(view -> handleStoreClick(this, position, view));
      holder.getBinding().buttonNavigate.setOnClickListener(view -> startNavigation(store, holder, view));
      holder.getBinding().textName.setText(store.name);
      holder.getBinding().buttonSelect.setText(store.name);
      holder.getBinding().textAddress.setText(store.address);
      TextView textView = holder.getBinding().textAddress;
      Intrinsics.checkNotNullExpressionValue(textView, "holder.binding.textAddress");
      TextViewLinkifier.linkifyAddress(textView);
      holder.getBinding().textPhone.setText(store.phone);
      textView = holder.getBinding().textPhone;
      Intrinsics.checkNotNullExpressionValue(textView, "holder.binding.textPhone");
      TextViewLinkifier.linkifyPhone(textView);
      textView = holder.getBinding().textPrimaryInfo;
      Resources resources = holder.getBinding().getRoot().getResources();
      // The string resource takes store.openHours as its one format argument; the secondary line
      // does the same with openHoursInHoliday.
      textView.setText(resources.getString(R.string.store_hours_primary, new Object[]{store.openHours}));
      textView = holder.getBinding().textSecondaryInfo;
      resources = holder.getBinding().getRoot().getResources();
      textView.setText(resources.getString(R.string.store_hours_secondary, new Object[]{store.openHoursInHoliday}));
      View infoLayout = holder.getBinding().layoutStoreInfo;
      Intrinsics.checkNotNullExpressionValue(infoLayout, "holder.binding.layoutStoreInfo");
      // The panel follows the item's flag, so a recycled holder never shows another row's state.
      infoLayout.setVisibility(item.isExpanded() ? View.VISIBLE : View.GONE);
   }

   /**
    * Flips the item's flag and updates only this row's panel directly, without notifying the
    * adapter; later binds read the same flag.
    */
   private static final void toggleStoreInfo(ExpandableStoreItem item, StoreListAdapter.StoreListViewHolder holder, View view) {
      Intrinsics.checkNotNullParameter(item, "item");
      Intrinsics.checkNotNullParameter(holder, "holder");
      item.setExpanded(!item.isExpanded());
      View infoLayout = holder.getBinding().layoutStoreInfo;
      Intrinsics.checkNotNullExpressionValue(infoLayout, "holder.binding.layoutStoreInfo");
      infoLayout.setVisibility(item.isExpanded() ? View.VISIBLE : View.GONE);
   }

   private static final void handleStoreClick(StoreListAdapter adapter, int position, View view) {
      Intrinsics.checkNotNullParameter(adapter, "adapter");
      // The listener receives the StoreDetails held inside the ExpandableStoreItem, not the
      // wrapper itself.
      adapter.onStoreClick.invoke(((ExpandableStoreItem)adapter.stores.get(position)).getStore());
   }

   // Opens a chooser to navigate to the store's address.
   private static final void startNavigation(StoreDetails store, StoreListAdapter.StoreListViewHolder holder, View view) {
      Intrinsics.checkNotNullParameter(store, "store");
      Intrinsics.checkNotNullParameter(holder, "holder");
      // The address is appended unchanged after the google.navigation scheme, and the chooser lets
      // the user pick which app handles the ACTION_VIEW intent.
      String url = "google.navigation:q=" + store.address;
      Context context = holder.itemView.getContext();
      Uri uri = Uri.parse(url);
      Intrinsics.checkNotNullExpressionValue(uri, "parse(this)");
      context.startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, uri), "開啟導航"));
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      // The cast holds because onCreateViewHolder only creates StoreListViewHolder.
      this.bindStore((StoreListAdapter.StoreListViewHolder)holder, position);
   }
}
