package app.member2;

import E4.q_2;

import F4.m_2;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.barcode.BaseBindingFragment;
import databinding.FragmentMemberBinding;
import prefs.PreferenceHelper;
import util.MessageUtils;

import com.prinero.v2.activity.MainActivity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

/**
 * Hosts either the login page, the password change page or a new member area, chosen from the
 * stored auto_login state.
 */
public final class MemberFragment extends BaseBindingFragment<FragmentMemberBinding> {
    private final Fragment changePasswordPage;
    private final int iconResId = 2131231089;
    private final Fragment mainPage;
    private final int menuId = 2131820955;
    private final int titleId = 2131820955;

    /**
     * Both pages are created once per instance and reused on every switch, so their listeners are
     * attached only here.
     */
    public MemberFragment() {
        MemberLoginFragment memberLoginFragment = new MemberLoginFragment();
        // 因為這個頁上有登入元件，所以我們要增加登入狀況改變監聽，用來切換頁面到會員區
        memberLoginFragment.setStatusListener(new E4.p_2() {
            // On a successful login this shows the barcode and app menu and opens a new member
            // area. A failure with code 5 or 6 hides them and opens the password change page. Any
            // other failure code changes nothing.
            private void handleResult(boolean loggedIn, int code) {
                MainActivity parentActivity;
                MainActivity parentActivity2;
                if (loggedIn) {
                    FragmentActivity activity = memberLoginFragment.o();
                    // The host may not be a MainActivity. The barcode toggle is then skipped, but
                    // the rest still runs.
                    if (activity instanceof MainActivity) {
                        parentActivity2 = (MainActivity) activity;
                    } else {
                        parentActivity2 = null;
                    }
                    if (parentActivity2 != null) {
                        parentActivity2.setBarcodeVisible(true);
                    }
                    memberLoginFragment.setAppMenuVisible(true);
                    // Visibility changes apply regardless, but the page switch happens only while
                    // o0() holds.
                    if (memberLoginFragment.o0()) {
                        MemberLoginFragment memberLoginFragment2 = memberLoginFragment;
                        FragmentManager fragmentManager = memberLoginFragment2.M();
                        m_2.e(fragmentManager, "parentFragmentManager");
                        memberLoginFragment2.showFragment(fragmentManager, new MemberAreaFragment(), false);
                        return;
                    }
                    return;
                } else if (5 <= code && code < 7) {
                    FragmentActivity activity2 = memberLoginFragment.o();
                    if (activity2 instanceof MainActivity) {
                        parentActivity = (MainActivity) activity2;
                    } else {
                        parentActivity = null;
                    }
                    if (parentActivity != null) {
                        parentActivity.setBarcodeVisible(false);
                    }
                    memberLoginFragment.setAppMenuVisible(false);
                    // As above, no switch happens unless o0() holds, and nothing is queued for
                    // later.
                    if (memberLoginFragment.o0()) {
                        MemberLoginFragment memberLoginFragment3 = memberLoginFragment;
                        FragmentManager fragmentManager2 = memberLoginFragment3.M();
                        m_2.e(fragmentManager2, "parentFragmentManager");
                        memberLoginFragment3.showFragment(fragmentManager2, getChangePasswordPage(MemberFragment.this), false);
                    }
                }
            }

            @Override
            public Object e(Object obj, Object obj2) {
                handleResult(((Boolean) obj).booleanValue(), ((Number) obj2).intValue());
                return s4.p_2.a;
            }
        });
        this.mainPage = memberLoginFragment;
        PasswordChangeFragment passwordChangeFragment = new PasswordChangeFragment();
        // After a completed change, a message is shown and the login page is swapped back in.
        passwordChangeFragment.setOnCompleted(() -> {
            PasswordChangeFragment passwordChangeFragment2 = passwordChangeFragment;
            MessageUtils.show(passwordChangeFragment2.w(), 2131820692);
            FragmentManager fragmentManager = passwordChangeFragment2.M();
            m_2.e(fragmentManager, "parentFragmentManager");
            passwordChangeFragment2.showFragment(fragmentManager, getMainPage(this), false);
            return s4.p_2.a;
        });
        this.changePasswordPage = passwordChangeFragment;
    }

    public static final Fragment getChangePasswordPage(MemberFragment memberFragment) {
        return memberFragment.changePasswordPage;
    }

