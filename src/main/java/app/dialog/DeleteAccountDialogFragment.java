/*
 * Dialog that asks the user to re-enter credentials before an account deletion goes ahead.
 * onViewCreated wires primaryButton to a plain dismiss and secondaryButton to onConfirmClicked.
 * onConfirmClicked compares the text of nameInput and emailInput with the phone and password
 * stored under auto_login. On a match it dismisses the dialog and passes the stored phone to the
 * callback set through setConfirmCallback. Until that setter runs, the callback is
 * NoOpStringCallback, so a successful confirm only closes the dialog.
 */
package app.dialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

import com.prinero.R;
import com.prinero.databinding.DialogDeleteAccountBinding;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import prefs.SharedPrefs;

public final class DeleteAccountDialogFragment extends BaseDialogFragment<DialogDeleteAccountBinding> {

    private Function1<? super String, Unit> confirmCallback = NoOpStringCallback.INSTANCE;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        DialogDeleteAccountBinding cancelBinding = getBinding();
        View btnCancel = cancelBinding != null ? cancelBinding.primaryButton : null;
        if (btnCancel != null) {
            btnCancel.setOnClickListener(v -> onCancelClicked(DeleteAccountDialogFragment.this, v));
        }

        DialogDeleteAccountBinding submitBinding = getBinding();
        View btnSubmit = submitBinding != null ? submitBinding.secondaryButton : null;
        if (btnSubmit != null) {
            btnSubmit.setOnClickListener(v -> onConfirmClicked(DeleteAccountDialogFragment.this, v));
        }
    }

    @Override
    public Function3<LayoutInflater, ViewGroup, Boolean, DialogDeleteAccountBinding> getBindingInflater() {
        return DeleteAccountInflater.INSTANCE;
    }

    @Override
    public void applyDialogWidth(Dialog dialog) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
    }

    public final void setConfirmCallback(Function1<? super String, Unit> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.confirmCallback = callback;
    }

    // Confirms only when the entered credentials match the stored auto-login ones.
    private static final void onConfirmClicked(DeleteAccountDialogFragment owner, View view) {
        EditText etPhone;
        EditText etPassword;
        Editable phoneEditable;
        Editable passwordEditable;
        Intrinsics.checkNotNullParameter(owner, "owner");
        DialogDeleteAccountBinding phoneBinding = owner.getBinding();
        CharSequence phoneText = (phoneBinding == null || (etPhone = phoneBinding.nameInput) == null || (phoneEditable = etPhone.getText()) == null) ? null : phoneEditable.toString();
        DialogDeleteAccountBinding passwordBinding = owner.getBinding();
        CharSequence passwordText = (passwordBinding == null || (etPassword = passwordBinding.emailInput) == null || (passwordEditable = etPassword.getText()) == null) ? null : passwordEditable.toString();
        // If either field is empty or the binding is already gone, the click does nothing at all:
        // no toast and no dismiss.
        if (phoneText != null && phoneText.length() != 0 && passwordText != null && passwordText.length() != 0) {
            String phone = SharedPrefs.getString(owner.requireContext(), "auto_login", "phone", "");
            String password = SharedPrefs.getString(owner.requireContext(), "auto_login", "password", "");
            // Both values must match exactly as strings; any difference shows the mismatch toast
            // and leaves the dialog open for another try.
            if (!Intrinsics.areEqual(phone, phoneText) || !Intrinsics.areEqual(password, passwordText)) {
                Toast.makeText(owner.requireContext(), R.string.delete_account_mismatch, Toast.LENGTH_SHORT).show();
                return;
            }
            // The dialog is dismissed first, and then the callback receives the stored phone,
            // which at this point equals the entered text.
            owner.dismiss();
            Intrinsics.checkNotNullExpressionValue(phone, "phone");
            owner.confirmCallback.invoke(phone);
        }
    }

    private static final void onCancelClicked(DeleteAccountDialogFragment owner, View view) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        owner.dismiss();
    }
}
