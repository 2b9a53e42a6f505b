package app.dialog;

import E4.q_2;

import F4.n_2;

import O4.I_2;
import O4.J_2;
import O4.L0_2;
import O4.X_2;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.m_2;

import f0.a_2;

import s4.f_2;
import s4.g_2;

public abstract class BaseDialogFragment<VB extends a_2> extends m_2 {

    private final f_2 prefs = g_2.a(new PreferencesProvider());

    private final I_2 mainScope = J_2.b();
    private final I_2 ioScope = J_2.a(L0_2.b(null, 1, null).o(X_2.b()));

    private VB binding;

    // Lazily opens the app's default shared preferences file.
    private final class PreferencesProvider extends n_2 implements E4.a_2 {
        PreferencesProvider() {
            super(0);
        }

        @Override
        public final SharedPreferences b() {
            return BaseDialogFragment.this.A1().getSharedPreferences(BaseDialogFragment.this.A1().getPackageName(), 0);
        }
    }

    @Override
    public View B0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        q_2 bindingInflater = getBindingInflater();
        F4.m_2.f(inflater, "inflater");
        this.binding = (VB) bindingInflater.d(inflater, container, Boolean.FALSE);
        VB vb = this.binding;
        if (vb != null) {
            return vb.a();
        }
        return null;
    }

    @Override
    public void C0() {
        super.C0();
        binding = null;
    }

    @Override
    public Dialog a2(Bundle savedInstanceState) {
        Dialog dialog = super.a2(savedInstanceState);
        F4.m_2.e(dialog, "super.onCreateDialog(savedInstanceState)");
        dialog.requestWindowFeature(1);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        dialog.setOnShowListener(dialogInterface -> onDialogShow(this, dialog, dialogInterface));
        return dialog;
    }

    protected final VB getBinding() {
        return this.binding;
    }

    protected final I_2 getMainScope() {
        return this.mainScope;
    }

    public void onDialogShown() {
    }

    public void applyDialogWidth(Dialog dialog) {
        F4.m_2.f(dialog, "dialog");
        Window window = dialog.getWindow();
        if (window != null) {
            int width = (int) (dialog.getContext().getResources().getDisplayMetrics().widthPixels * 0.7);
            window.setLayout(width, -2);
        }
    }

    private static final void onDialogShow(BaseDialogFragment owner, Dialog dialog, DialogInterface dialogInterface) {
        F4.m_2.f(owner, "this$0");
        F4.m_2.f(dialog, "$dialog");
        owner.applyDialogWidth(dialog);
        owner.onDialogShown();
    }

    public abstract q_2 getBindingInflater();
}
