/*
 * Function-reference adapter that lets BaseDialogFragment inflate DialogDeleteAccountBinding
 * through the Function3 returned by getBindingInflater. invoke casts the arguments, unboxes the
 * Boolean and forwards everything to the binding's static inflate.
 */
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
        // Arity 3, the owner class, the target name and its JVM descriptor together describe the
        // referenced DialogDeleteAccountBinding.inflate.
        super(3, DialogDeleteAccountBinding.class, "inflate", "inflate(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Z)Lcom/prinero/databinding/DialogDeleteAccountBinding;", 0);
    }


    @Override
    public Object invoke(Object inflater, Object parent, Object attachToParent) {
        return inflate((LayoutInflater) inflater, (ViewGroup) parent, ((Boolean) attachToParent).booleanValue());
    }

    public final DialogDeleteAccountBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return DialogDeleteAccountBinding.inflate(inflater, parent, attachToParent);
    }
}
