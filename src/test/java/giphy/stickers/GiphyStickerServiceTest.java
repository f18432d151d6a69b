/*
 * Runs GiphyStickerService against an HttpServer on the loopback address, with canned status and
 * body answers. setUp stores the server's URL under the sticker API URL preference, then
 * initializes GlobalSettings and the service with an API key. The single handler answers every
 * path with the current status and body fields and records the path and query in lastQuery. A test
 * can therefore change status or body between calls to script each answer. The tests cover how
 * missing JSON fields fall back to defaults, and which messages ServiceException carries for a bad
 * status, a missing data field and an unreachable server.
 */
package giphy.stickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.Context;

import app.ui2.GlobalSettings;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import tornevia.me.patternator.imoji.ImojiApi;
import tornevia.me.patternator.models.ImojiCategoryListSerializable;
import tornevia.me.patternator.models.ImojiListSerializable;
import tornevia.me.patternator.models.ImojiSerializable;

/** Parsing and error paths of GiphyStickerService against canned answers of a local server. */
@RunWith(RobolectricTestRunner.class)
public class GiphyStickerServiceTest {
    private HttpServer server;
    /**
     * Read by the handler at request time, so assigning these before a service call decides that
     * call's answer.
     */
    private int status = 200;
    private String body = "";
    /**
     * Path and query of the latest request, written on the server's thread and read after the
     * blocking service call returns.
     */
    private String lastQuery;
    private final GiphyStickerService service = new GiphyStickerService();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress when the
        // URL is stored.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            lastQuery = exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getQuery();
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        Context context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the URL is stored before the two initialize calls that
        // follow.
        context.getSharedPreferences(GlobalSettings.PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(GlobalSettings.KEY_STICKER_API_URL, "http://" + InetAddress.getLoopbackAddress().getHostAddress()
                        + ":" + server.getAddress().getPort() + "/v1/").commit();
        GlobalSettings.initialize(context);
        // The key given here appears as the api_key parameter in every recorded query.
        service.initialize(context, "secret");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void missingPaginationAndRenditionsStillGiveStickers() throws Exception {
        // Three stickers: one complete, one whose images object is empty, and one empty object.
        body = "{\"data\":[{\"id\":\"a\",\"images\":{\"original\":{\"url\":\"http://x/a.gif\",\"width\":\"10\",\"height\":\"20\"},"
                + "\"fixed_width_downsampled\":{\"url\":\"http://x/a-small.gif\"}}},{\"images\":{}},{}]}";
        ImojiListSerializable list = service.search("cat", 5, 7);

        // Parameters go out in the order q, offset, limit, api_key.
        assertEquals("/v1/stickers/search?q=cat&offset=5&limit=7&api_key=secret", lastQuery);
        assertEquals(3, list.size());
        // With no pagination object the list reports -1 for offset, page size and next cursor.
        assertEquals(-1, list.getOffset());
        assertEquals(-1, list.getPageSize());
        assertEquals(-1, list.getNextCursor());
        ImojiSerializable full = list.get(0);
        // The thumbnail comes from fixed_width_downsampled and the full image from original, whose
        // width and height strings are parsed to ints.
        assertEquals("http://x/a-small.gif", full.getThumbnailUrl());
        assertEquals("http://x/a.gif", full.getFullImageUrl());
        assertEquals(10, full.getWidth());
        assertEquals(20, full.getHeight());
        assertEquals("a", full.getUniqueId());
        // Entries without images or id give null URLs, zero size and an empty-string id, rather
        // than failing the whole list.
        for (ImojiSerializable bare : list.subList(1, 3)) {
            assertNull(bare.getThumbnailUrl());
            assertNull(bare.getFullImageUrl());
            assertEquals(0, bare.getWidth());
            assertEquals("", bare.getUniqueId());
        }

        // Packs: the numeric id 7 becomes the identifier "7", and the thumbnail comes from
        // featured_gif's original_still. The second pack has no featured_gif at all.
        body = "{\"data\":[{\"id\":7,\"featured_gif\":{\"images\":{\"original_still\":{\"url\":\"s\",\"width\":\"3\",\"height\":\"4\"}}}},{\"id\":8}]}";
        ImojiCategoryListSerializable categories = service.getCategories(ImojiApi.ImojiCategoryKind.All);
        assertEquals("/v1/stickers/packs?api_key=secret", lastQuery);
        assertEquals("7", categories.get(0).getIdentifier());
        assertEquals("s", categories.get(0).getImoji().getThumbnailUrl());
        assertNull(categories.get(0).getImoji().getFullImageUrl());
        assertEquals(4, categories.get(0).getImoji().getHeight());
        // The pack without a name gets its id as search text, and its sticker has the default
        // empty values.
        assertEquals("8", categories.get(1).getSearchText());
        assertNull(categories.get(1).getImoji().getThumbnailUrl());
        assertEquals(0, categories.get(1).getImoji().getWidth());
    }

    @Test
    public void nonOkStatusOrEmptyBodyIsAServiceError() {
        // The body itself is valid, so the failures come from the status alone. 201 fails too, so
        // only 200 is accepted.
        body = "{\"data\":[],\"pagination\":{\"count\":0,\"offset\":0}}";
        for (int code : new int[]{201, 500}) {
            status = code;
            expectFailure(() -> service.getFeatured(0, 10), "Invalid server response");
            expectFailure(() -> service.getCategories(ImojiApi.ImojiCategoryKind.Artist), "Invalid server response");
        }
        status = 200;
        // Status 200 with no data field is a failure with its own categories message.
        body = "{\"pagination\":{\"count\":0}}";
        expectFailure(() -> service.getCategories(ImojiApi.ImojiCategoryKind.All), "categories: null response body");
    }

    @Test
    public void networkFailureIsAServiceError() {
        // With the server stopped the connection fails. Each method reports this under a different
        // message.
        server.stop(0);
        expectFailure(() -> service.searchPage("101", 0, 30), "Could not retrieve category stickers");
        expectFailure(() -> service.getCategories(ImojiApi.ImojiCategoryKind.All), "Communication error");
    }

    /**
     * Lets the lambdas throw the checked ServiceException, which Supplier would not allow.
     */
    private interface Call {
        Object run() throws ServiceException;
    }

    /**
     * Fails the test if the call returns normally, and otherwise compares the exact exception
     * message.
     */
    private static void expectFailure(Call call, String message) {
        try {
            call.run();
            fail("expected " + message);
        } catch (ServiceException e) {
            assertEquals(message, e.getMessage());
        }
    }
}
