package app.ui;

import com.bumptech.glide.Priority;

import h2.f_2;

import y1.n_2;

/**
 * Each override only narrows the return type, so chained calls keep AppRequestOptions without
 * casts at the call site. Every cast throws ClassCastException if the superclass returns another
 * options type. The class is final, so nothing below it has to repeat these overrides.
 */
public final class AppRequestOptions extends f_2 {
    @Override
    public AppRequestOptions b0(o1.f_2 value) {
        return (AppRequestOptions) super.b0(value);
    }

    @Override
    public AppRequestOptions c0(float f) {
        return (AppRequestOptions) super.c0(f);
    }

    @Override
    public AppRequestOptions d0(boolean z) {
        return (AppRequestOptions) super.d0(z);
    }

    @Override
    public AppRequestOptions f0(o1.l_2 value) {
        return (AppRequestOptions) super.f0(value);
    }

    @Override
    public AppRequestOptions i0(boolean z) {
        return (AppRequestOptions) super.i0(z);
    }

    @Override
    public AppRequestOptions a(h2.a_2 other) {
        return (AppRequestOptions) super.a(other);
    }

    @Override
    public AppRequestOptions b() {
        return (AppRequestOptions) super.b();
    }

    /**
     * The result is cast like the others, so the superclass clone must keep this runtime class.
     */
    @Override
    public AppRequestOptions clone() {
        return (AppRequestOptions) super.clone();
    }

    @Override
    public AppRequestOptions e(Class cls) {
        return (AppRequestOptions) super.e(cls);
    }

    @Override
    public AppRequestOptions f(r1.j_2 value) {
        return (AppRequestOptions) super.f(value);
    }

    @Override
    public AppRequestOptions g(n_2 value) {
        return (AppRequestOptions) super.g(value);
    }

    @Override
    public AppRequestOptions O() {
        return (AppRequestOptions) super.O();
    }

    @Override
    public AppRequestOptions P() {
        return (AppRequestOptions) super.P();
    }

    @Override
    public AppRequestOptions Q() {
        return (AppRequestOptions) super.Q();
    }

    @Override
    public AppRequestOptions R() {
        return (AppRequestOptions) super.R();
    }

    @Override
    public AppRequestOptions U(int i, int i2) {
        return (AppRequestOptions) super.U(i, i2);
    }

    @Override
    public AppRequestOptions V(int i) {
        return (AppRequestOptions) super.V(i);
    }

    @Override
    public AppRequestOptions W(Priority priority) {
        return (AppRequestOptions) super.W(priority);
    }

    @Override
    public AppRequestOptions a0(o1.g_2 option, Object obj) {
        return (AppRequestOptions) super.a0(option, obj);
    }
}
