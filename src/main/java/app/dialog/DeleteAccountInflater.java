package app.dialog;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

import com.prinero.databinding.DialogDeleteAccountBinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;

final class DeleteAccountInflater extends FunctionReferenceImpl implements Function3 {

    public static final DeleteAccountInflater INSTANCE = new DeleteAccountInflater();

    DeleteAccountInflater() {
        super(3, DialogDeleteAccountBinding.class, "inflate", "inflate(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Z)Lcom/prinero/databinding/DialogDeleteAccountBinding;", 0);
    }


    @Override
    public Object invoke(Object p1, Object p2, Object p3) {
        return inflate((LayoutInflater) p1, (ViewGroup) p2, ((Boolean) p3).booleanValue());
    }

    public final DialogDeleteAccountBinding inflate(LayoutInflater p0, ViewGroup p1, boolean p2) {
        Intrinsics.checkNotNullParameter(p0, "p0");
        return DialogDeleteAccountBinding.inflate(p0, p1, p2);
    }
}
