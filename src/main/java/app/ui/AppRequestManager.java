package app.ui;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import com.bumptech.glide.request.RequestOptions;

public class AppRequestManager extends RequestManager {
    public AppRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * The casts in asBitmap, asDrawable, load and loadFromString hold only if those superclass
     * methods build through this method.
     */
    @Override
    public AppRequestBuilder as(Class cls) {
        return new AppRequestBuilder(this.glide, this, cls, this.context);
    }

    // Options of another type are wrapped in AppRequestOptions
    @Override
    protected void setRequestOptions(RequestOptions options) {
        if (options instanceof AppRequestOptions) {
            super.setRequestOptions(options);
        } else {
            super.setRequestOptions(new AppRequestOptions().apply(options));
        }
    }

    @Override
    public AppRequestBuilder asBitmap() {
        return (AppRequestBuilder) super.asBitmap();
    }

    @Override
    public AppRequestBuilder asDrawable() {
        return (AppRequestBuilder) super.asDrawable();
    }

    @Override
    public AppRequestBuilder load(Integer resourceId) {
        return (AppRequestBuilder) super.load(resourceId);
    }

    /**
     * Gives load with a String argument a readable name and the narrowed return type.
     */
    public AppRequestBuilder loadFromString(String string) {
        return (AppRequestBuilder) super.load(string);
    }
}
