/*
 * Checks that GlideProvider hands out the app's own request manager and builder types, and that a
 * request built through them shows its placeholder while loading and is cleared along with its
 * view. A second test checks that default options given as a plain RequestOptions still reach the
 * builder. Glide is torn down after each test, so each test builds its own instance.
 */
package app.ui;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tornevia.me.patternator.R;

@RunWith(RobolectricTestRunner.class)
public class GlideProviderTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDownGlide() {
        Glide.tearDown();
    }

    @Test
    public void stickerRequestsGoThroughTheAppTypes() {
        AppRequestManager manager = GlideProvider.getRequestManager(context);
        assertSame(AppRequestManager.class, manager.getClass());
        // A file URI in the temporary folder for a file that is never created; the assertions look
        // at the request only while it is still loading.
        String url = new File(folder.getRoot(), "missing.png").toURI().toString();
        // The sticker category chain: load, decode, placeholder, into.
        Object loaded = manager.load(url);
        assertSame(AppRequestBuilder.class, loaded.getClass());
        AppRequestBuilder request = ((AppRequestBuilder) loaded).decode(Bitmap.class).placeholder(R.drawable.sticker_placeholder)
                .apply(new AppRequestOptions().override(16, 16));
        ImageView view = new ImageView(context);
        assertNull(view.getDrawable());
        request.into(view);
        // A new target on the same view reads the request Glide stored on that view, which is how
        // the test reaches the running request.
        Request running = new DrawableImageViewTarget(view).getRequest();
        assertTrue(running.isRunning());
        assertNotNull("placeholder shown while loading", view.getDrawable());
        manager.clear(view);
        assertTrue(running.isCleared());
    }

    @Test
    public void plainDefaultOptionsStillApply() {
        AppRequestManager manager = GlideProvider.getRequestManager(context);
        // The defaults are a plain RequestOptions rather than an AppRequestOptions, yet the
        // builder still reports the placeholder id and the override width of 8.
        manager.setDefaultRequestOptions(new RequestOptions().placeholder(R.drawable.sticker_placeholder).override(8, 8));
        AppRequestBuilder request = manager.loadFromString("file:///sticker.gif");
        assertEquals(R.drawable.sticker_placeholder, request.getPlaceholderId());
        assertEquals(8, request.getOverrideWidth());
    }
}
