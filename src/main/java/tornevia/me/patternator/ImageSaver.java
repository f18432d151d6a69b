/*
 * Saves exports into the shared media collections. publish creates the MediaStore entry, lets a
 * Writer fill it and deletes the entry if writing fails. saveImage writes a PNG straight through
 * publish, while saveVideo first records into a temporary cache file with recordVideo and then
 * copies that file through publish. recordVideo picks an AVC encoder, paces frames from the
 * PatternCapture at FRAME_RATE, converts each one with toYuv420, and keeps calling drain to move
 * encoded output into a MediaMuxer.
 */
package tornevia.me.patternator;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Size;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Writes exported patterns where the user's pictures go (MediaStore, Pictures/app name) and
 * records the canvas animation into an H.264 video saved beside them.
 */
public final class ImageSaver {

    /** What the video recorder reads from the canvas. */
    public interface PatternCapture {
        /** The canvas as it looks now. */
        Bitmap nextFrame();

        /** Called once the encoder runs, before the first frame: the animation restarts. */
        void onEncoderReady();

        /** The size frames come in; the video takes it, rounded down to even numbers. */
        Size size();
    }

    /** The canvas animates one frame per 100 ms, so the video takes a frame at the same pace. */
    static final int FRAME_RATE = 10;
    /** Three seconds: one loop of a 3 s animation. */
    static final int VIDEO_FRAMES = 30;

    private static final String VIDEO_MIME = MediaFormat.MIMETYPE_VIDEO_AVC;
    /**
     * Timeout in microseconds (10 ms) for dequeueing an input buffer, and for output buffers while
     * draining at end of stream.
     */
    private static final long TIMEOUT_US = 10_000;

    private ImageSaver() {
    }

    /**
     * Supplies the bytes of an entry, so publish alone handles creating, finishing and, on
     * failure, removing the MediaStore row.
     */
    private interface Writer {
        void write(OutputStream out) throws IOException;
    }

