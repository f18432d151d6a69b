package app.ui;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.load.Key;

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

/**
 * Each override only narrows the return type, so chains started from AppRequestManager stay
 * AppRequestBuilder throughout. Every cast throws ClassCastException if the superclass returns
 * another builder type.
 */
public class AppRequestBuilder extends RequestBuilder {
     /**
      * Package-private: in the code here, only AppRequestManager.as creates builders, passing its
      * own glide and context.
      */
     AppRequestBuilder(Glide glide, RequestManager requestManager, Class cls, Context context) {
        super(glide, requestManager, cls, context);
    }

    @Override
    public AppRequestBuilder addListener(RequestListener value) {
        return (AppRequestBuilder) super.addListener(value);
    }

    @Override
    public AppRequestBuilder apply(com.bumptech.glide.request.BaseRequestOptions other) {
        return (AppRequestBuilder) super.apply(other);
    }

    /**
     * The result is cast like the others, so the superclass clone must keep this runtime class.
     */
    @Override
    public AppRequestBuilder clone() {
        return (AppRequestBuilder) super.clone();
    }

    @Override
    public AppRequestBuilder decode(Class cls) {
        return (AppRequestBuilder) super.decode(cls);
    }

    @Override
    public AppRequestBuilder diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy value) {
        return (AppRequestBuilder) super.diskCacheStrategy(value);
    }

    @Override
    public AppRequestBuilder downsample(DownsampleStrategy value) {
        return (AppRequestBuilder) super.downsample(value);
    }

    @Override
    public AppRequestBuilder load(Integer num) {
        return (AppRequestBuilder) super.load(num);
    }

    @Override
    public AppRequestBuilder load(Object obj) {
        return (AppRequestBuilder) super.load(obj);
    }

    @Override
    public AppRequestBuilder load(String str) {
        return (AppRequestBuilder) super.load(str);
    }

    @Override
    public AppRequestBuilder optionalCenterInside() {
        return (AppRequestBuilder) super.optionalCenterInside();
    }

    @Override
    public AppRequestBuilder optionalCircleCrop() {
        return (AppRequestBuilder) super.optionalCircleCrop();
    }

    @Override
    public AppRequestBuilder optionalFitCenter() {
        return (AppRequestBuilder) super.optionalFitCenter();
    }

    @Override
    public AppRequestBuilder override(int i, int i2) {
        return (AppRequestBuilder) super.override(i, i2);
    }

    @Override
    public AppRequestBuilder placeholder(int i) {
        return (AppRequestBuilder) super.placeholder(i);
    }

    @Override
    public AppRequestBuilder priority(Priority priority) {
        return (AppRequestBuilder) super.priority(priority);
    }

    @Override
    public AppRequestBuilder set(com.bumptech.glide.load.Option option, Object obj) {
        return (AppRequestBuilder) super.set(option, obj);
    }

    @Override
    public AppRequestBuilder signature(Key value) {
        return (AppRequestBuilder) super.signature(value);
    }

    @Override
    public AppRequestBuilder sizeMultiplier(float f) {
        return (AppRequestBuilder) super.sizeMultiplier(f);
    }

    @Override
    public AppRequestBuilder skipMemoryCache(boolean z) {
        return (AppRequestBuilder) super.skipMemoryCache(z);
    }

    @Override
    public AppRequestBuilder transform(com.bumptech.glide.load.Transformation value) {
        return (AppRequestBuilder) super.transform(value);
    }

    @Override
    public AppRequestBuilder useAnimationPool(boolean z) {
        return (AppRequestBuilder) super.useAnimationPool(z);
    }
}
