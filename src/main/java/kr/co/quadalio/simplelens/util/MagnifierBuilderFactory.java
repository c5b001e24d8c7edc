/*
 * Wraps the platform Magnifier.Builder constructor for a given view; callers must be on API 28 (P)
 * or later.
 */
package kr.co.quadalio.simplelens.util;

import android.os.Build;
import android.view.View;
import android.widget.Magnifier;

import androidx.annotation.RequiresApi;

public final class MagnifierBuilderFactory {
    @RequiresApi(Build.VERSION_CODES.P)
    public static Magnifier.Builder create(View view) {
        return new Magnifier.Builder(view);
    }
}
