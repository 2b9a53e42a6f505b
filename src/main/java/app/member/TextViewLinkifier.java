package app.member;

import kotlin.jvm.internal.Intrinsics;

import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.text.util.LinkifyCompat;

import com.prinero.R;

import java.util.regex.Pattern;

public abstract class TextViewLinkifier {
    public static final void linkifyAddress(TextView textView) {
        Intrinsics.checkNotNullParameter(textView, "<this>");
        // Flag 32 is DOTALL, so the whole text becomes one link: "google.navigation:q=" followed
        // by the text.
        LinkifyCompat.addLinks(textView, Pattern.compile(".*", 32), "google.navigation:q=", null, null, null);
        textView.setLinkTextColor(ContextCompat.getColor(textView.getContext(), R.color.purple_500));
    }

    public static final void linkifyPhone(TextView textView) {
        Intrinsics.checkNotNullParameter(textView, "<this>");
        Pattern patternCompile = Pattern.compile("([\\d|\\(][\\h|\\(\\d{3}\\)|\\.|\\-|\\d]{4,}\\d)", 2);
        // This mask call clears existing URLSpans, so it must come before the pattern call.
        LinkifyCompat.addLinks(textView, 4);
        LinkifyCompat.addLinks(textView, patternCompile, "tel://", null, null, null);
        textView.setLinkTextColor(ContextCompat.getColor(textView.getContext(), R.color.purple_500));
    }
}
