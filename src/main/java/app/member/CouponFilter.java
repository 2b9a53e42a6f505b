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
    /**
     * Returns a new list and leaves the input unchanged; a null list gives an empty result.
     * Birthday coupons are kept only in the user's birth month. Store coupons are kept when their
     * trimmed store matches the issuing store. Other coupons are kept when either zip is empty or
     * when the user's zip is in the coupon's list.
     */
    public static final List<MemberCoupon> filterCoupons(Context context, List<MemberCoupon> list) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        SharedPreferences sharedPreferencesB = SharedPrefs.getSharedPreferences("auto_login", context);
        Intrinsics.checkNotNullExpressionValue(sharedPreferencesB, "getSharedPreferences(Constant.AUTO_LOGIN, this)");
        String string = sharedPreferencesB.getString("dt_birth", "");
        Intrinsics.checkNotNull(string);
        String string2 = sharedPreferencesB.getString("no_store_iss", "");
        Intrinsics.checkNotNull(string2);
        String string3 = sharedPreferencesB.getString("ad_h_zip", "");
        Intrinsics.checkNotNull(string3);
        // Calendar.MONTH counts from 0, so adding 1 gives 1 to 12.
        int i4 = Calendar.getInstance().get(2) + 1;
        int iParseInt = -1;
        try {
            // Birth month from the stored birth date
            String strSubstring = string.substring(4, 6);
            Intrinsics.checkNotNullExpressionValue(strSubstring, "this as java.lang.String\u2026ing(startIndex, endIndex)");
            // For example, "19900315" gives "03", which parses to 3. A short or non-numeric value
            // leaves -1, which drops every birthday coupon.
            iParseInt = Integer.parseInt(strSubstring);
        } catch (Exception e3) {
            Timber.e("=== Parsing user birthday(" + string + ") failed: " + e3);
        }
        ArrayList<MemberCoupon> arrayList = new ArrayList<>();
        if (list != null) {
            for (MemberCoupon memberCoupon : (List<MemberCoupon>) list) {
                if (Intrinsics.areEqual("生日", memberCoupon.getCouponType())) {
                    if (iParseInt != -1 && iParseInt == i4) {
                        arrayList.add(memberCoupon);
                    }
                } else if (memberCoupon.getNoStore().length() > 0 && Intrinsics.areEqual(StringsKt.trim((CharSequence) memberCoupon.getNoStore()).toString(), string2)) {
                    arrayList.add(memberCoupon);
                } else if (memberCoupon.getNoZip().length() <= 0 || string3.length() <= 0) {
                    arrayList.add(memberCoupon);
                } else {
                    // Entries are split on ";" and trimmed, so "100; 104" matches a user zip of
                    // "104".
                    for (String str : StringsKt.split((CharSequence) StringsKt.trim((CharSequence) memberCoupon.getNoZip()).toString(), new String[]{";"}, false, 0)) {
                        if (Intrinsics.areEqual(string3, StringsKt.trim((CharSequence) str).toString())) {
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
