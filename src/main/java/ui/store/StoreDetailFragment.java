/*
 * Shows one store's name, address, phone, opening hours and CITS support from the Store passed
 * under the "store" argument, and wires a navigate button and a back button. onViewCreated reads
 * the argument, keeps it in the store field, fills each bound view and attaches the click
 * handlers, which call the static helpers. A phone number from preferences is read lazily through
 * PhoneLoader and preferencesOf.
 */
package ui.store;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.prinero.R;
import com.prinero.databinding.FragmentStoreNearbyDetailBinding;

import app.barcode.BaseBindingFragment;

import app.member.TextViewLinkifier;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prinero.api.response.store.Store;

import java.io.Serializable;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class StoreDetailFragment extends BaseBindingFragment<FragmentStoreNearbyDetailBinding> {
    /**
     * Set once in the constructor to the store_map string resource and reported through
     * getTitleId.
     */
    private final int titleId;

    /**
     * Null until onViewCreated, and stays null when the argument is missing or is not a Store.
     */
    private Store store;

    /**
     * Reads preferences only on the first getValue, then keeps that string.
     */
    private final Lazy phoneLazy = LazyKt.lazy(new PhoneLoader());

    public StoreDetailFragment() {
        this.titleId = R.string.store_map;
    }

    @Override
    public int getTitleId() {
        return this.titleId;
    }

    /**
     * Static bridge that lets PhoneLoader reach getPreferences through the fragment.
     */
    public static final SharedPreferences preferencesOf(StoreDetailFragment fragment) {
        return fragment.getPreferences();
    }

    /**
     * Builds a navigation URI by appending the store address to "google.navigation:q=", and wraps
     * the VIEW intent in a chooser so the user picks which app handles it.
     */
    private static final void launchNavigation(Store store, StoreDetailFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(store, "store");
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        Uri uri = Uri.parse("google.navigation:q=" + store.getAddress());
        Intrinsics.checkNotNullExpressionValue(uri, "parse(this)");
        fragment.startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, uri), "開啟導航"));
    }

    private static final void onBackClicked(StoreDetailFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        // Pops the parent manager's back stack, so the screen beneath this one comes back.
        fragment.getParentFragmentManager().popBackStack();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");

        Bundle arguments = getArguments();
        // Missing arguments or a missing key give null, and the instanceof check also turns a
        // value of the wrong type into null.
        Serializable serializableStore = arguments != null ? arguments.getSerializable("store") : null;
        Store store;
        if (serializableStore instanceof Store) {
            store = (Store) serializableStore;
        } else {
            store = null;
        }
        this.store = store;

        // With no store, nothing is filled in and no click handlers are set.
        if (store != null) {
            // Each view is reached through a fresh getBinding call with a null check, so a missing
            // binding or view skips that step instead of failing.
            FragmentStoreNearbyDetailBinding binding = getBinding();
            TextView textView = binding != null ? binding.textName : null;
            if (textView != null) {
                textView.setText(store.getName());
            }
            binding = getBinding();
            textView = binding != null ? binding.textAddress : null;
            if (textView != null) {
                textView.setText(store.getAddress());
            }
            binding = getBinding();
            textView = binding != null ? binding.textAddress : null;
            if (textView != null) {
                Intrinsics.checkNotNullExpressionValue(textView, "textAddress");
                // Runs after setText, so the linkifier works on the store's address.
                TextViewLinkifier.linkifyAddress(textView);
            }
            binding = getBinding();
            textView = binding != null ? binding.textPhone : null;
            if (textView != null) {
                textView.setText(store.getPhone());
            }
            binding = getBinding();
            textView = binding != null ? binding.textPhone : null;
            if (textView != null) {
                Intrinsics.checkNotNullExpressionValue(textView, "textPhone");
                TextViewLinkifier.linkifyPhone(textView);
            }
            binding = getBinding();
            textView = binding != null ? binding.textOpenHours : null;
            if (textView != null) {
                // store_hours takes two arguments: regular hours first, then holiday hours.
                textView.setText(getString(R.string.store_hours, store.getOpenHours(), store.getOpenHoursInHoliday()));
            }
            // The CITS views are only ever shown here, never hidden, so without support they keep
            // their layout visibility.
            if (store.getCitsSupport()) {
                binding = getBinding();
                View citsView = binding != null ? binding.textCitsSupport : null;
                if (citsView != null) {
                    Intrinsics.checkNotNullExpressionValue(citsView, "textCitsSupport");
                    citsView.setVisibility(View.VISIBLE);
                }
                binding = getBinding();
                citsView = binding != null ? binding.lineCitsSupport : null;
                if (citsView != null) {
                    Intrinsics.checkNotNullExpressionValue(citsView, "lineCitsSupport");
                    citsView.setVisibility(View.VISIBLE);
                }
            }

            binding = getBinding();
            if (binding != null) {
                View navigateButton = binding.navigateButton;
                if (navigateButton != null) {
                    // The lambda captures the local store read during this call.
                    navigateButton.setOnClickListener((v) -> launchNavigation(store, this, v));
                }
            }
            binding = getBinding();
            if (binding != null) {
                View backButton = binding.backButton;
                if (backButton != null) {
                    backButton.setOnClickListener((v) -> onBackClicked(this, v));
                }
            }
        }
    }

    @Override
    public Function3 createBinding() {
        return StoreDetailBindingInflater.INSTANCE;
    }

    private final class PhoneLoader extends Lambda implements Function0 {
        PhoneLoader() {
            super(0);
        }

        @Override
        public final String invoke() {
            // An absent key yields the empty-string default.
            String phone = StoreDetailFragment.preferencesOf(StoreDetailFragment.this).getString("phone", "");
            Intrinsics.checkNotNull(phone);
            return phone;
        }
    }

}
