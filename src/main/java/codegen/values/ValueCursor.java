/*
 * Reads values one after another with no index argument. getNext and getMethodWriter take a g_2
 * source and return a further cursor or reader.
 */
package codegen.values;

import app.ui2.AdapterHub;

import ta.g_2;

public interface ValueCursor {

    short readShortValue();

    float readFloatValue();

    int getSize(g_2 source);

    double readDoubleValue();

    AdapterHub getOwner();

    ValueReader getMethodWriter(g_2 source);

    boolean isEmpty();

    char readCharValue();

    int getLength();

    String readStringValue();

    Object readConstantValue(ra.b_2 strategy);

    long readLongValue();

    boolean readBooleanValue();

    ValueCursor getNext(g_2 source);

    byte readByteValue();
}
