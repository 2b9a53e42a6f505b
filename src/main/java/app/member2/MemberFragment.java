/*
 * Places one of three pages into the parent fragment manager: a login page, a password-change page
 * or a new MemberAreaFragment, and sets the host MainActivity's barcode visibility to match. The
 * login and password-change pages are built once in the constructor and linked. A successful login
 * opens the member area, failure codes 5 and 6 open password change, and a finished password
 * change goes back to login with a message. routeByLoginState picks the page from the "auto_login"
 * preferences when the view is created, and again on resume while the login page is present.
 * openMainPage and navigateToPage queue themselves through setPendingAction while this fragment is
 * not added.
 */
package app.member2;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.barcode.BaseBindingFragment;
import com.prinero.R;
import com.prinero.databinding.FragmentMemberBinding;
import prefs.SharedPrefs;
import util.MessageUtils;

import com.prinero.v2.activity.MainActivity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

public final class MemberFragment extends BaseBindingFragment<FragmentMemberBinding> {
    /**
     * The same instance is shown every time, unlike the member area, which is built anew on each
     * switch.
     */
    private final Fragment changePasswordPage;
    private final int iconResId = R.drawable.vec_member_zone;
    private final Fragment mainPage;
    private final int menuId = R.string.member2_member;
    private final int titleId = R.string.member2_member;

    public MemberFragment() {
        MemberLoginFragment memberLoginFragment = new MemberLoginFragment();
        // 因為這個頁上有登入元件，所以我們要增加登入狀況改變監聽，用來切換頁面到會員區
        memberLoginFragment.setStatusListener(new Function2<Boolean, Integer, Unit>() {
            private void handleResult(boolean loggedIn, int code) {
                MainActivity failureHost;
                MainActivity loginHost;
                // On success the code is ignored; only the failure path looks at it.
                if (loggedIn) {
                    FragmentActivity activity = memberLoginFragment.getActivity();
                    if (activity instanceof MainActivity) {
                        loginHost = (MainActivity) activity;
                    } else {
                        loginHost = null;
                    }
                    if (loginHost != null) {
                        loginHost.setBarcodeVisible(true);
                    }
                    memberLoginFragment.setAppMenuVisible(true);
                    // Visibility changes apply regardless, but the page switch happens only while
                    // isAdded() holds.
                    if (memberLoginFragment.isAdded()) {
                        FragmentManager fragmentManager = memberLoginFragment.getParentFragmentManager();
                        Intrinsics.checkNotNullExpressionValue(fragmentManager, "parentFragmentManager");
                        // A fresh MemberAreaFragment is created on every successful login.
                        memberLoginFragment.showFragment(fragmentManager, new MemberAreaFragment(), false);
                        return;
                    }
                    return;
                } else if (5 <= code && code < 7) {
                    FragmentActivity activity = memberLoginFragment.getActivity();
                    if (activity instanceof MainActivity) {
                        failureHost = (MainActivity) activity;
                    } else {
                        failureHost = null;
                    }
                    if (failureHost != null) {
                        failureHost.setBarcodeVisible(false);
                    }
                    memberLoginFragment.setAppMenuVisible(false);
                    // As above, no switch happens unless isAdded() holds, and nothing is queued for
                    // later.
                    if (memberLoginFragment.isAdded()) {
                        FragmentManager fragmentManager = memberLoginFragment.getParentFragmentManager();
                        Intrinsics.checkNotNullExpressionValue(fragmentManager, "parentFragmentManager");
                        memberLoginFragment.showFragment(fragmentManager, getChangePasswordPage(MemberFragment.this), false);
                    }
                }
            }

            @Override
            public Unit invoke(Boolean loggedIn, Integer code) {
                handleResult(loggedIn.booleanValue(), code.intValue());
                return Unit.INSTANCE;
            }
        });
        this.mainPage = memberLoginFragment;
        PasswordChangeFragment passwordChangeFragment = new PasswordChangeFragment();
        // Runs when the password change finishes: a message is shown, and then the login page
        // replaces the password-change page.
        passwordChangeFragment.setOnCompleted(() -> {
            MessageUtils.show(passwordChangeFragment.getContext(), R.string.change_password_completed);
            FragmentManager fragmentManager = passwordChangeFragment.getParentFragmentManager();
            Intrinsics.checkNotNullExpressionValue(fragmentManager, "parentFragmentManager");
            passwordChangeFragment.showFragment(fragmentManager, getMainPage(this), false);
            return Unit.INSTANCE;
        });
        this.changePasswordPage = passwordChangeFragment;
    }

    public static final Fragment getChangePasswordPage(MemberFragment memberFragment) {
        return memberFragment.changePasswordPage;
    }

    public static final Fragment getMainPage(MemberFragment memberFragment) {
        return memberFragment.mainPage;
    }

