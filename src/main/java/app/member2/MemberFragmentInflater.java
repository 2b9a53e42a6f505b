/*
 * A three-argument function object that builds a FragmentMemberBinding from an inflater, a parent
 * and an attach flag, so that layout's inflate can be handed over as a function value.
 */
package app.member2;

import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

import com.prinero.databinding.FragmentMemberBinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * One shared instance serves as this fragment's binding factory for createBinding.
 */
final class MemberFragmentInflater extends FunctionReferenceImpl implements Function3 {
    public static final MemberFragmentInflater INSTANCE = new MemberFragmentInflater();

    MemberFragmentInflater() {
        // The arity, owner class, name and JVM signature describe FragmentMemberBinding.inflate,
        // the function this object refers to.
        super(3, FragmentMemberBinding.class, "inflate", "inflate(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Z)Lcom/prinero/databinding/FragmentMemberBinding;", 0);
    }

    @Override
    public Object invoke(Object inflater, Object parent, Object attachToParent) {
        // The untyped arguments are cast; a wrong type throws ClassCastException and a null flag
        // fails when unboxed.
        return inflate((LayoutInflater) inflater, (ViewGroup) parent, (Boolean) attachToParent);
    }

    /**
     * Forwards the same parent and attach flag to FragmentMemberBinding.inflate.
     */
    public final FragmentMemberBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflater must not be null; parent may be.
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return FragmentMemberBinding.inflate(inflater, parent, attachToParent);
    }
}
