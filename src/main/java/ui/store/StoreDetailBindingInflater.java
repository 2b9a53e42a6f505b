package ui.store;

import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

import com.prinero.databinding.FragmentStoreNearbyDetailBinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * Singleton function object that inflates FragmentStoreNearbyDetailBinding. createBinding hands it
 * to the base fragment as a three-argument inflate call.
 */
final class StoreDetailBindingInflater extends FunctionReferenceImpl implements Function3 {
    public static final StoreDetailBindingInflater INSTANCE = new StoreDetailBindingInflater();

    StoreDetailBindingInflater() {
        super(3,
                FragmentStoreNearbyDetailBinding.class,
                "inflate",
                "inflate(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Z)Lcom/prinero/databinding/FragmentStoreNearbyDetailBinding;",
                0);
    }

    public final FragmentStoreNearbyDetailBinding inflate(LayoutInflater p0, ViewGroup p1, boolean p2) {
        Intrinsics.checkNotNullParameter(p0, "p0");
        return FragmentStoreNearbyDetailBinding.inflate(p0, p1, p2);
    }

    @Override
    public Object invoke(Object p0, Object p1, Object p2) {
        // Arguments must be a LayoutInflater, a ViewGroup and a non-null Boolean. A null Boolean
        // throws on unboxing. Only the inflater is null-checked here.
        return inflate((LayoutInflater) p0, (ViewGroup) p1, ((Boolean) p2).booleanValue());
    }
}
