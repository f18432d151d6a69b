/*
 * Sizes each encoder buffer as width × height × 3 / 2 bytes, so a 1080×1920 display gives
 * 3,110,400.
 */
package tornevia.me.patternator;

import android.content.res.Resources;
import android.media.MediaFormat;
import android.util.DisplayMetrics;

import org.robolectric.shadows.ShadowMediaCodec;

/**
 * Stand-in for the device's H.264 encoder, which Robolectric does not have: an AVC "encoder" whose
 * samples are the YUV 4:2:0 frames it is given, unchanged, one sample per frame. Its buffers hold
 * a full-screen frame of this device's display. The host installs it before the app starts.
 */
public final class DeviceEncoder {
    private DeviceEncoder() {
    }

    public static void install() {
        final DisplayMetrics screen = Resources.getSystem().getDisplayMetrics();
        final int frameBytes = screen.widthPixels * screen.heightPixels * 3 / 2;
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC,
            new ShadowMediaCodec.CodecConfig(frameBytes, frameBytes, (in, out) -> out.put(in)));
    }
}
