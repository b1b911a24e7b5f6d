/*
 * Write-side counterpart of ValueReader: each typed write takes a target and an integer index.
 * Short, double, char and byte writes and the field-writer lookup take b1_2, and the rest take
 * g_2.
 */
package codegen.values;

import ta.g_2;

import va.b1_2;

public interface ValueWriter {

    void writeShort(b1_2 target, int index, short value);

    void writeDouble(b1_2 target, int index, double value);

    boolean isWritable(g_2 target);

    void endMethod(g_2 target);

    void writeConstant(g_2 target, int index, ra.b_2 strategy, Object value);

    void writeFloat(g_2 target, int index, float value);

    void writeFrame(int index, int value, g_2 target);

    void writeBoolean(g_2 target, int index, boolean value);

    /**
     * Hands back a ValueBuilder, so content under this index is written through push calls instead
     * of indexed writes.
     */
    ValueBuilder getFieldWriter(b1_2 target, int index);

    void writeString(g_2 target, int index, String value);

    void writeDynamicConstant(g_2 target, int index, ra.b_2 strategy, Object value);

    void writeChar(b1_2 target, int index, char value);

    void writeLong(g_2 target, int index, long value);

    void writeByte(b1_2 target, int index, byte value);
}
