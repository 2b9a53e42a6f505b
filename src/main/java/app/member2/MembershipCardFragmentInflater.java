/*
 * A three-argument function object that builds a FragmentMembershipCardBinding from an inflater, a
 * parent and an attach flag, so that layout's inflate can be handed over as a function value.
 */
package app.member2;

import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

import com.prinero.databinding.FragmentMembershipCardBinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * One shared instance serves as this fragment's binding factory for createBinding.
 */
final class MembershipCardFragmentInflater extends FunctionReferenceImpl implements Function3 {
    public static final MembershipCardFragmentInflater INSTANCE = new MembershipCardFragmentInflater();

    MembershipCardFragmentInflater() {
        // The arity, owner class, name and JVM signature describe
        // FragmentMembershipCardBinding.inflate, the function this object refers to.
        super(3, FragmentMembershipCardBinding.class, "inflate", "inflate(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Z)Lcom/prinero/databinding/FragmentMembershipCardBinding;", 0);
    }

    @Override
    public Object invoke(Object inflater, Object parent, Object attachToParent) {
        // The untyped arguments are cast and the flag is unboxed; a wrong type throws
        // ClassCastException and a null flag throws on booleanValue.
        return inflate((LayoutInflater) inflater, (ViewGroup) parent, ((Boolean) attachToParent).booleanValue());
    }

    /**
     * Forwards the same parent and attach flag to FragmentMembershipCardBinding.inflate.
     */
    public final FragmentMembershipCardBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflater must not be null; parent may be.
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return FragmentMembershipCardBinding.inflate(inflater, parent, attachToParent);
    }
}
