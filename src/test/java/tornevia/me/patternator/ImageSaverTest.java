package tornevia.me.patternator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaFormat;
import android.util.Size;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaCodec;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageSaverTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Stands in for the device's H.264 encoder: each frame it gets becomes one sample holding the
     * frame's byte count and its first Y, U and V bytes (I420 planes for a w x h frame).
     */
    static void installFakeEncoder(final int width, final int height) {
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(
            width * height * 3 / 2, 16, (in, out) -> {
                if (!in.hasRemaining()) {
                    return;
                }
                final int start = in.position();
                out.order(ByteOrder.BIG_ENDIAN).putInt(in.remaining());
                out.put(in.get(start));
                out.put(in.get(start + width * height));
                out.put(in.get(start + width * height * 5 / 4));
                in.position(in.limit());
            }));
    }

    /** The samples the fake encoder wrote: {byte count, Y, U, V} per frame. */
    static List<int[]> samples(final DataInputStream in) throws Exception {
        final List<int[]> samples = new ArrayList<>();
        while (in.available() > 0) {
            samples.add(new int[]{in.readInt(), in.readUnsignedByte(), in.readUnsignedByte(), in.readUnsignedByte()});
        }
        return samples;
    }

    @Test
    public void videoTakesOneFramePerCanvasFrameAtEvenSizeInYuv() throws Exception {
        final List<String> calls = new ArrayList<>();
        final ImageSaver.PatternCapture red = new ImageSaver.PatternCapture() {
            @Override
            public Bitmap nextFrame() {
                calls.add("frame");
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
        installFakeEncoder(64, 48);
        final File file = folder.newFile("video.mp4");

        ImageSaver.recordVideo(red, file, 4);

        assertEquals(List.of("ready", "frame", "frame", "frame", "frame"), calls);
        // Odd sizes round down to even; ShadowMediaMuxer writes the samples as they come, and
        // red is Y 82, U 90, V 240 in BT.601.
        final List<int[]> samples = samples(new DataInputStream(new FileInputStream(file)));
        assertEquals(4, samples.size());
        for (final int[] sample : samples) {
            assertEquals(64 * 48 * 3 / 2, sample[0]);
            assertEquals(82, sample[1], 1);
            assertEquals(90, sample[2], 1);
            assertEquals(240, sample[3], 1);
        }
    }

    @Test
    public void anEmptyCanvasIsNotRecorded() throws Exception {
        final ImageSaver.PatternCapture empty = new ImageSaver.PatternCapture() {
            @Override
            public Bitmap nextFrame() {
                throw new AssertionError("no frame expected");
            }

            @Override
            public void onEncoderReady() {
                throw new AssertionError("no encoder expected");
            }

            @Override
            public Size size() {
                return new Size(1, 0);
            }
        };
        final java.io.IOException e = assertThrows(java.io.IOException.class,
            () -> ImageSaver.recordVideo(empty, folder.newFile("none.mp4"), 4));
        assertTrue(e.getMessage().contains("nothing to record"));
    }
}
