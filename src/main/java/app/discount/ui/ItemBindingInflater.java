/*
 * Wraps ItemFragmentDiscountBinding.inflate as a three-argument Kotlin function, which
 * DiscountItemFragment.createBinding returns as the shared INSTANCE. invoke casts its untyped
 * arguments to a LayoutInflater, a parent ViewGroup and a Boolean and passes them on, while the
 * constructor records the target class, name and signature of that inflate method.
 */
package app.discount.ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.prinero.databinding.ItemFragmentDiscountBinding;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

final class ItemBindingInflater extends FunctionReferenceImpl implements Function3 {
    public static final ItemBindingInflater INSTANCE = new ItemBindingInflater();

    ItemBindingInflater() {
        super(3, ItemFragmentDiscountBinding.class, "inflate", "inflate(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Z)Lcom/prinero/databinding/ItemFragmentDiscountBinding;", 0);
    }

    @Override
    public Object invoke(Object inflater, Object parent, Object attachToParent) {
        // A null or non-Boolean third argument fails in the cast or unboxing before inflate runs.
        return inflateBinding((LayoutInflater) inflater, (ViewGroup) parent, ((Boolean) attachToParent).booleanValue());
    }

    public final ItemFragmentDiscountBinding inflateBinding(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return ItemFragmentDiscountBinding.inflate(inflater, parent, attachToParent);
    }
}
