/*
 * Runs the sticker panel end to end inside MainActivity against a LocalStickerServer. Before each
 * test the server's base URL and a client id are written into the shared preferences, and an
 * ImojiManagerService is built but only created. Robolectric records started services instead of
 * running them, so await passes each recorded Intent to that service's startCommand and alternates
 * real sleeps with looper idling until the condition holds. The tests then read the panel's
 * RecyclerViews and the snackbar, and they read the PatternView's image store by reflection to see
 * which stickers reached the canvas.
 */
package tornevia.me.patternator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import app.ui2.GlobalSettings;

import giphy.stickers.LocalStickerServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import tornevia.me.patternator.imoji.ImojiManagerService;
import tornevia.me.patternator.imoji.ImojiSearchActivity;

/** The sticker panel through MainActivity, the real ImojiManagerService and the stand-in sticker API. */
@RunWith(RobolectricTestRunner.class)
public class StickerPanelTest {
    private LocalStickerServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ServiceController<ImojiManagerService> service;
    /**
     * Raised before every forwarded Intent, so each startCommand gets a distinct start id, as the
     * system would give.
     */
    private int startId;

    @Before
    public void setUp() throws Exception {
        server = LocalStickerServer.start();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // commit() is synchronous, so both values are stored before the service is built on the
        // next line.
        activity.getSharedPreferences(GlobalSettings.PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(GlobalSettings.KEY_STICKER_API_URL, server.getBaseUrl())
                .putString(GlobalSettings.KEY_CLIENT_ID, "test-key").commit();
        // create() runs only onCreate; requests reach this service only through await.
        service = Robolectric.buildService(ImojiManagerService.class).create();
        idle();
    }

    @After
    public void tearDown() {
        // The activity goes first, then the service, and the server last, so nothing is still
        // asking the server while it stops.
        controller.pause().stop().destroy();
        service.destroy();
        server.stop();
    }

    private static void idle() {
        // In Robolectric's paused looper this moves the main looper's clock 50 ms ahead and runs
        // every task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Hands the started service requests to the service, then waits (in real time) for the result. */
    private void await(BooleanSupplier condition) throws InterruptedException {
        // There are at most 100 rounds of about 50 ms each, roughly five seconds of real time,
        // before the final assertTrue fails.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            // Drains every queued start in each round, because one step can start several
            // requests.
            for (Intent intent; (intent = shadowOf(activity).getNextStartedService()) != null; ) {
                service.withIntent(intent).startCommand(0, ++startId);
            }
            // A real sleep, because the local server answers on its own threads, which idling the
            // looper does not advance.
            Thread.sleep(50);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private ImojiFragment openPanel() {
        activity.findViewById(R.id.button_stickers).performClick();
        idle();
        // The cast throws ClassCastException if the editOperation_pager container holds some other
        // fragment at this point.
        return (ImojiFragment) activity.getSupportFragmentManager().findFragmentById(R.id.editOperation_pager);
    }

    private static RecyclerView grid(ImojiFragment panel) {
        return panel.getView().findViewById(R.id.imoji_panel);
    }

    private static int count(RecyclerView view) {
        // Gives 0 while no adapter is set, so await can poll before the panel has built its lists.
        return view.getAdapter() == null ? 0 : view.getAdapter().getItemCount();
    }

    private List<BitmapSource> canvasSources() throws ReflectiveOperationException {
        // Reads the private field by name, so renaming it makes this throw NoSuchFieldException,
        // which canvas turns into an AssertionError.
        Field field = PatternView.class.getDeclaredField("patternImages");
        field.setAccessible(true);
        return ((app.ui.PatternImageStore) field.get(activity.findViewById(R.id.pattern_view))).getSources();
    }

    /** The canvas's sticker sources as sorted "id:kind" (P placeholder, M animated image). */
    private String canvas() {
        try {
            return sorted();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private String sorted() throws ReflectiveOperationException {
        Field id = BitmapSource.Source.UniqueSource.class.getDeclaredField("uniqueId");
        id.setAccessible(true);
        List<String> items = new ArrayList<>();
        // Iterates over a copy, so a change to the store's list during the loop cannot throw
        // ConcurrentModificationException.
        for (BitmapSource source : new ArrayList<>(canvasSources())) {
            // Sources that are not a UniqueSource have no id and are left out of the string.
            if (source.getSource() instanceof BitmapSource.Source.UniqueSource) {
                items.add(id.get(source.getSource()) + (source instanceof BitmapSource.MovieSource ? ":M" : ":P"));
            }
        }
        // Natural order makes the result independent of canvas order, e.g. dog-run:M and
        // cat-wave:M give "cat-wave:M,dog-run:M".
        items.sort(null);
        return String.join(",", items);
    }

    private static void tap(RecyclerView view, int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, and this
        // line then throws NullPointerException; the tests first await a holder.
        view.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    @Test
    public void categoriesLoadAndPageInAndAFailedLoadOffersRetry() throws Exception {
        // The port is kept so the server can come back where the stored base URL still points.
        int port = server.getPort();
        // With the server down, the first categories request fails.
        server.stop();
        ImojiFragment panel = openPanel();
        await(() -> activity.findViewById(com.google.android.material.R.id.snackbar_action) != null);
        assertEquals(activity.getString(R.string.failed_imoji_retrieve),
                ((TextView) activity.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
        // The category progress stays visible after the failure until a retry succeeds.
        assertEquals(View.VISIBLE, panel.getView().findViewById(R.id.imoji_category_progress).getVisibility());

        server = LocalStickerServer.start(port);
        // Snackbar's Retry action.
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        RecyclerView categories = panel.getView().findViewById(R.id.imoji_categories_panel);
        // artist (printable) and all categories: the three packs twice
        await(() -> count(categories) == 6);
        assertEquals(View.VISIBLE, categories.getVisibility());
        // the first category is selected and its five stickers page into the grid
        await(() -> count(grid(panel)) == 5 && grid(panel).findViewHolderForAdapterPosition(4) != null);

        // the arrow keys move along the strip: the second pack has three stickers
        categories.requestFocus();
        categories.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        await(() -> count(grid(panel)) == 3);
        // Position 2 is the third pack, which has four stickers.
        categories.findViewHolderForAdapterPosition(2).itemView.performClick();
        await(() -> count(grid(panel)) == 4);

        // a category whose stickers fail to load offers Retry, which loads that category again
        server.stop();
        // Position 0 is the first pack again, now asked for while the server is down.
        categories.findViewHolderForAdapterPosition(0).itemView.performClick();
        await(() -> "Could not retrieve imojis".equals(snackbarText()));
        server = LocalStickerServer.start(port);
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        // Retry asks for that same category again, and its five stickers return.
        await(() -> count(grid(panel)) == 5);
    }

    private String snackbarText() {
        TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        // Null while no snackbar is showing, so the await above can poll before one appears.
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void aPanelWhoseViewIsMadeAgainLoadsItsCategoriesAgain() throws Exception {
        ImojiFragment panel = openPanel();
        // commitNow detaches and then reattaches at once, which destroys the fragment's view and
        // creates a new one.
        activity.getSupportFragmentManager().beginTransaction().detach(panel).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(panel).commitNow();
        // Looked up in the new view, because the old RecyclerView went away with the detach.
        RecyclerView categories = panel.getView().findViewById(R.id.imoji_categories_panel);
        await(() -> count(categories) == 6);
    }

    @Test
    public void pickedStickerGoesOnTheCanvasThenItsAnimationReplacesIt() throws Exception {
        ImojiFragment panel = openPanel();
        await(() -> grid(panel).findViewHolderForAdapterPosition(0) != null);
        ImageView thumbnail = (ImageView) ((ViewGroup) grid(panel).findViewHolderForAdapterPosition(0).itemView).getChildAt(0);
        // Waits for the thumbnail to load as a GIF, so the placeholder put on the canvas can take
        // its bitmap.
        await(() -> thumbnail.getDrawable() instanceof GifDrawable);
        tap(grid(panel), 0);
        assertEquals("cat-wave:P", canvas());
        // the placeholder is the thumbnail the grid shows
        assertNotNull(((BitmapSource.BitmapImageSource) canvasSources().get(0)).getBitmap());
        await(() -> canvas().equals("cat-wave:M"));
        BitmapSource movie = canvasSources().get(0);
        // three GIF frames of 100 ms, decoded
        assertEquals(300, movie.getDuration());

        // a long press on the Stickers tab turns on selection mode, which adds to the sticker picked
        assertTrue(activity.findViewById(R.id.button_stickers).performLongClick());
        idle();
        // In the first pack's order, positions 1 and 2 are dog-run and fish-swim.
        tap(grid(panel), 1);
        tap(grid(panel), 2);
        await(() -> canvas().equals("cat-wave:M,dog-run:M,fish-swim:M"));
    }

    @Test
    public void searchScreenFindsStickersAndHandsThePickBack() throws Exception {
        ImojiFragment panel = openPanel();
        // every adapter hears every page, so the panel's own page comes in first, as in use
        await(() -> count(grid(panel)) == 5);
        panel.getView().findViewById(R.id.button_search).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The first search is opened with no term.
        assertNull(request.intent.getStringExtra("sticker_search_term"));

        // Robolectric does not launch the requested activity, so it is built here from the
        // recorded intent.
        ActivityController<ImojiSearchActivity> search = Robolectric.buildActivity(ImojiSearchActivity.class, request.intent).setup();
        RecyclerView results = search.get().findViewById(R.id.recycler_featured_stickers);
        View empty = search.get().findViewById(R.id.empty_search_results_view);
        // Twelve is every sticker the local server holds, 5 + 3 + 4.
        await(() -> count(results) == 12);

        ((SearchView) search.get().findViewById(R.id.search_view)).setQuery("zzz", false);
        // "zzz" matches no sticker, so the empty-results view appears.
        await(() -> empty.getVisibility() == View.VISIBLE);
        ((SearchView) search.get().findViewById(R.id.search_view)).setQuery("cat", false);
        // "cat" matches cat-wave and cat-sleep, in that order, so position 0 is cat-wave.
        await(() -> count(results) == 2 && results.findViewHolderForAdapterPosition(0) != null);
        assertEquals(View.GONE, empty.getVisibility());

        tap(results, 0);
        assertTrue(search.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(search.get()).getResultCode());
        // The result is passed back by hand, because Robolectric does not route results between
        // activities it built separately.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(search.get()).getResultIntent());
        idle();
        await(() -> canvas().equals("cat-wave:M"));

        panel.getView().findViewById(R.id.button_search).performClick();
        // The term from the last search is passed along when search opens again.
        assertEquals("cat", shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra("sticker_search_term"));
    }
}
