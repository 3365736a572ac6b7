package utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.core.text.HtmlCompat;

/**
 * Turns a title that may hold simple HTML markup into styled text.
 */
public class TextFormatter {

    public static CharSequence format(Context context, String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY);
    }
}
