/*
 * Launches MainActivity against a local sticker server with DeviceEncoder installed, writes a
 * screenshot of the whole window, and checks that the pattern canvas shows tiles. Preferences must
 * be written before the activity is built. The looper is advanced alongside real time so
 * background loads can post their results before the screenshot is taken.
 */
package tornevia.me.patternator;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import app.ui2.GlobalSettings;
import giphy.stickers.LocalStickerServer;

/**
 * The start (README): launches MainActivity in Robolectric with the sticker API and the device's
 * video encoder stand-ins in place, and writes the main screen to target/main-screen.png.
 * Run: mvn -B test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {
    @Test
    public void start() throws Exception {
        LocalStickerServer server = LocalStickerServer.start();
        DeviceEncoder.install();
        try {
            // commit() writes synchronously, so the activity sees the local server URL and client
            // id as soon as it starts.
            RuntimeEnvironment.getApplication().getSharedPreferences(GlobalSettings.PREFERENCES, 0).edit()
                    .putString(GlobalSettings.KEY_STICKER_API_URL, server.getBaseUrl())
                    .putString(GlobalSettings.KEY_CLIENT_ID, "example-key")
                    .commit();
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Twenty rounds of a 50 ms real sleep plus 50 ms of looper time give about a second
            // for the sticker server to answer and for its results to be posted.
            for (int i = 0; i < 20; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }

            View screen = activity.getWindow().getDecorView();
            // The decor view is drawn into a bitmap of its own size, so the shot covers the whole
            // window.
            Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(shot));
            File png = new File("target/main-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Main screen written to " + png.getAbsolutePath());

            // The default pattern's tiles are pattern10's colour.
            View canvas = activity.findViewById(R.id.pattern_view);
            int[] at = new int[2];
            // The canvas's position in the window offsets the sampled region within the
            // screenshot.
            canvas.getLocationInWindow(at);
            int tiles = 0;
            // Every fourth pixel in each direction is sampled, and more than 100 matches of the
            // tile colour count as tiles drawn.
            for (int y = at[1]; y < at[1] + canvas.getHeight(); y += 4)
                for (int x = at[0]; x < at[0] + canvas.getWidth(); x += 4)
                    if ((shot.getPixel(x, y) & 0xFFFFFF) == 0x6D4C41)
                        tiles++;
            assertTrue("no pattern tiles on the main screen", tiles > 100);
        } finally {
            // The server is stopped even if a step or the assertion fails.
            server.stop();
        }
    }
}
