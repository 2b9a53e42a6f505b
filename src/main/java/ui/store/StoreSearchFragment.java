/*
 * Search screen where the user picks a city from a spinner and may tick a CITS checkbox, then
 * opens StoreSearchResultFragment with the city name and the flag as arguments. The city list
 * comes from one lazily loaded string array that both the spinner adapter and the click handler
 * use, so a spinner position indexes the same array the handler reads.
 */
package ui.store;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.prinero.R;
import com.prinero.databinding.FragmentStoreSearchBinding;

import app.barcode.BaseBindingFragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import kotlin.Lazy;
import kotlin.LazyKt;

import kotlin.collections.ArraysKt;

public final class StoreSearchFragment extends BaseBindingFragment<FragmentStoreSearchBinding> {
    private final int titleId;
    /**
     * Loaded on first use and then kept, so the adapter items and the lookup in onSearchClick
     * share one array.
     */
    private final Lazy cityArrayLazy = LazyKt.lazy(new CityArrayLoader());

    public StoreSearchFragment() {
        this.titleId = R.string.store_inquiry;
    }

    @Override
    public int getTitleId() {
        return this.titleId;
    }

    private static final void onSearchClick(StoreSearchFragment searchFragment, View view) {
        Intrinsics.checkNotNullParameter(searchFragment, "searchFragment");

        FragmentStoreSearchBinding binding = searchFragment.getBinding();
        Spinner citySpinner = binding != null? binding.citySpinner: null;
        // Without a spinner, the first city is used; position 2 would pick the third entry of
        // R.array.cities.
        int position = citySpinner != null? citySpinner.getSelectedItemPosition(): 0;
        String cityName = searchFragment.getCityArray()[position];

        Fragment fragment = new StoreSearchResultFragment();
        Bundle bundle = new Bundle();
        bundle.putString("city_name", cityName);
        // False is stored first so that is_cits is always present, even when the checkbox is
        // missing.
        bundle.putBoolean("is_cits", false);

        binding = searchFragment.getBinding();
        if (binding != null) {
            CompoundButton checkBox = binding.citsCheckBox;
            if (checkBox != null) {
                bundle.putBoolean("is_cits", checkBox.isChecked());
            }
        }

        fragment.setArguments(bundle);
        searchFragment.navigateTo(fragment);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");

        FragmentStoreSearchBinding binding = getBinding();
        Spinner spinner = binding != null? binding.citySpinner: null;
        if (spinner != null) {
            // Building the adapter here is what first loads the city array through the lazy.
            spinner.setAdapter(createCityAdapter());
        }

        binding = getBinding();
        View searchButton = binding != null? binding.searchButton: null;
        if (searchButton != null) {
            searchButton.setOnClickListener((v) -> onSearchClick(this, v));
        }
    }

    @Override
    public Function3 createBinding() {
        return StoreSearchBindingInflater.INSTANCE;
    }

    private String[] getCityArray() {
        Object value = cityArrayLazy.getValue();
        Intrinsics.checkNotNullExpressionValue(value, "cityArrayLazy.getValue()");
        return (String[]) value;
    }

    private ArrayAdapter createCityAdapter() {
        ArrayAdapter adapter = new ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, ArraysKt.toList(getCityArray()));
        // The closed spinner uses the platform item layout, and the open list uses the app's own
        // dropdown layout.
        adapter.setDropDownViewResource(R.layout.store_spinner_dropdown_item);
        return adapter;
    }

    private final class CityArrayLoader extends Lambda implements Function0 {
        CityArrayLoader() {
            super(0);
        }

        @Override
        public final String[] invoke() {
            // Uses the fragment's resources, so the first access must happen while the fragment is
            // attached.
            return StoreSearchFragment.this.getResources().getStringArray(R.array.cities);
        }
    }

}
