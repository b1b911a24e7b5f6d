package app.functions;

/** Picks a keyframe value from its index, the keyframe count and two candidate values. */
public interface InterpolationFunction {
    Object evaluate(Object index, Object count, Object evenValue, Object oddValue);
}
