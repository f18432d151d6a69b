package tornevia.me.patternator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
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
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import subscription.SubscriptionManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareActionsTest {
    private static final Uri IMAGES = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    private MainActivity activity;
    private PatternView patternView;

    @Before
    public void startApp() {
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
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the sheet with the share button; its rows by label, in order. */
    private Map<String, View> openSheet() {
        activity.findViewById(R.id.button_share).performClick();
        idle();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        final RecyclerView list = dialog.findViewById(R.id.recyclerView);
        final Map<String, View> rows = new LinkedHashMap<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            final View row = list.getChildAt(i);
            rows.put(((TextView) row.findViewById(R.id.textView)).getText().toString(), row);
        }
        return rows;
    }

    private void pick(final int label) {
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

    /** The next MediaStore insert into collection gets id 1; what is written to it lands here. */
    private ByteArrayOutputStream nextInsert(final Uri collection) {
        final ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        resolver.setNextDatabaseIdForInserts(0);
        shadowOf(activity.getApplication().getContentResolver()).setNextDatabaseIdForInserts(0);
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        resolver.registerOutputStream(Uri.withAppendedPath(collection, "1"), out);
        return out;
    }

    private List<ShadowContentResolver.InsertStatement> inserts() {
        return shadowOf(activity.getContentResolver()).getInsertStatements();
    }

    /** Checks the last insert went into collection, in Pictures/app name, with mimeType. */
    private void assertSavedToPictures(final Uri collection, final String mimeType) {
        final ShadowContentResolver.InsertStatement insert = inserts().get(inserts().size() - 1);
        assertEquals(collection, insert.getUri());
        final ContentValues values = insert.getContentValues();
        assertEquals(mimeType, values.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        assertEquals("Pictures/" + activity.getString(R.string.app_name), values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
    }

    private static Bitmap decode(final ByteArrayOutputStream out) {
        return BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size());
    }

    private static void assertTracked(final String event) {
        assertTrue(event, ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> log.msg.equals(event)));
    }

    private void installInstagram() {
        final PackageInfo instagram = new PackageInfo();
        instagram.packageName = activity.getString(R.string.instagram_app_id);
        shadowOf(activity.getPackageManager()).installPackage(instagram);
    }

    @Test
    public void saveWritesTheScreenSizedExportIntoPictures() {
        final ByteArrayOutputStream out = nextInsert(IMAGES);
        pick(R.string.share_button_save);

        assertSavedToPictures(IMAGES, "image/png");
        final Bitmap export = patternView.exportBitmap(true, false);
        final Bitmap saved = decode(out);
        assertEquals(export.getWidth(), saved.getWidth());
        assertEquals(export.getHeight(), saved.getHeight());
        assertTracked("SaveImage");
        assertEquals(activity.getString(R.string.image_saved), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveHdShowsTheOfferUntilTheHdPurchaseThenSavesTheHighResolutionExport() {
        pick(R.string.share_button_save_hd);
        assertTrue(inserts().isEmpty());
        assertTracked("SaveUltraHDPromptBuy");

        SubscriptionManager.hdSaveOwned = true;
        final ByteArrayOutputStream out = nextInsert(IMAGES);
        pick(R.string.share_button_save_hd);
        assertSavedToPictures(IMAGES, "image/png");
        final Bitmap saved = decode(out);
        assertEquals(2048, Math.min(saved.getWidth(), saved.getHeight()));
        assertTracked("SaveUltraHD");
    }

    @Test
    public void saveVideoRecordsTheCanvasBesideTheImages() throws Exception {
        final Size size = patternView.size();
        final int width = size.getWidth() & ~1;
        final int height = size.getHeight() & ~1;
        ImageSaverTest.installFakeEncoder(width, height);
        final ByteArrayOutputStream out = nextInsert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        pick(R.string.share_button_save_video);

        // Recording runs on its own thread; the insert is marked finished (IS_PENDING 0) last.
        final long deadline = System.currentTimeMillis() + 30_000;
        while (shadowOf(activity.getContentResolver()).getUpdateStatements().isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        Thread.sleep(100);
        idle();
        assertEquals(activity.getString(R.string.video_saved), ShadowToast.getTextOfLatestToast());
        assertSavedToPictures(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/mp4");
        final List<int[]> frames = ImageSaverTest.samples(new DataInputStream(new ByteArrayInputStream(out.toByteArray())));
        assertEquals(ImageSaver.VIDEO_FRAMES, frames.size());
        for (final int[] frame : frames) {
            assertEquals(width * height * 3 / 2, frame[0]);
        }
        assertTracked("SaveVideo");
    }

    @Test
    public void setAsWallpaperGivesTheExportToWallpaperManager() {
        pick(R.string.set_as_wallpaper);

        final Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        final Bitmap export = patternView.exportBitmap(true, false);
        assertEquals(export.getWidth(), wallpaper.getWidth());
        assertEquals(export.getHeight(), wallpaper.getHeight());
        assertTracked("SetWallpaper");
    }

    @Test
    public void instagramAndMoreSendTheSavedImage() {
        installInstagram();
        final Uri saved = Uri.withAppendedPath(IMAGES, "1");
        final ByteArrayOutputStream forInstagram = nextInsert(IMAGES);
        pick(R.string.share_instagram);
        final Intent instagram = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, instagram.getAction());
        assertEquals(activity.getString(R.string.instagram_app_id), instagram.getPackage());
        assertEquals(saved, instagram.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(forInstagram.size() > 0);
        assertTracked("ShareInstagram");

        final ByteArrayOutputStream forMore = nextInsert(IMAGES);
        pick(R.string.share_button_more);
        final Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        final Intent more = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, more.getAction());
        assertNull(more.getPackage());
        assertEquals(saved, more.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(forMore.size() > 0);
        assertTracked("ShareMore");
    }

    @Test
    public void instagramIsListedOnlyWhenInstalled() {
        assertEquals(labels(R.string.share_button_save_video, R.string.share_button_save, R.string.share_button_save_hd,
            R.string.set_as_wallpaper, R.string.share_button_more), new ArrayList<>(openSheet().keySet()));
        ShadowDialog.getLatestDialog().dismiss();
        idle();

        installInstagram();
        assertEquals(labels(R.string.share_button_save_video, R.string.share_button_save, R.string.share_button_save_hd,
            R.string.set_as_wallpaper, R.string.share_instagram, R.string.share_button_more), new ArrayList<>(openSheet().keySet()));
    }

    @Test
    public void theWatermarkIsDrawnUnlessAPurchaseRemovedIt() {
        final Bitmap plain = patternView.exportBitmap(false, false);
        assertFalse(patternView.exportBitmap(true, false).sameAs(plain));
        SubscriptionManager.watermarkRemoval = true;
        assertTrue(patternView.exportBitmap(true, false).sameAs(plain));
        SubscriptionManager.watermarkRemoval = false;
        SubscriptionManager.premiumActive = true;
        assertTrue(patternView.exportBitmap(true, false).sameAs(plain));
    }

    @Test
    public void theHdExportTakesTheShorterSideTo2048OrScalesLargeScreensByOneAndAHalf() {
        RuntimeEnvironment.setQualifiers("w360dp-h640dp-xxhdpi");
        Bitmap hd = patternView.exportBitmap(false, true);
        assertEquals(2048, hd.getWidth());
        assertEquals((int) (1920 * (2048f / 1080)), hd.getHeight());

        RuntimeEnvironment.setQualifiers("w512dp-h512dp-xxxhdpi");
        hd = patternView.exportBitmap(false, true);
        assertEquals(3072, hd.getWidth());
        assertEquals(3072, hd.getHeight());
    }
}
