/*
 * Shows the selection hint as a long toast over the given activity.
 */
package com.obdefen.checkers2017;

import android.app.Activity;
import android.widget.Toast;

public class Hints {
    /** Tells the player to tap one of their pieces that can move. */
    public static void showSelectionHint(Activity activity) {
        Toast.makeText(activity, R.string.selection_hint, Toast.LENGTH_LONG).show();
    }
}
