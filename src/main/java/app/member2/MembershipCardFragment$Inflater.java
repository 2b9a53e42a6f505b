package app.member2;

import E4.q_2;

import F4.k_2;
import F4.m_2;

import databinding.FragmentMembershipCardBinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * One shared instance serves as this fragment's binding factory for createBinding.
 */
final class MembershipCardFragment$Inflater extends k_2 implements q_2 {
    public static final MembershipCardFragment$Inflater INSTANCE = new MembershipCardFragment$Inflater();

    MembershipCardFragment$Inflater() {
        super(3, FragmentMembershipCardBinding.class, "inflate", "inflate(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Z)Lcom/prinero/databinding/FragmentMembershipCardBinding;", 0);
    }

    @Override
    public Object d(Object inflater, Object parent, Object attachToParent) {
        return invoke((LayoutInflater) inflater, (ViewGroup) parent, (Boolean) attachToParent);
    }

    /**
     * Forwards the same parent and attach flag to FragmentMembershipCardBinding.inflate.
     */
    public final FragmentMembershipCardBinding invoke(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        m_2.f(layoutInflater, "p0");
        return FragmentMembershipCardBinding.inflate(layoutInflater, viewGroup, z);
    }
}
