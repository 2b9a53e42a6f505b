package app.dialog;

import E4.q_2;

import databinding.DialogWaitBinding;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public final class WaitDialogFragment extends BaseDialogFragment<DialogWaitBinding> {

    private String message;
    private boolean showPending;
    private boolean progressHidden;
    private boolean cancelable;

    @Override
    public void W0(View view, Bundle savedInstanceState) {
        F4.m_2.f(view, "view");
        super.W0(view, savedInstanceState);
        DialogWaitBinding waitBinding = (DialogWaitBinding) getBinding();
        TextView textView = null;
        View progress = waitBinding != null ? waitBinding.subtitleText : null;
        if (progress != null) {
            progress.setVisibility(progressHidden ? View.GONE : View.VISIBLE);
        }
        if (message != null) {
            DialogWaitBinding messageBinding = (DialogWaitBinding) getBinding();
            if (messageBinding != null) {
                textView = messageBinding.titleText;
            }
            if (textView != null) {
                textView.setText(message);
            }
        }
        Dialog dialog = Y1();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(cancelable);
        }
        // Runs a request that came in before the view existed.
        if (showPending) {
            W1();
        }
    }

    @Override
    public q_2 getBindingInflater() {
        return WaitDialogInflater.INSTANCE;
    }

    public final void cancelPendingShow() {
        showPending = false;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    public final void show() {
        showPending = true;
        if (Y1() != null) {
            W1();
        }
    }
}
