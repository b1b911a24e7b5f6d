/*
 * Push-style writer: values are appended by type with no index, and visitEnd is the closing call.
 * getNext, getFieldWriter and getArrayWriter return further builders or writers for a g_2 target.
 */
package codegen.values;

import app.ui2.AdapterHub;

import ta.g_2;

public interface ValueBuilder {

    void pushLong(long value);

    void pushString(String value);

    AdapterHub getOwner();

    ValueWriter getFieldWriter(g_2 target);

    void visitEnd();

    ValueWriter getArrayWriter(g_2 target, int index);

    void pushDouble(double value);

    void pushShort(short value);

    void pushByte(byte value);

    void pushBoolean(boolean value);

    void pushFloat(float value);

    void visitInsn(g_2 target, int index);

    void pushChar(char value);

    void pushConstant(ra.b_2 strategy, Object value);

    ValueBuilder getNext(g_2 target);

    void pushInt(int value);
}
