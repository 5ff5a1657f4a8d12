/*
 * Tests flags by bitwise AND, so a multi-bit flag matches when any one of its bits is set in code.
 */
package com.brivetor.android.sdk.util;

public class BitFlags {
    public static boolean hasFlag(int code, int flag) {
        return 0 != (code & flag);
    }
}
