/*
 * Shows a membership card image and opens a BarcodeFragment when the image is tapped. It supplies
 * the icon, label and title resource ids, and MemberAreaFragment's configureTab reads the first
 * two through getDrawerId and getMenuId to build this page's tab.
 */
package app.member2;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

import app.barcode.BaseBindingFragment;
import app.barcode.BarcodeFragment;
import com.prinero.R;
import com.prinero.databinding.FragmentMembershipCardBinding;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

public final class MembershipCardFragment extends BaseBindingFragment<FragmentMembershipCardBinding> {
    private final int iconRes = R.drawable.vec_member_card;
    private final int labelRes = R.string.member2_membership_card;
    private final int titleRes = R.string.label_membership_card;

    /**
     * The clicked view is not used; each tap builds a new BarcodeFragment with its own arguments
     * bundle.
     */
    private static final void openBarcode(MembershipCardFragment membershipCardFragment, View view) {
        Intrinsics.checkNotNullParameter(membershipCardFragment, "membershipCardFragment");
        Fragment barcodeFragment = new BarcodeFragment();
        Bundle bundle = new Bundle();
        // Two boolean arguments go to the barcode page: restoreAppMenu set to false and
        // restoreSignOut set to true.
        bundle.putBoolean("restoreAppMenu", false);
        bundle.putBoolean("restoreSignOut", true);
        barcodeFragment.setArguments(bundle);
        membershipCardFragment.navigateTo(barcodeFragment);
    }

    @Override
    public Function3 createBinding() {
        return MembershipCardFragmentInflater.INSTANCE;
    }

    @Override
    public int getDrawerId() {
        return this.iconRes;
    }

    @Override
    public int getMenuId() {
        return this.labelRes;
    }

    @Override
    public int getTitleId() {
        return this.titleRes;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        FragmentMembershipCardBinding fragmentMembershipCardBinding = getBinding();
        if (fragmentMembershipCardBinding != null) {
            ImageView image = fragmentMembershipCardBinding.image;
            if (image != null) {
                // Glide loads the drawable bound to this fragment's lifecycle and shows the
                // placeholder image if the load fails.
                Glide.with(this).load(R.drawable.img_member_card).error(R.drawable.image_placeholder).into(image);
                // The listener is set only when both a binding and the image view exist.
                image.setOnClickListener(clickedView -> openBarcode(this, clickedView));
            }
        }
    }
}