    public static final Fragment getMainPage(MemberFragment memberFragment) {
        return memberFragment.mainPage;
    }

    /**
     * Order matters because a mandatory password change wins over stored credentials. Otherwise
     * the login page opens only when phone and password are both empty. With one set, for example
     * phone "" and password "x", the member area opens.
     */
    private final void routeByLoginState() {
        boolean mustChangePassword;
        boolean phoneEmpty;
        MainActivity parentActivity;
        MainActivity parentActivity2;
        String phone = PreferenceHelper.getString(A1(), "auto_login", "phone", "");
        String str = PreferenceHelper.getString(A1(), "auto_login", "password", "");
        SharedPreferences sharedPreferences = PreferenceHelper.getPreferences("auto_login", w());
        if (sharedPreferences.getBoolean("change_password_mandatory", false)) {
            mustChangePassword = true;
        } else {
            mustChangePassword = false;
        }
        if (mustChangePassword) {
            FragmentActivity activity = o();
            if (activity instanceof MainActivity) {
                parentActivity2 = (MainActivity) activity;
            } else {
                parentActivity2 = null;
            }
            if (parentActivity2 != null) {
                parentActivity2.setBarcodeVisible(false);
            }
            FragmentManager fragmentManager = M();
            m_2.e(fragmentManager, "parentFragmentManager");
            showFragment(fragmentManager, this.changePasswordPage, false);
            return;
        }
        m_2.e(phone, "phone");
        if (phone.length() == 0) {
            phoneEmpty = true;
        } else {
            phoneEmpty = false;
        }
        if (phoneEmpty) {
            m_2.e(str, "pwd");
            if (str.length() == 0) {
                openMainPage();
                return;
            }
        }
        FragmentActivity activity2 = o();
        if (activity2 instanceof MainActivity) {
            parentActivity = (MainActivity) activity2;
        } else {
            parentActivity = null;
        }
        if (parentActivity != null) {
            parentActivity.setBarcodeVisible(true);
        }
        FragmentManager fragmentManager2 = M();
        m_2.e(fragmentManager2, "parentFragmentManager");
        showFragment(fragmentManager2, new MemberAreaFragment(), false);
    }

    @Override
    public void S0() {
        super.S0();
        // Re-routes only when the login page is in M().v0(). Otherwise the current page stays.
        if (M().v0().contains(this.mainPage)) {
            routeByLoginState();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        m_2.f(view, "view");
        // Every new view re-reads the stored login state.
        routeByLoginState();
    }

    @Override
    public q_2 createBinding() {
        return MemberFragment$Inflater.INSTANCE;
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
     * While o0() is false, the call is queued and later retried through this same method, so the
     * check repeats.
     */
    public final void openMainPage() {
        if (o0()) {
            MainActivity parentActivity = null;
            FragmentActivity activity = o();
            if (activity instanceof MainActivity) {
                parentActivity = (MainActivity) activity;
            }
            if (parentActivity != null) {
                parentActivity.setBarcodeVisible(true);
            }
            FragmentManager fragmentManager = M();
            m_2.e(fragmentManager, "parentFragmentManager");
            showFragment(fragmentManager, this.mainPage, false);
            return;
        }
        setPendingAction(() -> {
            openMainPage();
            return s4.p_2.a;
        });
    }

    /**
     * Matches a fragment by comparing its class to cls through m_2.a. When nothing matches, after
     * is never invoked.
     */
    public void navigateToPage(Class cls, E4.l_2 after) {
        m_2.f(cls, "page");
        m_2.f(after, "after");
        if (o0()) {
            Fragment findFragment = findFragment(this, (E4.l_2) obj -> {
                Fragment fragment = (Fragment) obj;
                m_2.f(fragment, "it");
                return m_2.a(fragment.getClass(), cls);
            });
            if (findFragment != null) {
                after.invoke(findFragment);
                return;
            }
            return;
        }
        // The deferred run does not check o0() again, and it searches at the time it runs.
        setPendingAction(() -> {
            Fragment findFragment = findFragment(this, (E4.l_2) obj -> {
                Fragment fragment = (Fragment) obj;
                m_2.f(fragment, "it");
                return m_2.a(fragment.getClass(), cls);
            });
            if (findFragment != null) {
                after.invoke(findFragment);
            }
            return s4.p_2.a;
        });
    }
}
