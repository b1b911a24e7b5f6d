/*
 * Time of the last accepted tap on the junk clean button, for its 800 ms debounce.
 */
package app.common;

public final class ClickGuard {
    public static long lastClickTime;
}
