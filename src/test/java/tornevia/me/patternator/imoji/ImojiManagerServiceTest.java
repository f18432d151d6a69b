/*
 * Tests the categories cache of ImojiManagerService. Each load creates a fresh service and calls
 * onHandleIntent on the test thread, and a receiver registered through registerCategoriesReceiver
 * collects every categories list that is broadcast. A lookup that succeeds leaves a file named
 * "categories_cache" plus the type name in filesDir. A later load that finds the server gone sends
 * that cached list first and then a null for the failure.
 */
package tornevia.me.patternator.imoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import app.ui2.GlobalSettings;

import giphy.stickers.LocalStickerServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import tornevia.me.patternator.models.ImojiCategoryListSerializable;

/** The categories cache of ImojiManagerService: written after a lookup, broadcast first next time. */
@RunWith(RobolectricTestRunner.class)
public class ImojiManagerServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Each broadcast's result in arrival order, with null where a lookup failed.
     */
    private final List<ImojiCategoryListSerializable> received = new ArrayList<>();
    private LocalStickerServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalStickerServer.start();
        context.getSharedPreferences(GlobalSettings.PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(GlobalSettings.KEY_STICKER_API_URL, server.getBaseUrl())
                .putString(GlobalSettings.KEY_CLIENT_ID, "test-key").commit();
        // Called after commit, so the settings it reads already hold the server URL and key.
        GlobalSettings.initialize(context);
        ImojiManagerService.registerCategoriesReceiver(context, new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                received.add((ImojiCategoryListSerializable) intent.getSerializableExtra("INTENT_PARAM_SEARCH_RESULT"));
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void loadCategories(ImojiManagerService.CategoryType type) {
        // Every load uses a new service, so nothing kept in memory carries over; only the cache
        // file does.
        ImojiManagerService service = Robolectric.buildService(ImojiManagerService.class).create().get();
        // onHandleIntent runs synchronously here, so the HTTP call is done before the looper is
        // idled to deliver the broadcasts.
        service.onHandleIntent(ImojiManagerService.createCategoriesIntent(context, type));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void lookupIsCachedAndTheCacheIsBroadcastBeforeAFailedLookup() {
        loadCategories(ImojiManagerService.CategoryType.All);
        assertEquals(1, received.size());
        // The local server lists three packs.
        assertEquals(3, received.get(0).size());
        assertTrue(new File(context.getFilesDir(), "categories_cacheAll").exists());

        server.stop();
        received.clear();
        loadCategories(ImojiManagerService.CategoryType.All);
        // The cached list of three comes first, with pack 101 at its head, and the null from the
        // failed lookup comes second.
        assertEquals(2, received.size());
        assertEquals("101", received.get(0).get(0).getIdentifier());
        assertEquals(3, received.get(0).size());
        assertNull(received.get(1));
    }

    @Test
    public void aCacheOfAnotherShapeIsAMiss() throws Exception {
        // Mode 0 is Context.MODE_PRIVATE; the file holds a String instead of a category list.
        try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput("categories_cacheArtist", 0))) {
            out.writeObject("not a category list");
        }
        server.stop();
        loadCategories(ImojiManagerService.CategoryType.Artist);
        assertEquals(1, received.size());
        // The unreadable cache sends nothing, so the only broadcast is the null from the failed
        // lookup.
        assertNull(received.get(0));
    }
}
