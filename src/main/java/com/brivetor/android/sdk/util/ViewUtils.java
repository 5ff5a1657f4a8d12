/*
 * Tints an EditText's cursor, but only on Android 10 and later, where EditText exposes its cursor
 * drawable; earlier releases keep their own cursor.
 */
package com.brivetor.android.sdk.util;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.EditText;

public class ViewUtils {

    /**
     * Tints the field's cursor; releases before Android 10 keep their own.
     */
    public static void setCursorColor(EditText editText, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Drawable cursor = editText.getTextCursorDrawable();
            if (cursor != null) {
                // mutate gives this field its own drawable state, so the tint does not spread to
                // other fields that share the drawable.
                cursor.mutate().setTint(color);
                editText.setTextCursorDrawable(cursor);
            }
        }
    }
}
