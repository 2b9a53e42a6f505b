package app.dialog;

import E4.q_2;

import databinding.DialogWaitBinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;

final class WaitDialogInflater extends F4.k_2 implements q_2 {

    public static final WaitDialogInflater INSTANCE = new WaitDialogInflater();

    WaitDialogInflater() {
        super(3, DialogWaitBinding.class, "inflate", "inflate(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Z)Lcom/prinero/databinding/DialogWaitBinding;", 0);
    }


    @Override
    public Object d(Object p1, Object p2, Object p3) {
        return inflate((LayoutInflater) p1, (ViewGroup) p2, ((Boolean) p3).booleanValue());
    }

    public final DialogWaitBinding inflate(LayoutInflater p0, ViewGroup p1, boolean p2) {
        F4.m_2.f(p0, "p0");
        return DialogWaitBinding.inflate(p0, p1, p2);
    }
}
