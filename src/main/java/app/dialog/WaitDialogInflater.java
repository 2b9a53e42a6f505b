/*
 * Function-reference adapter returned by WaitDialogFragment.getBindingInflater. BaseDialogFragment
 * calls invoke with the layout inflater, the container and Boolean.FALSE, and invoke unboxes the
 * flag and passes all three to DialogWaitBinding's static inflate.
 */
package app.dialog;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

import com.prinero.databinding.DialogWaitBinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;

final class WaitDialogInflater extends FunctionReferenceImpl implements Function3 {

    /**
     * A single shared instance, since the adapter holds no per-dialog state.
     */
    public static final WaitDialogInflater INSTANCE = new WaitDialogInflater();

    WaitDialogInflater() {
        super(3, DialogWaitBinding.class, "inflate", "inflate(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Z)Lcom/prinero/databinding/DialogWaitBinding;", 0);
    }


    @Override
    public Object invoke(Object inflater, Object parent, Object attachToParent) {
        return inflate((LayoutInflater) inflater, (ViewGroup) parent, ((Boolean) attachToParent).booleanValue());
    }

    public final DialogWaitBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return DialogWaitBinding.inflate(inflater, parent, attachToParent);
    }
}
