/*
 * Full-screen translucent dialog that shows one image loaded with Glide, plus a floating button.
 * configure stores the image path and two click actions in fields, and onViewCreated reads them,
 * so configure has to run before the view is created. Tapping the image runs imageClickAction and
 * keeps the dialog open. Tapping the button runs clickAction and then dismisses the dialog. These
 * values live only in fields and are not written to the fragment arguments or to saved state.
 */
package app.dialog;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.prinero.R;

import com.bumptech.glide.Glide;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ImageDialogFragment extends DialogFragment {

    private String imagePath;
    /**
     * Both actions start as no-op objects, so taps before configure do nothing.
     */
    private Function1<? super View, Unit> imageClickAction = NoOpImageClickAction.INSTANCE;
    private Function1<? super View, Unit> clickAction = NoOpButtonClickAction.INSTANCE;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return inflater.inflate(R.layout.dialog_image, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        ImageView imgView = view.findViewById(R.id.img);
        // The stored path is parsed as a Uri, and the placeholder drawable shows until Glide
        // finishes loading.
        Glide.with(imgView).load(Uri.parse(this.imagePath)).placeholder(R.drawable.image_placeholder).into(imgView);

        imgView.setOnClickListener(v -> onImageClicked(ImageDialogFragment.this, v));

        View fab = view.findViewById(R.id.fab);
        fab.setOnClickListener(v -> onButtonClicked(ImageDialogFragment.this, v));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Intrinsics.checkNotNullExpressionValue(dialog, "super.onCreateDialog(savedInstanceState)");
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A tap outside the content cancels the dialog.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        return dialog;
    }

    public final void configure(String imagePath, Function1<? super View, Unit> imageClickAction, Function1<? super View, Unit> clickAction) {
        Intrinsics.checkNotNullParameter(imagePath, "imagePath");
        Intrinsics.checkNotNullParameter(imageClickAction, "imageClickAction");
        Intrinsics.checkNotNullParameter(clickAction, "clickAction");
        this.imagePath = imagePath;
        this.imageClickAction = imageClickAction;
        this.clickAction = clickAction;
    }

    private static final void onImageClicked(ImageDialogFragment owner, View view) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        Function1<? super View, Unit> imageClickAction = owner.imageClickAction;
        Intrinsics.checkNotNullExpressionValue(view, "view");
        imageClickAction.invoke(view);
    }

    private static final void onButtonClicked(ImageDialogFragment owner, View view) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        Function1<? super View, Unit> clickAction = owner.clickAction;
        Intrinsics.checkNotNullExpressionValue(view, "view");
        // The action runs before dismiss, so it still sees the dialog open.
        clickAction.invoke(view);
        owner.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so that the translucent theme is already in place when onCreateDialog
        // builds the dialog.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent);
    }
}
