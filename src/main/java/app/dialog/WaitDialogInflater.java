package app.dialog;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

import com.prinero.databinding.DialogWaitBinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;

final class WaitDialogInflater extends FunctionReferenceImpl implements Function3 {

    public static final WaitDialogInflater INSTANCE = new WaitDialogInflater();

    WaitDialogInflater() {
        super(3, DialogWaitBinding.class, "inflate", "inflate(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Z)Lcom/prinero/databinding/DialogWaitBinding;", 0);
    }


    @Override
    public Object invoke(Object p1, Object p2, Object p3) {
        return inflate((LayoutInflater) p1, (ViewGroup) p2, ((Boolean) p3).booleanValue());
    }

    public final DialogWaitBinding inflate(LayoutInflater p0, ViewGroup p1, boolean p2) {
        Intrinsics.checkNotNullParameter(p0, "p0");
        return DialogWaitBinding.inflate(p0, p1, p2);
    }
}
