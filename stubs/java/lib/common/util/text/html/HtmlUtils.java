/*
 * Stand-in for the HTML text helper library: turns an HTML string into styled text through the
 * framework's Html class.
 */
package lib.common.util.text.html;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

public class HtmlUtils {

    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        if (Build.VERSION.SDK_INT >= 24) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }
}