    private final void routeByLoginState() {
        boolean mustChangePassword;
        boolean phoneEmpty;
        MainActivity memberAreaHost;
        MainActivity passwordChangeHost;
        // Both values default to the empty string, so missing keys count as empty.
        String phone = SharedPrefs.getString(requireContext(), "auto_login", "phone", "");
        String password = SharedPrefs.getString(requireContext(), "auto_login", "password", "");
        SharedPreferences sharedPreferences = SharedPrefs.getSharedPreferences("auto_login", getContext());
        // The mandatory flag is checked first and overrides any saved credentials.
        if (sharedPreferences.getBoolean("change_password_mandatory", false)) {
            mustChangePassword = true;
        } else {
            mustChangePassword = false;
        }
        if (mustChangePassword) {
            FragmentActivity activity = getActivity();
            if (activity instanceof MainActivity) {
                passwordChangeHost = (MainActivity) activity;
            } else {
                passwordChangeHost = null;
            }
            if (passwordChangeHost != null) {
                passwordChangeHost.setBarcodeVisible(false);
            }
            FragmentManager fragmentManager = getParentFragmentManager();
            Intrinsics.checkNotNullExpressionValue(fragmentManager, "parentFragmentManager");
            showFragment(fragmentManager, this.changePasswordPage, false);
            return;
        }
        Intrinsics.checkNotNullExpressionValue(phone, "phone");
        if (phone.length() == 0) {
            phoneEmpty = true;
        } else {
            phoneEmpty = false;
        }
        // Only when both phone and password are empty does the login page open. For example, an
        // empty phone with a saved password still goes to the member area.
        if (phoneEmpty) {
            Intrinsics.checkNotNullExpressionValue(password, "password");
            if (password.length() == 0) {
                openMainPage();
                return;
            }
        }
        // Reached when credentials exist: the barcode is shown and a new member area page is
        // placed.
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            memberAreaHost = (MainActivity) activity;
        } else {
            memberAreaHost = null;
        }
        if (memberAreaHost != null) {
            memberAreaHost.setBarcodeVisible(true);
        }
        FragmentManager fragmentManager = getParentFragmentManager();
        Intrinsics.checkNotNullExpressionValue(fragmentManager, "parentFragmentManager");
        showFragment(fragmentManager, new MemberAreaFragment(), false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-routes only when the login page is among the parent manager's fragments. Otherwise the current page stays.
        if (getParentFragmentManager().getFragments().contains(this.mainPage)) {
            routeByLoginState();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        // Routing runs on each view creation, so a recreated view goes through the same decision
        // again.
        routeByLoginState();
    }

    @Override
    public Function3 createBinding() {
        return MemberFragmentInflater.INSTANCE;
    }

    @Override
    public int getDrawerId() {
        return this.iconResId;
    }

    @Override
    public int getMenuId() {
        return this.menuId;
    }

    @Override
    public int getTitleId() {
        return this.titleId;
    }

    /**
     * While isAdded() is false, the call is queued and later retried through this same method, so the
     * check repeats.
     */
    public final void openMainPage() {
        if (isAdded()) {
            MainActivity parentActivity = null;
            FragmentActivity activity = getActivity();
            if (activity instanceof MainActivity) {
                parentActivity = (MainActivity) activity;
            }
            if (parentActivity != null) {
                parentActivity.setBarcodeVisible(true);
            }
            FragmentManager fragmentManager = getParentFragmentManager();
            Intrinsics.checkNotNullExpressionValue(fragmentManager, "parentFragmentManager");
            // The login page built in the constructor is reused, with its status listener still
            // attached.
            showFragment(fragmentManager, this.mainPage, false);
            return;
        }
        // The queued action calls back into this method, so the isAdded() check runs again when it
        // fires.
        setPendingAction(() -> {
            openMainPage();
            return Unit.INSTANCE;
        });
    }

    /**
     * Matches a fragment by comparing its class to pageClass through findFragment. When nothing matches,
     * after is never invoked.
     */
    public <T extends Fragment> void navigateToPage(Class<T> pageClass, Function1<? super T, Unit> after) {
        Intrinsics.checkNotNullParameter(pageClass, "pageClass");
        Intrinsics.checkNotNullParameter(after, "after");
        if (isAdded()) {
            // Searched once the parent's pending transactions ran: the page routeByLoginState
            // placed just before is then in the parent's manager.
            requireView().post(() -> {
            // The search starts from the parent fragment; a match needs the exact class, so
            // subclasses of pageClass are not found.
            Fragment findFragment = findFragment(requireParentFragment(), fragment -> {
                Intrinsics.checkNotNullParameter(fragment, "fragment");
                return Intrinsics.areEqual(fragment.getClass(), pageClass);
            });
            if (findFragment != null) {
                // The cast is unchecked and relies on the class equality tested just above.
                after.invoke((T) findFragment);
                return;
            }
            });
            return;
        }
        // The deferred run does not check isAdded() again, and it searches at the time it runs.
        setPendingAction(() -> {
            Fragment findFragment = findFragment(requireParentFragment(), fragment -> {
                Intrinsics.checkNotNullParameter(fragment, "fragment");
                return Intrinsics.areEqual(fragment.getClass(), pageClass);
            });
            if (findFragment != null) {
                // As in the immediate path, after runs only when a fragment was found.
                after.invoke((T) findFragment);
            }
            return Unit.INSTANCE;
        });
    }
}
