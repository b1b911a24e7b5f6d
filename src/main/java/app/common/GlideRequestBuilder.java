/*
 * Glide request builder subclass whose chaining overrides only cast the result to this class, so
 * calls chain without losing the type. The load overloads for Uri, File, String and Object all go
 * through one shared M call. clone and d_4 are routed to F_2, and a is routed to D_2.
 */
package app.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;

import java.io.File;

public final class GlideRequestBuilder extends com.bumptech.glide.k_2 {
    public GlideRequestBuilder(com.bumptech.glide.b_2 glide, com.bumptech.glide.l_2 requestManager, Class transcodeClass, Context context) {
        // The arguments go unchanged to the base builder; GlideRequestManager.i is where these
        // builders are created.
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public final r4.a_2 B() {
        return (GlideRequestBuilder) super.B();
    }

    @Override
    public final com.bumptech.glide.k_2 C() {
        return (GlideRequestBuilder) super.C();
    }

    @Override
    public final com.bumptech.glide.k_2 D_2(r4.a_2 other) {
        return (GlideRequestBuilder) super.D_2(other);
    }

    @Override
    public final com.bumptech.glide.k_2 F_2() {
        return (GlideRequestBuilder) super.F_2();
    }

    @Override
    public final com.bumptech.glide.k_2 I(Uri uri) {
        // Every load overload forwards its model to the same M, so behaviour is set by M rather
        // than by the overload chosen.
        return (GlideRequestBuilder) M(uri);
    }

    @Override
    public final com.bumptech.glide.k_2 J(File file) {
        return (GlideRequestBuilder) M(file);
    }

    @Override
    public final com.bumptech.glide.k_2 K(Object model) {
        return (GlideRequestBuilder) M(model);
    }

    @Override
    public final com.bumptech.glide.k_2 L(String str) {
        return (GlideRequestBuilder) M(str);
    }

    @Override
    public final com.bumptech.glide.k_2 N(com.bumptech.glide.a_2 requestListener) {
        return (GlideRequestBuilder) super.N(requestListener);
    }

    @Override
    public final r4.a_2 a(r4.a_2 other) {
        // a is routed to D_2, so a single options merge serves both entry points.
        return (GlideRequestBuilder) super.D_2(other);
    }

    @Override
    public final Object clone() {
        // clone and d_4 both use F_2, so cloning this builder takes exactly the same path as F_2.
        return (GlideRequestBuilder) super.F_2();
    }

    @Override
    public final r4.a_2 d_4() {
        return (GlideRequestBuilder) super.F_2();
    }

    @Override
    public final r4.a_2 e(Class cls) {
        return (GlideRequestBuilder) super.e(cls);
    }

    @Override
    public final r4.a_2 f(b4.m_2 config) {
        return (GlideRequestBuilder) super.f(config);
    }

    @Override
    public final r4.a_2 g(i4.m_2 downsampleStrategy) {
        // Stores the strategy under the i4.m_2.g option via u, the same path
        // DrawableRequestOptions.g uses.
        return (GlideRequestBuilder) u(i4.m_2.g, downsampleStrategy);
    }

    @Override
    public final r4.a_2 h(GradientDrawable drawable) {
        return (GlideRequestBuilder) super.h(drawable);
    }

    @Override
    public final r4.a_2 j() {
        // Sets o and returns this directly, skipping the base j entirely.
        o = true;
        return this;
    }

    @Override
    public final r4.a_2 k() {
        return (GlideRequestBuilder) super.k();
    }

    @Override
    public final r4.a_2 l() {
        return (GlideRequestBuilder) super.l();
    }

    @Override
    public final r4.a_2 m() {
        return (GlideRequestBuilder) super.m();
    }

    @Override
    public final r4.a_2 o(int i) {
        // A single size means a square: o(200) requests p(200, 200).
        return (GlideRequestBuilder) p(i, i);
    }

    @Override
    public final r4.a_2 p(int width, int height) {
        return (GlideRequestBuilder) super.p(width, height);
    }

    @Override
    public final r4.a_2 q(int i) {
        return (GlideRequestBuilder) super.q(i);
    }

    @Override
    public final r4.a_2 r(Drawable drawable) {
        return (GlideRequestBuilder) super.r(drawable);
    }

    @Override
    public final r4.a_2 s() {
        return (GlideRequestBuilder) super.s();
    }

    @Override
    public final r4.a_2 u(z3.g_2 option, i4.m_2 downsampleStrategy) {
        return (GlideRequestBuilder) super.u(option, downsampleStrategy);
    }

    @Override
    public final r4.a_2 v(u4.b_2 transformation) {
        return (GlideRequestBuilder) super.v(transformation);
    }

    @Override
    public final r4.a_2 w() {
        return (GlideRequestBuilder) super.w();
    }

    @Override
    public final r4.a_2 z(z3.l_2 transform) {
        // Routes through A with true rather than through super.z.
        return (GlideRequestBuilder) A(transform, true);
    }
}
