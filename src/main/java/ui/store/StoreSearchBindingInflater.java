package ui.store;

import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

import com.prinero.databinding.FragmentStoreSearchBinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * Singleton function object that inflates FragmentStoreSearchBinding. createBinding hands it to
 * the base fragment as a three-argument inflate call.
 */
final class StoreSearchBindingInflater extends FunctionReferenceImpl implements Function3 {
    public static final StoreSearchBindingInflater INSTANCE = new StoreSearchBindingInflater();

    StoreSearchBindingInflater() {
        super(3,
                FragmentStoreSearchBinding.class,
                "inflate",
                "inflate(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Z)Lcom/prinero/databinding/FragmentStoreSearchBinding;",
                0);
    }

    public final FragmentStoreSearchBinding inflate(LayoutInflater p0, ViewGroup p1, boolean p2) {
        Intrinsics.checkNotNullParameter(p0, "p0");
        return FragmentStoreSearchBinding.inflate(p0, p1, p2);
    }

    @Override
    public Object invoke(Object p0, Object p1, Object p2) {
        // Arguments must be a LayoutInflater, a ViewGroup and a non-null Boolean. A null Boolean
        // throws on unboxing. Only the inflater is null-checked here.
        return inflate((LayoutInflater) p0, (ViewGroup) p1, ((Boolean) p2).booleanValue());
    }
}
