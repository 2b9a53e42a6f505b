package app.dialog;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.fragment.app.m_2;

public final class ImageDialogFragmentVariant extends m_2 {

    private String imagePath;
    private E4.l_2 imageClickAction = NoOpViewCallbackVariantDefault.INSTANCE;
    private E4.l_2 clickAction = NoOpViewCallbackVariant.INSTANCE;

    @Override
    public View B0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        F4.m_2.f(inflater, "inflater");
        return inflater.inflate(2131492924, container, false);
    }

    @Override
    public void W0(View view, Bundle savedInstanceState) {
        F4.m_2.f(view, "view");
        ImageView imgView = view.findViewById(2131296557); //R.id.img
        ((com.bumptech.glide.i_2) com.bumptech.glide.b_2.u(imgView).t(Uri.parse(this.imagePath)).i0(2131230922)).H0(imgView);//R.drawable.image_placeholder

        imgView.setOnClickListener(v -> onImageClicked(ImageDialogFragmentVariant.this, v));

        View fab = view.findViewById(2131296383);
        fab.setOnClickListener(v -> onButtonClicked(ImageDialogFragmentVariant.this, v));
    }

    @Override
    public Dialog a2(Bundle savedInstanceState) {
        Dialog dialog = super.a2(savedInstanceState);
        F4.m_2.e(dialog, "super.onCreateDialog(savedInstanceState)");
        dialog.requestWindowFeature(1);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        return dialog;
    }

    public final void configure(String imagePath, E4.l_2 imageClickAction, E4.l_2 clickAction) {
        F4.m_2.f(imagePath, "imagePath");
        F4.m_2.f(imageClickAction, "imageClickAction");
        F4.m_2.f(clickAction, "clickAction");
        this.imagePath = imagePath;
        this.imageClickAction = imageClickAction;
        this.clickAction = clickAction;
    }

    private static final void onImageClicked(ImageDialogFragmentVariant owner, View view) {
        F4.m_2.f(owner, "this$0");
        E4.l_2 imageClickAction = owner.imageClickAction;
        F4.m_2.e(view, "it");
        imageClickAction.invoke(view);
    }

    private static final void onButtonClicked(ImageDialogFragmentVariant owner, View view) {
        F4.m_2.f(owner, "this$0");
        E4.l_2 clickAction = owner.clickAction;
        F4.m_2.e(view, "it");
        clickAction.invoke(view);
        owner.V1();
    }

    @Override
    public void x0(Bundle savedInstanceState) {
        super.x0(savedInstanceState);
        g2(0, android.R.style.Theme_Translucent);
    }
}
