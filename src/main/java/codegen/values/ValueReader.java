/*
 * Declares typed reads keyed by a source and an integer index. Byte, short, char, double and array
 * reads take a b1_2 source, and every other read takes a g_2 source.
 */
package codegen.values;

import app.ui2.AdapterHub;

import ta.g_2;

import va.b1_2;

public interface ValueReader {

    boolean readBoolean(g_2 source, int index);

    AdapterHub getOwner();

    void endMethod(g_2 source);

    byte readByte(b1_2 source, int index);

    short readShort(b1_2 source, int index);

    char readChar(b1_2 source, int index);

    String readString(g_2 source, int index);

    float readFloat(g_2 source, int index);

    Object readConstant(g_2 source, int index, ra.b_2 strategy, Object value);

    int readInt(g_2 source, int index);

    int readLength(g_2 source);

    Object readDynamicConstant(g_2 source, int index, ra.b_2 strategy, Object value);

    long readLong(g_2 source, int index);

    /**
     * Returns a ValueCursor, so the contents of an array are read through the cursor interface
     * rather than by index here.
     */
    ValueCursor readArray(b1_2 source, int index);

    double readDouble(b1_2 source, int index);
}
