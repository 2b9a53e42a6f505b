/*
 * Chooses which member coupons to show the signed-in user, using the birth date, issuing store and
 * home zip saved in the "auto_login" preferences. Each coupon goes through one branch in order:
 * the coupon type checked first depends on the birth month, then a store match, then the zip
 * rules. The result is a new list in input order, and a null input gives an empty list.
 */
package app.member;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

import android.content.Context;
import android.content.SharedPreferences;

import com.prinero.api.response.member.MemberCoupon;

import prefs.SharedPrefs;
import timber.log.Timber;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public abstract class CouponFilter {
    public static final List<MemberCoupon> filterCoupons(Context context, List<MemberCoupon> list) {
        Intrinsics.checkNotNullParameter(context, "context");
        SharedPreferences loginPreferences = SharedPrefs.getSharedPreferences("auto_login", context);
        Intrinsics.checkNotNullExpressionValue(loginPreferences, "getSharedPreferences(\"auto_login\", context)");
        String birthDate = loginPreferences.getString("dt_birth", "");
        Intrinsics.checkNotNull(birthDate);
        String issueStore = loginPreferences.getString("no_store_iss", "");
        Intrinsics.checkNotNull(issueStore);
        String userZip = loginPreferences.getString("ad_h_zip", "");
        Intrinsics.checkNotNull(userZip);
        // Calendar.MONTH counts from zero, so adding one gives 1 to 12, the same scale as the
        // parsed birth month.
        int currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        int birthMonth = -1;
        try {
            // Birth month from the stored birth date
            String monthText = birthDate.substring(4, 6);
            Intrinsics.checkNotNullExpressionValue(monthText, "birthDate.substring(4, 6)");
            // A stored value such as "19900315" gives the slice "03" and month 3. A shorter or
            // non-numeric value throws, is logged, and leaves the month at -1, which hides every
            // coupon of that type.
            birthMonth = Integer.parseInt(monthText);
        } catch (Exception e) {
            Timber.e("=== Parsing user birthday(" + birthDate + ") failed: " + e);
        }
        ArrayList<MemberCoupon> arrayList = new ArrayList<>();
        if (list != null) {
            for (MemberCoupon memberCoupon : list) {
                if (Intrinsics.areEqual("生日", memberCoupon.getCouponType())) {
                    if (birthMonth != -1 && birthMonth == currentMonth) {
                        arrayList.add(memberCoupon);
                    }
                } else if (memberCoupon.getNoStore().length() > 0 && Intrinsics.areEqual(StringsKt.trim(memberCoupon.getNoStore()).toString(), issueStore)) {
                    arrayList.add(memberCoupon);
                } else if (memberCoupon.getNoZip().length() <= 0 || userZip.length() <= 0) {
                    arrayList.add(memberCoupon);
                } else {
                    // A list such as "100; 220" splits on semicolons, and each part is trimmed, so
                    // user zip "220" matches. The break adds the coupon once even if the zip
                    // repeats.
                    for (String zip : StringsKt.split(StringsKt.trim(memberCoupon.getNoZip()).toString(), new String[]{";"}, false, 0)) {
                        if (Intrinsics.areEqual(userZip, StringsKt.trim(zip).toString())) {
                            arrayList.add(memberCoupon);
                            break;
                        }
                    }
                }
            }
        }
        return arrayList;
    }
}
