package app.member2;

import E4.q_2;

import F4.k_2;
import F4.m_2;

import databinding.FragmentMemberAreaBinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * One shared instance serves as this fragment's binding factory for createBinding.
 */
final class MemberAreaFragment$Inflater extends k_2 implements q_2 {
    public static final MemberAreaFragment$Inflater INSTANCE = new MemberAreaFragment$Inflater();

    MemberAreaFragment$Inflater() {
        super(3, FragmentMemberAreaBinding.class, "inflate", "inflate(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Z)Lcom/prinero/databinding/FragmentMemberAreaBinding;", 0);
    }

    @Override
    public Object d(Object inflater, Object parent, Object attachToParent) {
        return inflate((LayoutInflater) inflater, (ViewGroup) parent, (Boolean) attachToParent);
    }

    /**
     * Forwards the same parent and attach flag to FragmentMemberAreaBinding.inflate.
     */
    public final FragmentMemberAreaBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        m_2.f(layoutInflater, "p0");
        return FragmentMemberAreaBinding.inflate(layoutInflater, viewGroup, z);
    }
}
