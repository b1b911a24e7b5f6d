/*
 * Subclass of the r4 options type whose overrides only cast each chaining result back to this
 * class, so fluent chains keep this type. applyOptions merges another options object through a and
 * returns the subclass.
 */
package app.common;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public final class DrawableRequestOptions extends r4.e_2 {
    @Override
    public final r4.a_2 B() {
        return (DrawableRequestOptions) super.B();
    }

    public final DrawableRequestOptions applyOptions(r4.e_2 other) {
        // The cast holds only while super.a returns a DrawableRequestOptions, as every override
        // here assumes.
        return (DrawableRequestOptions) super.a(other);
    }

    @Override
    public final r4.a_2 a(r4.a_2 other) {
        return (DrawableRequestOptions) super.a(other);
    }

    @Override
    public final r4.a_2 b() {
        return (DrawableRequestOptions) super.b();
    }

    @Override
    public final r4.a_2 c() {
        return (DrawableRequestOptions) super.c();
    }

    @Override
    public final Object clone() {
        // clone goes through d_4, so both methods produce the same kind of copy.
        return (DrawableRequestOptions) super.d_4();
    }

    @Override
    public final r4.a_2 d_4() {
        return (DrawableRequestOptions) super.d_4();
    }

    @Override
    public final r4.a_2 e(Class cls) {
        return (DrawableRequestOptions) super.e(cls);
    }

    @Override
    public final r4.a_2 f(b4.m_2 config) {
        return (DrawableRequestOptions) super.f(config);
    }

    @Override
    public final r4.a_2 g(i4.m_2 downsampleStrategy) {
        // Stores the strategy under the i4.m_2.g option through this class's u, so the value
        // passes through the casting override below.
        return (DrawableRequestOptions) u(i4.m_2.g, downsampleStrategy);
    }

    @Override
    public final r4.a_2 h(GradientDrawable drawable) {
        return (DrawableRequestOptions) super.h(drawable);
    }

    @Override
    public final r4.a_2 j() {
        // Sets field o directly and returns this without calling super, so nothing else in the
        // base j runs.
        o = true;
        return this;
    }

    @Override
    public final r4.a_2 k() {
        return (DrawableRequestOptions) super.k();
    }

    @Override
    public final r4.a_2 l() {
        return (DrawableRequestOptions) super.l();
    }

    @Override
    public final r4.a_2 m() {
        return (DrawableRequestOptions) super.m();
    }

    @Override
    public final r4.a_2 p(int width, int height) {

        return (DrawableRequestOptions) super.p(width, height);
    }

    @Override
    public final r4.a_2 q(int i) {
        return (DrawableRequestOptions) super.q(i);
    }

    @Override
    public final r4.a_2 r(Drawable drawable) {
        return (DrawableRequestOptions) super.r(drawable);
    }

    @Override
    public final r4.a_2 s() {
        return (DrawableRequestOptions) super.s();
    }

    @Override
    public final r4.a_2 u(z3.g_2 option, i4.m_2 downsampleStrategy) {
        return (DrawableRequestOptions) super.u(option, downsampleStrategy);
    }

    @Override
    public final r4.a_2 v(u4.b_2 transformation) {
        return (DrawableRequestOptions) super.v(transformation);
    }

    @Override
    public final r4.a_2 w() {
        return (DrawableRequestOptions) super.w();
    }

    @Override
    public final r4.a_2 z(z3.l_2 transform) {
        // Delegates to A with true as the second argument, so the transform goes through A rather
        // than super.z.
        return (DrawableRequestOptions) A(transform, true);
    }
}
