/*
 * Feeds a ViewPager2 with one fragment per DiscountInfo and sends taps on each page's image back
 * to one action held by the adapter. setItems replaces the backing list and notifies the pager.
 * createFragment then puts the item at a position into the new fragment's arguments under "item",
 * and gives the fragment an ItemClick that calls the current onDiscountAction with that item and
 * position. DiscountItemFragment reads the item back in onViewCreated, loads its image with Glide
 * and wires the image click to its stored callback. Until setDiscountAction is called, clicks
 * reach NoOpActionHandler and do nothing.
 */
package app.discount.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.barcode.BaseBindingFragment;
import com.prinero.R;
import com.prinero.databinding.ItemFragmentDiscountBinding;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.prinero.api.response.info.DiscountInfo;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class DiscountFragmentAdapter extends FragmentStateAdapter {
    /**
     * Owned by the adapter: setItems copies elements into it, so later changes to the caller's
     * list reach the pager only through another setItems call.
     */
    private final ArrayList<DiscountInfo> items;
    /**
     * Read when a click happens, not when the fragment is made, so an action set after pages exist
     * still gets their clicks.
     */
    private Function2 onDiscountAction;

    public DiscountFragmentAdapter(Fragment fragment) {
        super(fragment);
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        this.items = new ArrayList<>();
        this.onDiscountAction = NoOpActionHandler.INSTANCE;
    }

    @Override
    public Fragment createFragment(int position) {
        DiscountItemFragment fragment = new DiscountItemFragment();
        Bundle bundle = new Bundle();
        // onViewCreated reads the item back under this same key; changing the key in only one
        // place leaves every page blank.
        bundle.putParcelable("item", this.items.get(position));
        fragment.setArguments(bundle);
        final class ItemClick extends Lambda implements Function1 {
            ItemClick() {
                super(1);
            }

            @Override
            public Object invoke(Object item) {
                onItemClick((DiscountInfo) item);
                return Unit.INSTANCE;
            }

            public final void onItemClick(DiscountInfo item) {
                Intrinsics.checkNotNullParameter(item, "item");
                // position is the value captured when this page was created; for example, a page
                // built for position 2 reports 2 with its item.
                DiscountFragmentAdapter.this.onDiscountAction.invoke(item, position);
            }
        }

        fragment.setOnItemClick(new ItemClick());
        return fragment;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    // Ids follow the items, so a new list gets new pages instead of the old pages' fragments.
    @Override
    public long getItemId(int position) {
        return System.identityHashCode(this.items.get(position));
    }

    /**
     * Scans every item and compares the same identity hash that getItemId returns; the pager uses
     * this to decide which existing fragments it may keep, so both methods must derive the id the
     * same way.
     */
    @Override
    public boolean containsItem(long itemId) {
        for (DiscountInfo item : this.items) {
            if (System.identityHashCode(item) == itemId) {
                return true;
            }
        }
        return false;
    }

    public final void setDiscountAction(Function2<? super DiscountInfo, ? super Integer, Unit> action) {
        Intrinsics.checkNotNullParameter(action, "action");
        this.onDiscountAction = action;
    }

    public final void setItems(List<DiscountInfo> list) {
        this.items.clear();
        if (list != null) {
            this.items.addAll(list);
        }
        // The whole list is replaced, so the pager is told its size may have changed.
        notifyDataSetChanged();
    }

    public static final class DiscountItemFragment extends BaseBindingFragment<ItemFragmentDiscountBinding> {
        /**
         * Starts as a do-nothing callback, so a click before setOnItemClick never calls through
         * null.
         */
        private Function1 onItemClick = NoOpItemClick.INSTANCE;

        private static void onImageClick(DiscountItemFragment fragment, DiscountInfo item, View view) {
            Intrinsics.checkNotNullParameter(fragment, "fragment");
            Intrinsics.checkNotNullParameter(item, "item");
            fragment.onItemClick.invoke(item);
        }

        @Override
        public Function3 createBinding() {
            return ItemBindingInflater.INSTANCE;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            Intrinsics.checkNotNullParameter(view, "view");
            Bundle arguments = getArguments();
            // Uses the typed getParcelable on API 33 and newer and the cast form below it; a
            // missing bundle or item leaves the page empty.
            DiscountInfo discountInfo = arguments == null ? null
                    : Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? arguments.getParcelable("item", DiscountInfo.class)
                    : (DiscountInfo) arguments.getParcelable("item");
            if (discountInfo == null) {
                return;
            }
            ItemFragmentDiscountBinding binding = getBinding();
            if (binding != null) {
                ImageView imageView = binding.image;
                if (imageView != null) {
                    // SIZE_ORIGINAL loads the image at its source size.
                    Glide.with(this)
                        .load(discountInfo.getImageUrl())
                        .error(R.drawable.image_placeholder)
                        .override(Target.SIZE_ORIGINAL)
                        .into(imageView);
                    // onImageClick reads onItemClick at click time, so the callback the adapter
                    // sets after creation is the one used.
                    imageView.setOnClickListener(v -> onImageClick(this, discountInfo, v));
                }
            }
        }

        public final void setOnItemClick(Function1 onItemClick) {
            Intrinsics.checkNotNullParameter(onItemClick, "onItemClick");
            this.onItemClick = onItemClick;
        }
    }
}
