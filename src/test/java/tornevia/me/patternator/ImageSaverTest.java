/*
 * Records a short video from a PatternCapture with native graphics. The test checks the order of
 * capture callbacks and the byte layout of the output file. The assertions show that
 * onEncoderReady comes first, then one nextFrame per requested frame. They also show that the 65
 * by 49 frames are cut down to 64 by 48 and that the file holds the YUV frames back to back.
 */
package tornevia.me.patternator;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Size;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageSaverTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void videoTakesOneFramePerCanvasFrameAtEvenSizeInYuv() throws Exception {
        final List<String> calls = new ArrayList<>();
        final ImageSaver.PatternCapture red = new ImageSaver.PatternCapture() {
            @Override
            public Bitmap nextFrame() {
                calls.add("frame");
                // Both sides are odd on purpose, so the even rounding can be seen in the frame
                // size.
                final Bitmap bitmap = Bitmap.createBitmap(65, 49, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.RED);
                return bitmap;
            }

            @Override
            public void onEncoderReady() {
                calls.add("ready");
            }

            @Override
            public Size size() {
                return new Size(65, 49);
            }
        };
        DeviceEncoder.install();
        final File file = folder.newFile("video.mp4");

        // Asks for four frames, matching the four nextFrame calls expected.
        ImageSaver.recordVideo(red, file, 4);

        assertEquals(List.of("ready", "frame", "frame", "frame", "frame"), calls);
        // Odd sizes round down to even; the encoder stand-in passes each I420 frame through and
        // ShadowMediaMuxer writes the samples as they come. Red is Y 82, U 90, V 240 in BT.601.
        final byte[] video = Files.readAllBytes(file.toPath());
        // 64 * 48 = 3072 luma bytes, plus two chroma planes of 768 bytes each: 4608 bytes per
        // frame.
        final int frameBytes = 64 * 48 * 3 / 2;
        assertEquals(4 * frameBytes, video.length);
        for (int frame = 0; frame < video.length; frame += frameBytes) {
            // Y starts each frame, U starts at 3072 and V at 3840; a tolerance of 1 allows for
            // rounding in the conversion.
            assertEquals(82, video[frame] & 0xff, 1);
            assertEquals(90, video[frame + 64 * 48] & 0xff, 1);
            assertEquals(240, video[frame + 64 * 48 * 5 / 4] & 0xff, 1);
        }
    }
}
