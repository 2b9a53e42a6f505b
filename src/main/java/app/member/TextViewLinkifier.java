/*
 * Turns a TextView's text into tappable links: either one navigation link for the whole address,
 * or phone-number links. The link colour is set to the app's purple.
 */
package app.member;

import kotlin.jvm.internal.Intrinsics;

import android.text.util.Linkify;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.text.util.LinkifyCompat;

import com.prinero.R;

import java.util.regex.Pattern;

public abstract class TextViewLinkifier {
    public static final void linkifyAddress(TextView textView) {
        Intrinsics.checkNotNullParameter(textView, "textView");
        // DOTALL makes the whole text one link: "google.navigation:q=" followed
        // by the text.
        LinkifyCompat.addLinks(textView, Pattern.compile(".*", Pattern.DOTALL), "google.navigation:q=", null, null, null);
        textView.setLinkTextColor(ContextCompat.getColor(textView.getContext(), R.color.purple_500));
    }

    public static final void linkifyPhone(TextView textView) {
        Intrinsics.checkNotNullParameter(textView, "textView");
        Pattern phonePattern = Pattern.compile("([\\d|\\(][\\h|\\(\\d{3}\\)|\\.|\\-|\\d]{4,}\\d)", Pattern.CASE_INSENSITIVE);
        LinkifyCompat.addLinks(textView, Linkify.PHONE_NUMBERS);
        LinkifyCompat.addLinks(textView, phonePattern, "tel://", null, null, null);
        textView.setLinkTextColor(ContextCompat.getColor(textView.getContext(), R.color.purple_500));
    }
}
