package android.support.v4.content;

import android.content.Context;

/**
 * Stand-in for the support library's ContextCompat (com.android.support:support-compat is served only as an aar,
 * which Maven cannot compile against). Only the member the SDK calls; it hands on to the framework's
 * Context.checkSelfPermission (API 23+).
 */
public class ContextCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
