/*
 * Request manager that makes every builder a GlideRequestBuilder and every stored options object a
 * DrawableRequestOptions.
 */
package app.common;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class GlideRequestManager extends com.bumptech.glide.l_2 {

    public GlideRequestManager(com.bumptech.glide.b_2 glide, o4.f_2 lifecycle, o4.l_2 node, Context context) {
        super(glide, lifecycle, node, context);
    }

    @Override
    public final com.bumptech.glide.k_2 i(Class cls) {
        // Every builder this manager creates is a GlideRequestBuilder, which is what lets j and k
        // cast their results.
        return new GlideRequestBuilder(this.a, this, cls, this.b);
    }

    @Override
    public final com.bumptech.glide.k_2 j() {
        return (GlideRequestBuilder)super.j();
    }

    @Override
    public final com.bumptech.glide.k_2 k() {
        return (GlideRequestBuilder)this.i(Drawable.class);
    }

    @Override
    public final void o(r4.e_2 options) {

        if(options instanceof DrawableRequestOptions) {
            super.o(options);
            return;
        }

        // Options of any other type are first copied into a new DrawableRequestOptions, so super.o
        // always receives the subclass.
        super.o(new DrawableRequestOptions().applyOptions(options));

    }
}
