package app.stores;

import E4.l_2;
import E4.p_2;

import F4.m_2;

import app.databinding.ItemStoreListBinding;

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

import app.items.ExpandableStoreItem;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Adapter over ExpandableStoreItem rows. Each item keeps its own expanded flag, so a row's open or
 * closed state survives view recycling.
 */
public final class StoreListAdapter extends RecyclerView.Adapter {
   /**
    * The adapter's own list. setStores copies into it, so later changes to the caller's list are
    * not seen until setStores is called again.
    */
   private final ArrayList stores;
   private final String phone;
   private p_2 onSelectAction;
   private l_2 onStoreClick;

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
      // Default no-op handlers let the adapter invoke both without null checks.
      this.onSelectAction = (p_2)NoOpSelectListener.INSTANCE;
      this.onStoreClick = (l_2)NoOpStoreListener.INSTANCE;
   }

   public final String getPhone() {
      return this.phone;
   }

   public final void setOnSelectAction(p_2 action) {
      m_2.f(action, "<set-?>");
      this.onSelectAction = action;
   }

   public final void setOnStoreClick(l_2 listener) {
      m_2.f(listener, "<set-?>");
      this.onStoreClick = listener;
   }

   public final void setStores(ArrayList stores) {
      // Passing null leaves the list empty. Every row is redrawn because no per-item change is
      // reported.
      this.stores.clear();
      if (stores != null) this.stores.addAll((Collection)stores);
      this.notifyDataSetChanged();
   }

   @Override
   public int getItemCount() {
      return this.stores.size();
   }

   @Override
   public StoreListAdapter.StoreListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      m_2.f(parent, "parent");
      ItemStoreListBinding binding = ItemStoreListBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
      m_2.e(binding, "inflate(\n            Lay…          false\n        )");
      return new StoreListAdapter.StoreListViewHolder(binding);
   }

   public void bindStore(StoreListAdapter.StoreListViewHolder holder, int position) {
      m_2.f(holder, "holder");
      Object element = this.stores.get(position);
      m_2.e(element, "mStoreList[position]");
      ExpandableStoreItem item = (ExpandableStoreItem)element;
      StoreDetails store = item.getStore();
      // Tapping the row body toggles the details panel; the select and navigate buttons each have
      // their own handler.
      holder.getBinding().getRoot().setOnClickListener(view -> toggleStoreInfo(item, holder, view));
      holder.getBinding().buttonSelect.setOnClickListener(view -> handleStoreClick(this, position, view));
      holder.getBinding().buttonNavigate.setOnClickListener(view -> startNavigation(store, holder, view));
      holder.getBinding().textName.setText((CharSequence)store.name);
      holder.getBinding().buttonSelect.setText((CharSequence)store.name);
      holder.getBinding().textAddress.setText((CharSequence)store.address);
      TextView textView = holder.getBinding().textAddress;
      m_2.e(textView, "holder.binding.textAddress");
      // The linkifier receives only the view, so it must run after setText to act on this store's
      // address. The same holds for the phone below.
      TextViewLinkifier.linkifyAddress(textView);
      holder.getBinding().textPhone.setText((CharSequence)store.phone);
      textView = holder.getBinding().textPhone;
      m_2.e(textView, "holder.binding.textPhone");
      TextViewLinkifier.linkifyPhone(textView);
      textView = holder.getBinding().textPrimaryInfo;
      Resources resources = holder.getBinding().getRoot().getResources();
      // The string resource takes store.primaryInfo as its one format argument; the secondary line
      // does the same with secondaryInfo.
      textView.setText((CharSequence)resources.getString(2131820976, new Object[]{store.primaryInfo}));
      textView = holder.getBinding().textSecondaryInfo;
      resources = holder.getBinding().getRoot().getResources();
      textView.setText((CharSequence)resources.getString(2131820977, new Object[]{store.secondaryInfo}));
      View infoLayout = holder.getBinding().layoutStoreInfo;
      m_2.e(infoLayout, "holder.binding.layoutStoreInfo");
      // 0 is View.VISIBLE and 8 is View.GONE. The panel follows the item's flag, so a recycled
      // holder never shows another row's state.
      infoLayout.setVisibility(item.isExpanded() ? 0 : 8);
   }

   private static final void toggleStoreInfo(ExpandableStoreItem item, StoreListAdapter.StoreListViewHolder holder, View view) {
      m_2.f(item, "$item");
      m_2.f(holder, "$holder");
      // Flips the flag on the item, not the holder, then updates the view directly without
      // notifying the adapter.
      item.setExpanded(!item.isExpanded());
      View infoLayout = holder.getBinding().layoutStoreInfo;
      m_2.e(infoLayout, "holder.binding.layoutStoreInfo");
      infoLayout.setVisibility(item.isExpanded() ? 0 : 8);
   }

   private static final void handleStoreClick(StoreListAdapter adapter, int position, View view) {
      m_2.f(adapter, "this$0");
      adapter.onStoreClick.invoke(((ExpandableStoreItem)adapter.stores.get(position)).getStore());
   }

   // Opens a chooser to navigate to the store's address.
   private static final void startNavigation(StoreDetails store, StoreListAdapter.StoreListViewHolder holder, View view) {
      m_2.f(store, "$store");
      m_2.f(holder, "$holder");
      String url = "google.navigation:q=" + store.address;
      Context context = holder.itemView.getContext();
      Uri uri = Uri.parse(url);
      m_2.e(uri, "parse(this)");
      // Wraps the view intent in a chooser with a fixed title, so the user picks the app each
      // time. The context comes from the row view.
      context.startActivity(Intent.createChooser(new Intent("android.intent.action.VIEW", uri), (CharSequence)"開啟導航"));
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      this.bindStore((StoreListAdapter.StoreListViewHolder)holder, position);
   }
}
