/*
 * Supplies a classic ViewPager with one inflated image page per EdmResponse.Item, loaded by Glide
 * and clickable. instantiateItem builds each page view, adds it to the container and returns that
 * view as the page key, which isViewFromObject compares by identity and destroyItem removes again.
 * setItems replaces the list and notifies the pager. Clicks go through onImageClick to the
 * listener if one has been set.
 */
package app.discount.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import app.model.EdmResponse;

import com.bumptech.glide.Glide;
import com.prinero.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class DiscountImagePagerAdapter extends PagerAdapter {
    private final Context context;
    /**
     * Stays null until setOnItemClickListener is called; clicks before then are dropped.
     */
    private OnItemClickListener listener;
    private final List<EdmResponse.Item> items;

    public interface OnItemClickListener {
        void onItemClick(EdmResponse.Item item);
    }

    public DiscountImagePagerAdapter(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        this.items = new ArrayList<>();
    }

    private static final void onImageClick(DiscountImagePagerAdapter adapter, EdmResponse.Item item, View view) {
        Intrinsics.checkNotNullParameter(adapter, "adapter");
        Intrinsics.checkNotNullParameter(item, "item");
        OnItemClickListener onItemClickListener = adapter.listener;
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(item);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Intrinsics.checkNotNullParameter(container, "container");
        Intrinsics.checkNotNullParameter(object, "object");
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    public final EdmResponse.Item getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Intrinsics.checkNotNullParameter(container, "container");
        // ArrayList.get throws for a position outside the list, so positions must stay below
        // getCount.
        EdmResponse.Item item = getItem(position);
        View view = LayoutInflater.from(this.context).inflate(R.layout.layout_image_top, container, false);
        ImageView imageView = view.findViewById(R.id.imgDetail);
        imageView.setOnClickListener(v -> onImageClick(this, item, v));
        // On a failed load, ImageLoadListener puts the placeholder into this ImageView.
        Glide.with(view.getContext()).load(item.getImageUrl()).listener(new ImageLoadListener(imageView)).into(imageView);
        // The same view is added and returned, because isViewFromObject and destroyItem both treat
        // the returned object as that view.
        container.addView(view);
        Intrinsics.checkNotNullExpressionValue(view, "view");
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(object, "object");
        return view == object;
    }

    public final void setItems(List<EdmResponse.Item> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        this.items.clear();
        this.items.addAll(list);
        notifyDataSetChanged();
    }

    public final void setOnItemClickListener(OnItemClickListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.listener = listener;
    }
}
