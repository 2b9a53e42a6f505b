/*
 * Screen titled by the store_map string that inflates its layout through
 * StoreNearbyBindingInflater and uses its view only to host a child fragment.
 */
package ui.store;

import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.Intrinsics;

import com.prinero.R;
import com.prinero.databinding.FragmentStoreNearbyBinding;

import app.barcode.BaseBindingFragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

/**
 * Container screen with no content of its own. Once its view exists, it places a
 * StoreNearbyMapFragment in its child fragment manager.
 */
public final class StoreNearbyFragment extends BaseBindingFragment<FragmentStoreNearbyBinding> {
    private final int titleId;

    public StoreNearbyFragment() {
        this.titleId = R.string.store_map;
    }

    @Override
    public int getTitleId() {
        return this.titleId;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");

        FragmentManager childFragmentManager = getChildFragmentManager();
        Intrinsics.checkNotNullExpressionValue(childFragmentManager, "childFragmentManager");
        // A new StoreNearbyMapFragment instance is built on every onViewCreated, so each time the
        // view is recreated, showFragment receives a fresh map fragment.
        showFragment(childFragmentManager, new StoreNearbyMapFragment(), true);
    }

    @Override
    public Function3 createBinding() {
        return StoreNearbyBindingInflater.INSTANCE;
    }

}
