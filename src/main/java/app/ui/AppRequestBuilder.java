/*
 * Narrows the return type of Glide's RequestBuilder chain methods to AppRequestBuilder, so a chain
 * started from AppRequestManager keeps this type from load to the last option. Each override calls
 * the superclass method and casts its result. No state is added, so the loading behaviour is that
 * of RequestBuilder. AppRequestManager.as creates these builders, and its asBitmap, asDrawable and
 * load methods return them.
 */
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
 * Extends the raw RequestBuilder type, so the resource type is not checked at compile time; the
 * Class passed to the constructor names it at run time.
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
        // Every override below follows this pattern: the cast succeeds while the superclass
        // returns this builder or a copy of it, and throws ClassCastException otherwise.
        return (AppRequestBuilder) super.addListener(value);
    }

    @Override
    public AppRequestBuilder apply(com.bumptech.glide.request.BaseRequestOptions other) {
        return (AppRequestBuilder) super.apply(other);
    }

    @Override
    public AppRequestBuilder clone() {
        // super.clone goes through Object.clone, so the copy keeps the AppRequestBuilder class and
        // the cast holds.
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
    public AppRequestBuilder load(Integer resourceId) {
        // The three load overloads are chosen by the argument's static type: load("a.png") picks
        // the String version, while the same string held in an Object variable picks load(Object).
        return (AppRequestBuilder) super.load(resourceId);
    }

    @Override
    public AppRequestBuilder load(Object model) {
        return (AppRequestBuilder) super.load(model);
    }

    @Override
    public AppRequestBuilder load(String string) {
        return (AppRequestBuilder) super.load(string);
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
    public AppRequestBuilder override(int width, int height) {
        return (AppRequestBuilder) super.override(width, height);
    }

    @Override
    public AppRequestBuilder placeholder(int resourceId) {
        return (AppRequestBuilder) super.placeholder(resourceId);
    }

    @Override
    public AppRequestBuilder priority(Priority priority) {
        return (AppRequestBuilder) super.priority(priority);
    }

    @Override
    public AppRequestBuilder set(com.bumptech.glide.load.Option option, Object value) {
        return (AppRequestBuilder) super.set(option, value);
    }

    @Override
    public AppRequestBuilder signature(Key value) {
        return (AppRequestBuilder) super.signature(value);
    }

    @Override
    public AppRequestBuilder sizeMultiplier(float sizeMultiplier) {
        // The multiplier scales the target size before loading, so 0.5 on a 200 by 100 target asks
        // for 100 by 50.
        return (AppRequestBuilder) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public AppRequestBuilder skipMemoryCache(boolean skip) {
        return (AppRequestBuilder) super.skipMemoryCache(skip);
    }

    @Override
    public AppRequestBuilder transform(com.bumptech.glide.load.Transformation value) {
        return (AppRequestBuilder) super.transform(value);
    }

    @Override
    public AppRequestBuilder useAnimationPool(boolean flag) {
        return (AppRequestBuilder) super.useAnimationPool(flag);
    }
}
