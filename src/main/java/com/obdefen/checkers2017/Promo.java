/*
 * The counter is static, so every caller in the process shares it.
 */
package com.obdefen.checkers2017;

public class Promo {
    private static int calls;

    /** True on every third call. */
    public static boolean isDue() {
        calls++;
        return calls % 3 == 0;
    }
}
