/*
 * Kotlin function reference to FragmentStoreNearbyDetailBinding.inflate, shared as a singleton so
 * StoreDetailFragment can hand it to its base class as the binding factory.
 */
package ui.store;

import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

import com.prinero.databinding.FragmentStoreNearbyDetailBinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;

final class StoreDetailBindingInflater extends FunctionReferenceImpl implements Function3 {
    public static final StoreDetailBindingInflater INSTANCE = new StoreDetailBindingInflater();

    StoreDetailBindingInflater() {
        // Arity 3, the owner class, the name and the JVM signature describe the referenced method
        // for Kotlin's reflection and for equality between references.
        super(3,
                FragmentStoreNearbyDetailBinding.class,
                "inflate",
                "inflate(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Z)Lcom/prinero/databinding/FragmentStoreNearbyDetailBinding;",
                0);
    }

    public final FragmentStoreNearbyDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return FragmentStoreNearbyDetailBinding.inflate(inflater, parent, attachToParent);
    }

    @Override
    public Object invoke(Object inflater, Object parent, Object attachToParent) {
        // These casts are unchecked: a null or non-Boolean third argument throws instead of
        // inflating.
        return inflate((LayoutInflater) inflater, (ViewGroup) parent, ((Boolean) attachToParent).booleanValue());
    }
}