    /** Saves the bitmap as a PNG image and returns its content URI. */
    public static Uri saveImage(final Context context, final Bitmap bitmap) throws IOException {
        return publish(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "png", "image/png", out -> {
            // PNG is lossless, so the quality argument of 100 has no effect; a false return is
            // turned into an IOException, which makes publish delete the empty entry.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("PNG encoding failed");
            }
        });
    }

    /**
     * Records VIDEO_FRAMES frames of the animation into an MP4 video and returns its content URI.
     * It blocks for the length of the video: call it off the main thread, which keeps animating.
     */
    public static Uri saveVideo(final Context context, final PatternCapture capture) throws IOException {
        // The muxer needs a file path, so the video is first built in the app's cache and only
        // copied into MediaStore once complete.
        final File file = File.createTempFile("pattern", ".mp4", context.getCacheDir());
        try {
            recordVideo(capture, file, VIDEO_FRAMES);
            return publish(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "mp4", "video/mp4", out -> {
                try (InputStream in = new FileInputStream(file)) {
                    final byte[] buffer = new byte[64 * 1024];
                    // read returns -1 at the end of the file, which ends the copy; every chunk of
                    // up to 64 KiB is written as read.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            });
        } finally {
            // Runs on success and on failure, so no temporary video is left in the cache.
            file.delete();
        }
    }

    private static Uri publish(final Context context, final Uri collection, final String extension,
                               final String mimeType, final Writer writer) throws IOException {
        final ContentResolver resolver = context.getContentResolver();
        final String album = context.getString(R.string.app_name);
        // Named pattern_<current millis>.<extension>, so successive exports get distinct display
        // names.
        final String name = "pattern_" + System.currentTimeMillis() + "." + extension;
        final ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        if (Build.VERSION.SDK_INT >= 29) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + album);
            // IS_PENDING hides the entry from other apps until the content is written; it is
            // cleared further down.
            values.put(MediaStore.MediaColumns.IS_PENDING, 1);
        } else {
            // Before scoped storage the file path is given (WRITE_EXTERNAL_STORAGE).
            final File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), album);
            // On older versions the album directory must exist before DATA can point into it.
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            values.put(MediaStore.MediaColumns.DATA, new File(dir, name).getAbsolutePath());
        }
        final Uri uri = resolver.insert(collection, values);
        if (uri == null) {
            throw new IOException("MediaStore refused " + name);
        }
        try (OutputStream out = resolver.openOutputStream(uri)) {
            if (out == null) {
                throw new IOException("cannot open " + uri);
            }
            writer.write(out);
        } catch (IOException | RuntimeException e) {
            // A failed or partial write removes the row, so no broken entry stays in the gallery;
            // the original exception is then rethrown.
            resolver.delete(uri, null, null);
            throw e;
        }
        if (Build.VERSION.SDK_INT >= 29) {
            final ContentValues done = new ContentValues();
            done.put(MediaStore.MediaColumns.IS_PENDING, 0);
            // Publishing is the last step: only a fully written entry becomes visible.
            resolver.update(uri, done, null, null);
        }
        return uri;
    }

    /**
     * Encodes frameCount frames, one per 1/FRAME_RATE s, into file. It uses the first encoder
     * that takes planar or semi-planar YUV 4:2:0, or the platform's default AVC encoder.
     */
    static void recordVideo(final PatternCapture capture, final File file, final int frameCount) throws IOException {
        final Size size = capture.size();
        // Clearing the low bit rounds down to an even size, which 4:2:0 chroma halving needs. For
        // example, 1081 × 1921 becomes 1080 × 1920.
        final int width = size.getWidth() & ~1;
        final int height = size.getHeight() & ~1;

        String codecName = null;
        int colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
        for (final MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            // Once an encoder is chosen, codecName is non-null and every later codec is skipped;
            // the inner break only leaves the colour-format loop.
            if (codecName != null || !info.isEncoder() || !Arrays.asList(info.getSupportedTypes()).contains(VIDEO_MIME)) {
                continue;
            }
            for (final int format : info.getCapabilitiesForType(VIDEO_MIME).colorFormats) {
                if (format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar
                    || format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                    codecName = info.getName();
                    colorFormat = format;
                    break;
                }
            }
        }

        final MediaFormat format = MediaFormat.createVideoFormat(VIDEO_MIME, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
        // Bit rate is a fifth of pixels per second. For example, 1080 × 1920 at 10 fps gives
        // 1080·1920·10/5 = 4,147,200 bit/s.
        format.setInteger(MediaFormat.KEY_BIT_RATE, width * height * FRAME_RATE / 5);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        // A key frame every second.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);

        // Without a matching encoder, colorFormat keeps its planar default and the platform's
        // default AVC encoder is created.
        final MediaCodec codec = codecName != null ? MediaCodec.createByCodecName(codecName) : MediaCodec.createEncoderByType(VIDEO_MIME);
        MediaMuxer muxer = null;
        int track = -1;
        try {
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            muxer = new MediaMuxer(file.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // Called only after the encoder has started, so the animation restarts right before
            // the first frame is taken.
            capture.onEncoderReady();

            final boolean semiPlanar = colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
            final int[] argb = new int[width * height];
            // One frame of luma plus a quarter-size U plane and V plane. For example, 1080 × 1920
            // gives 2,073,600 + 1,036,800 = 3,110,400 bytes.
            final byte[] yuv = new byte[width * height * 3 / 2];
            final long frameNanos = 1_000_000_000L / FRAME_RATE;
            final long start = System.nanoTime();
            // The extra iteration at i == frameCount queues only the end-of-stream marker.
            for (int i = 0; i <= frameCount; i++) {
                int index;
                // While no input buffer is free, pending output is drained so the encoder can
                // release one.
                while ((index = codec.dequeueInputBuffer(TIMEOUT_US)) < 0) {
                    track = drain(codec, muxer, track, false);
                }
                // Frame i is stamped i/FRAME_RATE seconds. For example, frame 7 is at 700,000 µs,
                // and the end marker for 30 frames is at 3,000,000 µs.
                final long presentationUs = i * 1_000_000L / FRAME_RATE;
                if (i == frameCount) {
                    codec.queueInputBuffer(index, 0, 0, presentationUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    break;
                }
                // Frame i is taken at start + i frames, so the canvas animates in between.
                final long waitNanos = start + i * frameNanos - System.nanoTime();
                if (waitNanos > 0) {
                    try {
                        // The wait is split into milliseconds and leftover nanoseconds. For
                        // example, 123,456,789 ns sleeps 123 ms plus 456,789 ns.
                        Thread.sleep(waitNanos / 1_000_000L, (int) (waitNanos % 1_000_000L));
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        // The interrupt flag is restored, and InterruptedIOException lets callers
                        // handle the interruption as an IOException.
                        throw new InterruptedIOException("video recording interrupted");
                    }
                }
                Bitmap frame = capture.nextFrame();
                if (frame.getWidth() != width || frame.getHeight() != height) {
                    // Frames that do not match the even-rounded size are scaled to it, so
                    // getPixels fills exactly width × height pixels.
                    frame = Bitmap.createScaledBitmap(frame, width, height, true);
                }
                frame.getPixels(argb, 0, width, 0, 0, width, height);
                toYuv420(argb, width, height, semiPlanar, yuv);
                final ByteBuffer input = codec.getInputBuffer(index);
                input.clear();
                input.put(yuv);
                codec.queueInputBuffer(index, 0, yuv.length, presentationUs, 0);
                track = drain(codec, muxer, track, false);
            }
            // After the end-of-stream marker, output is drained until the encoder flags end of
            // stream.
            track = drain(codec, muxer, track, true);
        } finally {
            codec.stop();
            codec.release();
            if (muxer != null) {
                // The muxer is started only together with adding the track, so it is stopped only
                // when a track exists; releasing happens in every case.
                if (track >= 0) {
                    muxer.stop();
                }
                muxer.release();
            }
        }
    }

    /**
     * Moves the encoder's output into the muxer, which starts with the first output format. Until
     * the end of the stream it returns as soon as no output waits. Returns the muxer's track.
     */
    private static int drain(final MediaCodec codec, final MediaMuxer muxer, int track, final boolean endOfStream) {
        final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (true) {
            // Outside end of stream the poll does not wait. At end of stream each poll waits up to
            // TIMEOUT_US and the loop continues until the flag arrives.
            final int index = codec.dequeueOutputBuffer(info, endOfStream ? TIMEOUT_US : 0);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endOfStream) {
                    return track;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The first output format creates the single video track and starts the muxer;
                // sample data can only be written after this.
                track = muxer.addTrack(codec.getOutputFormat());
                muxer.start();
            } else if (index >= 0) {
                // Codec config data reaches the muxer through the output format.
                if (info.size > 0 && track >= 0 && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                    final ByteBuffer output = codec.getOutputBuffer(index);
                    output.position(info.offset);
                    output.limit(info.offset + info.size);
                    muxer.writeSampleData(track, output, info);
                }
                codec.releaseOutputBuffer(index, false);
                // The end-of-stream buffer is released before returning, so the encoder owns no
                // outstanding output.
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return track;
                }
            }
        }
    }

    /** BT.601 limited-range YUV 4:2:0: I420 (Y, U, V planes) or NV12 (Y, then interleaved U V). */
    private static void toYuv420(final int[] argb, final int width, final int height, final boolean semiPlanar, final byte[] yuv) {
        // Chroma is taken from the top-left pixel of each 2×2 block. u starts right after the luma
        // plane; in planar mode v starts a quarter frame later, while in semi-planar mode u
        // advances by two and v is never used.
        final int frameSize = width * height;
        int u = frameSize;
        int v = frameSize + frameSize / 4;
        for (int y = 0, p = 0; y < height; y++) {
            for (int x = 0; x < width; x++, p++) {
                final int r = (argb[p] >> 16) & 0xff;
                final int g = (argb[p] >> 8) & 0xff;
                final int b = argb[p] & 0xff;
                // Fixed-point coefficients scaled by 256, with +128 for rounding. For example,
                // white (255, 255, 255) gives 235 and black gives 16.
                yuv[p] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if ((y & 1) == 0 && (x & 1) == 0) {
                    // For grey pixels the colour terms cancel. For example, white gives (0 + 128
                    // >> 8) + 128 = 128 for both Cb and Cr.
                    final byte cb = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    final byte cr = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    yuv[u++] = cb;
                    if (semiPlanar) {
                        yuv[u++] = cr;
                    } else {
                        yuv[v++] = cr;
                    }
                }
            }
        }
    }
}
