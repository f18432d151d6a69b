/*
 * Hands out Glide's request manager for a context, cast to AppRequestManager; the cast throws if
 * Glide returns another type.
 */
package app.ui;

import android.content.Context;

import com.bumptech.glide.Glide;

public abstract class GlideProvider {    
    public static AppRequestManager getRequestManager(Context context) {
        return (AppRequestManager)Glide.with(context);
    }
}
