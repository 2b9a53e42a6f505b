/*
 * A three-argument function object that builds a FragmentMemberAreaBinding from an inflater, a
 * parent and an attach flag, so that layout's inflate can be passed wherever a function value is
 * expected.
 */
package app.member2;

import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

import com.prinero.databinding.FragmentMemberAreaBinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * One shared instance serves as this fragment's binding factory for createBinding.
 */
final class MemberAreaFragmentInflater extends FunctionReferenceImpl implements Function3 {
    public static final MemberAreaFragmentInflater INSTANCE = new MemberAreaFragmentInflater();

    MemberAreaFragmentInflater() {
        // The arity, owner class, name and JVM signature describe
        // FragmentMemberAreaBinding.inflate, the function this object refers to.
        super(3, FragmentMemberAreaBinding.class, "inflate", "inflate(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Z)Lcom/prinero/databinding/FragmentMemberAreaBinding;", 0);
    }

    @Override
    public Object invoke(Object inflater, Object parent, Object attachToParent) {
        // Arguments arrive untyped and are cast: a value of the wrong type throws
        // ClassCastException, and a null flag fails when unboxed.
        return inflate((LayoutInflater) inflater, (ViewGroup) parent, (Boolean) attachToParent);
    }

    /**
     * Forwards the same parent and attach flag to FragmentMemberAreaBinding.inflate.
     */
    public final FragmentMemberAreaBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Only the inflater is checked; parent may be null.
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return FragmentMemberAreaBinding.inflate(inflater, parent, attachToParent);
    }
}
