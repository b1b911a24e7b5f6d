/*
 * Immutable box for one int, fixed at construction.
 */
package app.common;

public final class IntHolder {

    public final int value;

    public IntHolder(int value) {
        this.value = value;
    }
}
