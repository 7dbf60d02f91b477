/*
 * Single place that starts activities from another activity, passing the intent through unchanged.
 */
package com.mivorio.dev755211.app980507;

import android.app.Activity;
import android.content.Intent;

public final class Navigator {
    private Navigator() {
    }

    public static void startActivity(Activity from, Intent intent) {
        from.startActivity(intent);
    }
}
