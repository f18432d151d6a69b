package app.ui;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import connectivity.h_2;
import connectivity.m_2;

import h2.f_2;

public class AppRequestManager extends RequestManager {
    public AppRequestManager(Glide glide, h_2 lifecycle, m_2 treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * The casts in m, n, t and loadFromString hold only if those superclass methods build through
     * this method.
     */
    @Override
    public AppRequestBuilder l(Class cls) {
        return new AppRequestBuilder(this.b, this, cls, this.c);
    }

    // Options of another type are wrapped in AppRequestOptions
    @Override
    protected void z(f_2 options) {
        if (options instanceof AppRequestOptions) {
            super.z(options);
        } else {
            super.z(new AppRequestOptions().a(options));
        }
    }

    @Override
    public AppRequestBuilder m() {
        return (AppRequestBuilder) super.m();
    }

    @Override
    public AppRequestBuilder n() {
        return (AppRequestBuilder) super.n();
    }

    @Override
    public AppRequestBuilder t(Integer num) {
        return (AppRequestBuilder) super.t(num);
    }

    /**
     * Gives u with a String argument a readable name and the narrowed return type.
     */
    public AppRequestBuilder loadFromString(String str) {
        return (AppRequestBuilder) super.u(str);
    }
}
