package app.dialog;

import E4.q_2;

import databinding.DialogDeleteAccountBinding;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import util.PreferenceUtils;

public final class DeleteAccountDialogFragment extends BaseDialogFragment<DialogDeleteAccountBinding> {

    private E4.l_2 loginCallback = NoOpStringCallback.INSTANCE;

    @Override
    public void W0(View view, Bundle savedInstanceState) {
        F4.m_2.f(view, "view");
        super.W0(view, savedInstanceState);
        DialogDeleteAccountBinding cancelBinding = (DialogDeleteAccountBinding) getBinding();
        View btnBack = cancelBinding != null ? cancelBinding.primaryButton : null;
        if (btnBack != null) {
            btnBack.setOnClickListener(v -> onCancelClicked(DeleteAccountDialogFragment.this, v));
        }

        DialogDeleteAccountBinding submitBinding = (DialogDeleteAccountBinding) getBinding();
        View btnSubmit = submitBinding != null ? submitBinding.secondaryButton : null;
        if (btnSubmit != null) {
            btnSubmit.setOnClickListener(v -> onConfirmClicked(DeleteAccountDialogFragment.this, v));
        }
    }

    @Override
    public q_2 getBindingInflater() {
        return DeleteAccountInflater.INSTANCE;
    }

    @Override
    public void applyDialogWidth(Dialog dialog) {
        F4.m_2.f(dialog, "dialog");
    }

    public final void setLoginCallback(E4.l_2 callback) {
        F4.m_2.f(callback, "<set-?>");
        this.loginCallback = callback;
    }

    // Confirms only when the entered credentials match the stored auto-login ones.
    private static final void onConfirmClicked(DeleteAccountDialogFragment owner, View view) {
        EditText etPhone;
        EditText etPassword;
        Editable phoneEditable;
        Editable passwordEditable;
        F4.m_2.f(owner, "this$0");
        DialogDeleteAccountBinding phoneBinding = (DialogDeleteAccountBinding) owner.getBinding();
        CharSequence phoneText = (phoneBinding == null || (etPhone = phoneBinding.nameInput) == null || (phoneEditable = etPhone.getText()) == null) ? null : phoneEditable.toString();
        DialogDeleteAccountBinding passwordBinding = (DialogDeleteAccountBinding) owner.getBinding();
        CharSequence passwordText = (passwordBinding == null || (etPassword = passwordBinding.emailInput) == null || (passwordEditable = etPassword.getText()) == null) ? null : passwordEditable.toString();
        if (phoneText != null && phoneText.length() != 0 && passwordText != null && passwordText.length() != 0) {
            String phone = PreferenceUtils.getString(owner.A1(), "auto_login", "phone", "");
            String password = PreferenceUtils.getString(owner.A1(), "auto_login", "password", "");
            if (!F4.m_2.a(phone, phoneText) || !F4.m_2.a(password, passwordText)) {
                Toast.makeText(owner.A1(), 2131820777, 0).show();
                return;
            }
            owner.V1();
            F4.m_2.e(phone, "phone");
            owner.loginCallback.invoke(phone);
        }
    }

    private static final void onCancelClicked(DeleteAccountDialogFragment owner, View view) {
        F4.m_2.f(owner, "this$0");
        owner.V1();
    }
}
