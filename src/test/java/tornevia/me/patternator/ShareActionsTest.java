/*
 * Drives the share sheet of a live MainActivity under Robolectric with native graphics, so
 * exported bitmaps have real pixels. Each test clicks the share button and picks a row by its
 * label. It then inspects the side effects: rows in Robolectric's MediaStore, the wallpaper
 * shadow, started intents, toasts and analytics log lines. Purchase state lives in static
 * SubscriptionManager flags that tests set directly, and clearPurchases resets them after each
 * test because static fields outlive the activity. PatternView.exportBitmap is the reference: as
 * the watermark and HD tests show, its first flag adds the watermark and its second requests the
 * HD size.
 */
package tornevia.me.patternator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Size;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import subscription.SubscriptionManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareActionsTest {
    /**
     * The image collection that saved exports land in; newest() reads back from it.
     */
    private static final Uri IMAGES = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    private MainActivity activity;
    private PatternView patternView;

    @Before
    public void startApp() {
        // Each test gets a fresh activity, fully created, started and resumed by setup().
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        patternView = activity.findViewById(R.id.pattern_view);
    }

    @After
    public void clearPurchases() {
        SubscriptionManager.watermarkRemoval = false;
        SubscriptionManager.premiumActive = false;
        SubscriptionManager.hdSaveOwned = false;
    }

    private static void idle() {
        // Runs everything queued on the main looper, such as dialog shows, click handlers and
        // posted toasts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the sheet with the share button; its rows by label, in order. */
    private Map<String, View> openSheet() {
        activity.findViewById(R.id.button_share).performClick();
        idle();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        final RecyclerView list = dialog.findViewById(R.id.recyclerView);
        // A LinkedHashMap keeps the rows in display order, which
        // instagramIsListedOnlyWhenInstalled compares. Only rows currently laid out as children
        // are seen, and a duplicate label would overwrite the earlier row.
        final Map<String, View> rows = new LinkedHashMap<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            final View row = list.getChildAt(i);
            rows.put(((TextView) row.findViewById(R.id.textView)).getText().toString(), row);
        }
        return rows;
    }

    private void pick(final int label) {
        // The label is resolved to its string because rows are keyed by displayed text; an unknown
        // label gives null and a NullPointerException here. Every action must close the sheet.
        openSheet().get(activity.getString(label)).performClick();
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private List<String> labels(final int... ids) {
        final List<String> labels = new ArrayList<>();
        for (final int id : ids) {
            labels.add(activity.getString(id));
        }
        return labels;
    }

    /** The newest row of collection in Robolectric's MediaStore (FakeMediaProvider), or null. */
    private Uri newest(final Uri collection) {
        try (Cursor rows = activity.getContentResolver().query(collection, new String[]{MediaStore.MediaColumns._ID},
            null, null, MediaStore.MediaColumns._ID + " DESC")) {
            return rows.moveToFirst() ? ContentUris.withAppendedId(collection, rows.getLong(0)) : null;
        }
    }

    /** Checks the saved row is a finished mimeType file in Pictures/app name; returns its content. */
    private byte[] assertSavedToPictures(final Uri uri, final String mimeType) throws Exception {
        assertNotNull("nothing was saved", uri);
        final String[] columns = {MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.RELATIVE_PATH, MediaStore.MediaColumns.IS_PENDING};
        try (Cursor row = activity.getContentResolver().query(uri, columns, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(mimeType, row.getString(0));
            // The trailing slash is stripped because the stored relative path may or may not end
            // with one.
            assertEquals("Pictures/" + activity.getString(R.string.app_name), row.getString(1).replaceAll("/$", ""));
            // IS_PENDING 0 means the writer finished and published the row.
            assertEquals(0, row.getInt(2));
        }
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            return in.readAllBytes();
        }
    }

    private static Bitmap decode(final byte[] png) {
        return BitmapFactory.decodeByteArray(png, 0, png.length);
    }

    private static void assertTracked(final String event) {
        // Analytics events are found as log messages under the FirebaseAnalytics tag, so the event
        // name must match a whole message exactly.
        assertTrue(event, ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> log.msg.equals(event)));
    }

    private void installInstagram() {
        final PackageInfo instagram = new PackageInfo();
        instagram.packageName = activity.getString(R.string.instagram_app_id);
        // Registering the package with the shadow package manager makes the sheet offer the
        // Instagram row and lets the send intent target it.
        shadowOf(activity.getPackageManager()).installPackage(instagram);
    }

    @Test
    public void saveWritesTheScreenSizedExportIntoPictures() throws Exception {
        pick(R.string.share_button_save);

        final Bitmap saved = decode(assertSavedToPictures(newest(IMAGES), "image/png"));
        // The saved image is compared in size with the watermarked, non-HD export.
        final Bitmap export = patternView.exportBitmap(true, false);
        assertEquals(export.getWidth(), saved.getWidth());
        assertEquals(export.getHeight(), saved.getHeight());
        assertTracked("SaveImage");
        assertEquals(activity.getString(R.string.image_saved), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveHdShowsTheOfferUntilTheHdPurchaseThenSavesTheHighResolutionExport() throws Exception {
        pick(R.string.share_button_save_hd);
        // Without the purchase nothing is written to MediaStore, and the promotion panel is shown
        // instead.
        assertNull(newest(IMAGES));
        assertTracked("SaveUltraHDPromptBuy");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.promotion_container).getVisibility());

        SubscriptionManager.hdSaveOwned = true;
        pick(R.string.share_button_save_hd);
        final Bitmap saved = decode(assertSavedToPictures(newest(IMAGES), "image/png"));
        // The HD export's shorter side is 2048 pixels.
        assertEquals(2048, Math.min(saved.getWidth(), saved.getHeight()));
        assertTracked("SaveUltraHD");

        // The HD export scales the tiles by the same factor as the image.
        final Bitmap plain = patternView.exportBitmap(false, false), hd = patternView.exportBitmap(false, true);
        // The expected HD tile width is the plain tile width times the ratio of the two export
        // widths, with 8 pixels of tolerance. For example, 100-pixel tiles in a 1000-pixel export
        // should become about 200 in a 2000-pixel one.
        assertEquals(tileWidth(plain) * hd.getWidth() / (double) plain.getWidth(), tileWidth(hd), 8);
    }

    /** The longest run of tile pixels in any row: a tile's width. */
    private static int tileWidth(final Bitmap export) {
        // One reusable buffer, which getPixels fills with a single scanline at a time.
        final int[] row = new int[export.getWidth()];
        int longest = 0;
        for (int y = 0; y < export.getHeight(); y++) {
            export.getPixels(row, 0, row.length, 0, y, row.length, 1);
            for (int x = 0, run = 0; x < row.length; x++) {
                // Alpha is masked off, so only the RGB must equal the tile colour, and any other
                // pixel ends the run. The longest run in any row is taken as one tile's width, so
                // tiles that touch horizontally would count as one.
                run = (row[x] & 0xFFFFFF) == 0x6D4C41 ? run + 1 : 0;
                longest = Math.max(longest, run);
            }
        }
        return longest;
    }

    @Test
    public void saveVideoRecordsTheCanvasBesideTheImages() throws Exception {
        final Size size = patternView.size();
        // Clearing the low bit rounds each side down to an even number, e.g. 1081 to 1080, as a
        // 4:2:0 frame needs.
        final int width = size.getWidth() & ~1;
        final int height = size.getHeight() & ~1;
        DeviceEncoder.install();
        final Uri videos = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        pick(R.string.share_button_save_video);

        // Recording runs on its own thread, then the toast is posted to the main thread.
        final String done = activity.getString(R.string.video_saved);
        // Polls for up to 30 seconds. It sleeps so the recording thread can progress, and idles so
        // the posted toast actually runs.
        for (long deadline = System.currentTimeMillis() + 30_000; !done.equals(ShadowToast.getTextOfLatestToast())
            && System.currentTimeMillis() < deadline; ) {
            Thread.sleep(50);
            idle();
        }
        final byte[] video = assertSavedToPictures(newest(videos), "video/mp4");
        // The expected length is VIDEO_FRAMES frames of width*height*3/2 bytes, the size of one
        // 4:2:0 YUV frame; e.g. 1080x1920 gives 3,110,400 bytes per frame.
        assertEquals(ImageSaver.VIDEO_FRAMES * width * height * 3 / 2, video.length);
        assertTracked("SaveVideo");
    }

    @Test
    public void setAsWallpaperGivesTheExportToWallpaperManager() {
        pick(R.string.set_as_wallpaper);

        // The shadow keeps the bitmap last set as the system wallpaper.
        final Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        final Bitmap export = patternView.exportBitmap(true, false);
        assertEquals(export.getWidth(), wallpaper.getWidth());
        assertEquals(export.getHeight(), wallpaper.getHeight());
        assertTracked("SetWallpaper");
    }

    @Test
    public void instagramAndMoreSendTheSavedImage() throws Exception {
        installInstagram();
        pick(R.string.share_instagram);
        final Intent instagram = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, instagram.getAction());
        assertEquals(activity.getString(R.string.instagram_app_id), instagram.getPackage());
        final Uri first = newest(IMAGES);
        // Sharing first saves the image, and the intent streams that newest MediaStore row.
        assertEquals(first, instagram.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(assertSavedToPictures(first, "image/png").length > 0);
        assertTracked("ShareInstagram");

        pick(R.string.share_button_more);
        final Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        final Intent more = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, more.getAction());
        // No package is set, so the chooser may offer any app that handles the send.
        assertNull(more.getPackage());
        assertEquals(newest(IMAGES), more.getParcelableExtra(Intent.EXTRA_STREAM));
        // The second share saved its own new row rather than reusing the first.
        assertFalse(first.equals(newest(IMAGES)));
        assertTracked("ShareMore");
    }

    @Test
    public void instagramIsListedOnlyWhenInstalled() {
        assertEquals(labels(R.string.share_button_save_video, R.string.share_button_save, R.string.share_button_save_hd,
            R.string.set_as_wallpaper, R.string.share_button_more), new ArrayList<>(openSheet().keySet()));
        // The sheet is dismissed and the looper drained before Instagram is installed and the
        // sheet is opened again.
        ShadowDialog.getLatestDialog().dismiss();
        idle();

        installInstagram();
        assertEquals(labels(R.string.share_button_save_video, R.string.share_button_save, R.string.share_button_save_hd,
            R.string.set_as_wallpaper, R.string.share_instagram, R.string.share_button_more), new ArrayList<>(openSheet().keySet()));
    }

    @Test
    public void theWatermarkIsDrawnUnlessAPurchaseRemovedIt() {
        final Bitmap plain = patternView.exportBitmap(false, false);
        // The watermark makes the flagged export differ. Either the watermark removal or an active
        // premium subscription, alone, makes it identical to the unflagged export.
        assertFalse(patternView.exportBitmap(true, false).sameAs(plain));
        SubscriptionManager.watermarkRemoval = true;
        assertTrue(patternView.exportBitmap(true, false).sameAs(plain));
        SubscriptionManager.watermarkRemoval = false;
        SubscriptionManager.premiumActive = true;
        assertTrue(patternView.exportBitmap(true, false).sameAs(plain));
    }

    @Test
    public void theHdExportScalesLargeScreensByOneAndAHalf() {
        // 512dp at xxxhdpi (4x) is 2048 pixels per side, and the HD export multiplies that by 1.5
        // to give 3072.
        RuntimeEnvironment.setQualifiers("w512dp-h512dp-xxxhdpi");
        Bitmap hd = patternView.exportBitmap(false, true);
        assertEquals(3072, hd.getWidth());
        assertEquals(3072, hd.getHeight());
    }
}
