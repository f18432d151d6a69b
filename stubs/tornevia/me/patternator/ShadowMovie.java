/*
 * Decodes the whole GIF up front into full-canvas ARGB bitmaps, one per frame, placing each at its
 * offset and applying its disposal before the next frame is drawn. It records each delay as the
 * GIF's hundredths of a second times 10, in milliseconds. Draw then picks the bitmap whose delay
 * span contains the time set.
 */
package tornevia.me.patternator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

/**
 * Stand-in for the device's animated-image decoder behind android.graphics.Movie, which decodes
 * nothing under Robolectric: a shadow that decodes GIFs with the JDK's reader (javax.imageio),
 * composes the frames and draws the frame for the time set. Registered in robolectric.properties
 * ({@code shadows=tornevia.me.patternator.ShadowMovie}).
 */
@Implements(Movie.class)
public class ShadowMovie {
    private final List<Bitmap> frames = new ArrayList<>();
    private final List<Integer> delays = new ArrayList<>();
    private int width;
    private int height;
    private int duration;
    private int time;

    @Implementation
    protected void __constructor__(long nativeMovie) {
    }

    @Implementation
    protected static Movie nativeDecodeStream(InputStream is) {
        try {
            return decode(is.readAllBytes());
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Frees nothing, because this shadow holds no native movie, whereas Android's version releases
     * the native one.
     */
    @Implementation
    protected static void nativeDestructor(long nativeMovie) {
    }

    private static Movie decode(byte[] data) throws IOException {
        ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(data));
        Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
        if (!readers.hasNext()) {
            return null;
        }
        ImageReader reader = readers.next();
        reader.setInput(in);
        int count = reader.getNumImages(true);
        if (count < 1) {
            return null;
        }
        Movie movie = ReflectionHelpers.callConstructor(Movie.class, ClassParameter.from(long.class, 1L));
        ShadowMovie shadow = Shadow.extract(movie);
        IIOMetadataNode screen = child(reader.getStreamMetadata() == null ? null
                : (IIOMetadataNode) reader.getStreamMetadata().getAsTree("javax_imageio_gif_stream_1.0"), "LogicalScreenDescriptor");
        shadow.width = screen != null ? Integer.parseInt(screen.getAttribute("logicalScreenWidth")) : reader.getWidth(0);
        shadow.height = screen != null ? Integer.parseInt(screen.getAttribute("logicalScreenHeight")) : reader.getHeight(0);
        BufferedImage canvas = new BufferedImage(shadow.width, shadow.height, BufferedImage.TYPE_INT_ARGB);
        for (int i = 0; i < count; i++) {
            BufferedImage frame = reader.read(i);
            IIOMetadataNode tree = (IIOMetadataNode) reader.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0");
            IIOMetadataNode descriptor = child(tree, "ImageDescriptor");
            IIOMetadataNode control = child(tree, "GraphicControlExtension");
            int left = descriptor != null ? Integer.parseInt(descriptor.getAttribute("imageLeftPosition")) : 0;
            int top = descriptor != null ? Integer.parseInt(descriptor.getAttribute("imageTopPosition")) : 0;
            BufferedImage before = copy(canvas);
            Graphics2D g = canvas.createGraphics();
            g.drawImage(frame, left, top, null);
            g.dispose();
            int[] pixels = canvas.getRGB(0, 0, shadow.width, shadow.height, null, 0, shadow.width);
            shadow.frames.add(Bitmap.createBitmap(pixels, shadow.width, shadow.height, Bitmap.Config.ARGB_8888));
            int delay = control != null ? Integer.parseInt(control.getAttribute("delayTime")) * 10 : 0;
            shadow.delays.add(delay);
            shadow.duration += delay;
            String disposal = control != null ? control.getAttribute("disposalMethod") : "none";
            if (disposal.equals("restoreToBackgroundColor")) {
                Graphics2D clear = canvas.createGraphics();
                clear.setComposite(java.awt.AlphaComposite.Clear);
                clear.fillRect(left, top, frame.getWidth(), frame.getHeight());
                clear.dispose();
            } else if (disposal.equals("restoreToPrevious")) {
                canvas = before;
            }
        }
        reader.dispose();
        return movie;
    }

    private static BufferedImage copy(BufferedImage image) {
        BufferedImage copy = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
        copy.setData(image.getData());
        return copy;
    }

    private static IIOMetadataNode child(IIOMetadataNode node, String name) {
        if (node == null) {
            return null;
        }
        for (int i = 0; i < node.getLength(); i++) {
            if (node.item(i).getNodeName().equals(name)) {
                return (IIOMetadataNode) node.item(i);
            }
        }
        return null;
    }

    @Implementation
    protected int width() {
        return width;
    }

    @Implementation
    protected int height() {
        return height;
    }

    @Implementation
    protected int duration() {
        return duration;
    }

    @Implementation
    protected boolean setTime(int relativeMilliseconds) {
        time = relativeMilliseconds;
        return true;
    }

    /** Draws the frame shown at the time set (looping over the duration). */
    @Implementation
    protected void draw(Canvas canvas, float x, float y) {
        canvas.drawBitmap(currentFrame(), x, y, null);
    }

    /** The frame at the time set; the first frame for a still image. */
    private Bitmap currentFrame() {
        // With delays 100 and 50 the duration is 150. Time 170 folds to 20, which falls inside the
        // first delay, so frame 0 is shown. Time 120 leaves 20 after the first delay and −30 after
        // the second, so frame 1 is shown.
        int t = duration > 0 ? Math.floorMod(time, duration) : 0;
        for (int i = 0; i < frames.size(); i++) {
            t -= delays.get(i);
            if (t < 0) {
                return frames.get(i);
            }
        }
        return frames.get(frames.size() - 1);
    }
}
