/*
 * Wait dialog whose message and dismissal can be requested before its view exists. Settings are
 * stored in fields, and onViewCreated applies them. progressHidden sets the visibility of
 * subtitleText, message sets the text of titleText, and cancelable controls cancelling on an
 * outside touch. requestDismiss dismisses at once when a dialog exists; otherwise the flag makes
 * onViewCreated dismiss it.
 */
package app.dialog;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

import com.prinero.databinding.DialogWaitBinding;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public final class WaitDialogFragment extends BaseDialogFragment<DialogWaitBinding> {

    /**
     * A null message leaves titleText with whatever text the layout gives it.
     */
    private String message;
    private boolean dismissPending;
    /**
     * Both flags default to false, so subtitleText is shown and an outside touch does not cancel
     * the dialog.
     */
    private boolean progressHidden;
    private boolean cancelable;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        DialogWaitBinding waitBinding = getBinding();
        TextView messageView = null;
        View progress = waitBinding != null ? waitBinding.subtitleText : null;
        if (progress != null) {
            progress.setVisibility(progressHidden ? View.GONE : View.VISIBLE);
        }
        if (message != null) {
            DialogWaitBinding messageBinding = getBinding();
            if (messageBinding != null) {
                messageView = messageBinding.titleText;
            }
            if (messageView != null) {
                messageView.setText(message);
            }
        }
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(cancelable);
        }
        // Runs a request that came in before the view existed.
        if (dismissPending) {
            // Dismissing with state loss allowed keeps the call from throwing when the host's
            // state has already been saved.
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Function3<LayoutInflater, ViewGroup, Boolean, DialogWaitBinding> getBindingInflater() {
        return WaitDialogInflater.INSTANCE;
    }

    /**
     * Clears the flag so that a later onViewCreated leaves the dialog open; a dismiss that has
     * already run is not undone.
     */
    public final void cancelPendingDismiss() {
        dismissPending = false;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    public final void requestDismiss() {
        dismissPending = true;
        if (getDialog() != null) {
            dismissAllowingStateLoss();
        }
    }
}
