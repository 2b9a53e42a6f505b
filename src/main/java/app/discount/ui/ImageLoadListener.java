/*
 * Glide request listener that writes the loaded drawable, or a placeholder on failure, into the
 * ImageView it was built with; DiscountImagePagerAdapter creates one for each page it loads.
 */
package app.discount.ui;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.prinero.R;

import kotlin.jvm.internal.Intrinsics;

public final class ImageLoadListener implements RequestListener<Drawable> {
    final ImageView imageView;

    ImageLoadListener(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public boolean onLoadFailed(GlideException glideException, Object model, Target<Drawable> target, boolean isFirstResource) {
        Intrinsics.checkNotNullParameter(target, "target");
        // Show the fallback drawable and mark the failure as handled
        this.imageView.setImageResource(R.drawable.image_placeholder);
        return true;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        Intrinsics.checkNotNullParameter(model, "model");
        Intrinsics.checkNotNullParameter(target, "target");
        Intrinsics.checkNotNullParameter(dataSource, "dataSource");
        this.imageView.setImageDrawable(resource);
        // Returning false lets Glide still hand the resource to the target, after this listener
        // has already set it on the view.
        return false;
    }
}
