package kr.co.quadalio.simplelens.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * dp and screen-width helpers for sizing the control buttons.
 */
public class DisplayUtil {

    /**
     * Uses the system display metrics, so no Context is needed. 46 dp at density 2.75 gives 126 px.
     */
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int getScreenWidthDp(Context context) {
        return context.getResources().getConfiguration().screenWidthDp;
    }

    public static int getSmallScreenWidthDp(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        return configuration.smallestScreenWidthDp;
    }
}
