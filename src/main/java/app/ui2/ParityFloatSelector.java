/*
 * Ignores count and returns one of two floats chosen by the parity of index.
 */
package app.ui2;

import app.functions.InterpolationFunction;

/**
 * 按下标奇偶在两个值之间交替
 */
public final class ParityFloatSelector implements InterpolationFunction {
    @Override
    public final Object evaluate(Object index, Object count, Object evenValue, Object oddValue) {
        int i = (Integer) index;
        float even = (Float) evenValue;
        float odd = (Float) oddValue;
        // For index 3 the result is oddValue; for 0 or 4 it is evenValue. A negative odd index
        // gives a remainder of -1, still non-zero, so it also picks oddValue.
        return Float.valueOf(i % 2 != 0 ? odd : even);
    }
}
