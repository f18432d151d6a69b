package app.ui;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import h2.e_2;

import o1.f_2;

import y1.n_2;

/**
 * Each override only narrows the return type, so chains started from AppRequestManager stay
 * AppRequestBuilder throughout. Every cast throws ClassCastException if the superclass returns
 * another builder type.
 */
public class AppRequestBuilder extends RequestBuilder {
     /**
      * Package-private: in the code here, only AppRequestManager.l creates builders, passing its
      * own glide and context.
      */
     AppRequestBuilder(Glide glide, RequestManager requestManager, Class cls, Context context) {
        super(glide, requestManager, cls, context);
    }

    @Override
    public AppRequestBuilder j0(e_2 value) {
        return (AppRequestBuilder) super.j0(value);
    }

    @Override
    public AppRequestBuilder a(h2.a_2 other) {
        return (AppRequestBuilder) super.a(other);
    }

    /**
     * The result is cast like the others, so the superclass clone must keep this runtime class.
     */
    @Override
    public AppRequestBuilder clone() {
        return (AppRequestBuilder) super.clone();
    }

    @Override
    public AppRequestBuilder e(Class cls) {
        return (AppRequestBuilder) super.e(cls);
    }

    @Override
    public AppRequestBuilder f(r1.j_2 value) {
        return (AppRequestBuilder) super.f(value);
    }

    @Override
    public AppRequestBuilder g(n_2 value) {
        return (AppRequestBuilder) super.g(value);
    }

    @Override
    public AppRequestBuilder w0(Integer num) {
        return (AppRequestBuilder) super.w0(num);
    }

    @Override
    public AppRequestBuilder x0(Object obj) {
        return (AppRequestBuilder) super.x0(obj);
    }

    @Override
    public AppRequestBuilder y0(String str) {
        return (AppRequestBuilder) super.y0(str);
    }

    @Override
    public AppRequestBuilder P() {
        return (AppRequestBuilder) super.P();
    }

    @Override
    public AppRequestBuilder Q() {
        return (AppRequestBuilder) super.Q();
    }

    @Override
    public AppRequestBuilder R() {
        return (AppRequestBuilder) super.R();
    }

    @Override
    public AppRequestBuilder U(int i, int i2) {
        return (AppRequestBuilder) super.U(i, i2);
    }

    @Override
    public AppRequestBuilder V(int i) {
        return (AppRequestBuilder) super.V(i);
    }

    @Override
    public AppRequestBuilder W(Priority priority) {
        return (AppRequestBuilder) super.W(priority);
    }

    @Override
    public AppRequestBuilder a0(o1.g_2 option, Object obj) {
        return (AppRequestBuilder) super.a0(option, obj);
    }

    @Override
    public AppRequestBuilder b0(f_2 value) {
        return (AppRequestBuilder) super.b0(value);
    }

    @Override
    public AppRequestBuilder c0(float f) {
        return (AppRequestBuilder) super.c0(f);
    }

    @Override
    public AppRequestBuilder d0(boolean z) {
        return (AppRequestBuilder) super.d0(z);
    }

    @Override
    public AppRequestBuilder f0(o1.l_2 value) {
        return (AppRequestBuilder) super.f0(value);
    }

    @Override
    public AppRequestBuilder i0(boolean z) {
        return (AppRequestBuilder) super.i0(z);
    }
}
