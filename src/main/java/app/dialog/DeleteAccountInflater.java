package app.dialog;

import E4.q_2;

import databinding.DialogDeleteAccountBinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;

final class DeleteAccountInflater extends F4.k_2 implements q_2 {

    public static final DeleteAccountInflater INSTANCE = new DeleteAccountInflater();

    DeleteAccountInflater() {
        super(3, DialogDeleteAccountBinding.class, "inflate", "inflate(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Z)Lcom/prinero/databinding/DialogDeleteAccountBinding;", 0);
    }


    @Override
    public Object d(Object p1, Object p2, Object p3) {
        return inflate((LayoutInflater) p1, (ViewGroup) p2, ((Boolean) p3).booleanValue());
    }

    public final DialogDeleteAccountBinding inflate(LayoutInflater p0, ViewGroup p1, boolean p2) {
        F4.m_2.f(p0, "p0");
        return DialogDeleteAccountBinding.inflate(p0, p1, p2);
    }
}
