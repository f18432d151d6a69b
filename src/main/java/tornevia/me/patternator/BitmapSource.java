/*
 * Produces frames for a pattern, either from a still bitmap or from an animated Movie, each scaled
 * to fit a requested size. The two concrete subclasses, MovieSource and BitmapImageSource,
 * implement render, getDuration and getSize, and both pass their output through fitBitmap, which
 * draws the image centered in a new bitmap of the target size. Each instance also carries a Source
 * tag recording where the image came from. That tag is one of the Blank or Placeholder singletons,
 * or a UniqueSource whose equality depends only on its id.
 */
package tornevia.me.patternator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Movie;
import android.graphics.Paint;
import android.util.Size;

import java.util.Objects;

import logging.Logger;

public abstract class BitmapSource {
    final static public Companion Companion = new Companion();
    /**
     * Set once by the private constructor and exposed through getSource.
     */
    private final Source source;

    public abstract Bitmap render(int width, int height, int time);

    public abstract int getDuration();

    /**
     * Draws the bitmap scaled to fit inside the target size, keeping its aspect ratio, and centered
     * */
    protected final Bitmap fitBitmap(Bitmap bitmap, int targetWidth, int targetHeight) {
        // The result bitmap reuses the source bitmap's pixel config, so the output keeps the
        // input's format.
        Bitmap.Config bitmapConfig = bitmap.getConfig();
        if (targetWidth == 0 || targetHeight == 0) {
            Logger.LogLevel.log(Logger.instance, "BitmapSource", "Invalid target size " + targetWidth + "x" + targetHeight, null, 4, null);
        }
        Bitmap resultBitmap = Bitmap.createBitmap(targetWidth, targetHeight, bitmapConfig);

        float bitmapWidth = bitmap.getWidth();
        float bitmapHeight = bitmap.getHeight();
        Canvas canvas = new Canvas(resultBitmap);
        // Both axis ratios are computed and the smaller one wins, so the whole source fits. For a
        // 200x100 bitmap into 100x100, scale is 0.5 and heightScale is 1.0, so 0.5 is kept and top =
        // (100 - 50) / 2 = 25.
        float scale = targetWidth / bitmapWidth;
        float heightScale = targetHeight / bitmapHeight;
        float left, top;

        // When the height ratio is the smaller one, height is the limiting axis and the empty
        // space goes left and right. For a 100x200 bitmap into 100x100, scale drops from 1.0 to
        // 0.5 and left = (100 - 50) / 2 = 25.
        if (heightScale < scale) {
            scale = heightScale;
            left = (targetWidth - scale * bitmapWidth) / 2.0f;
            top = 0.0f;
        } else {
            left = 0.0f;
            top = (targetHeight - scale * bitmapHeight) / 2.0f;
        }

        Matrix matrix = new Matrix();
        // The order of these two calls matters: postTranslate followed by preScale builds
        // translate·scale, so points are scaled first and then shifted by left and top in target
        // pixels, not scaled pixels.
        matrix.postTranslate(left, top);
        matrix.preScale(scale, scale);
        Paint paint = new Paint();
        // Filtering smooths the pixels when the image is scaled up or down.
        paint.setFilterBitmap(true);
        canvas.drawBitmap(bitmap, matrix, paint);
        return resultBitmap;
    }

    public final Source getSource() {
        return this.source;
    }

    public abstract Size getSize();

    public static final class MovieSource extends BitmapSource {
        private final Movie movie;
        private final Size size;

        public MovieSource(Movie movie, Source source, Size size) {
            super(source);
            this.movie = movie;
            this.size = size;
        }

        @Override
        public Bitmap render(int width, int height, int time) {
            // Picks the animation frame at the given time before drawing, so render(w, h, t)
            // returns the frame at t.
            this.movie.setTime(time);
            // The frame is drawn at the movie's own size, with 480 used for any dimension the
            // movie reports as zero or less. fitBitmap then scales that frame to the requested
            // size.
            Bitmap resultBitmap = Bitmap.createBitmap((this.movie.width()>0 ? this.movie.width() : 480), (this.movie.height()>0 ? this.movie.height() : 480), Bitmap.Config.ARGB_8888);
            Canvas movieBitmapCanvas = new Canvas(resultBitmap);
            try {
                this.movie.draw(movieBitmapCanvas, 0.0f, 0.0f);
            }
            catch (Exception fail) {
                Logger.instance.info("BitmapSource", "Failed to draw animated image on canvas", fail);
            }
            return fitBitmap(resultBitmap, width, height);
        }

        @Override
        public int getDuration() {
            return this.movie.duration();
        }

        @Override
        public Size getSize() {
            // A size passed to the constructor takes precedence. With null, the movie's own width
            // and height are reported instead.
            Size size = this.size;
            if (size == null) {
                return new Size(this.movie.width(), this.movie.height());
            }
            return size;
        }
    }

    public static final class BitmapImageSource extends BitmapSource {
        private final Bitmap bitmap;

        public BitmapImageSource(Bitmap bitmap, Source source) {
            super(source);
            this.bitmap = bitmap;
        }

        @Override
        public Bitmap render(int width, int height, int time) {
            // With no bitmap, render returns a 1x1 transparent bitmap rather than null, so callers
            // always get a bitmap.
            Bitmap bm = this.bitmap != null ? fitBitmap(this.bitmap, width, height) : null;
            if (bm != null) {
                return bm;
            }
            return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }

        @Override
        public int getDuration() {
            // A still image reports a fixed 1000 whatever time is passed to render.
            return 1000;
        }

        @Override
        public Size getSize() {
            // -1x-1 is reported when there is no bitmap.
            return this.bitmap != null ? new Size(this.bitmap.getWidth(), this.bitmap.getHeight()) : new Size(-1, -1);
        }

        public final Bitmap getBitmap() {
            return this.bitmap;
        }
    }

    /**
     * Being private, this constructor restricts subclasses to the nested MovieSource and
     * BitmapImageSource.
     */
    private BitmapSource(Source source) {
        this.source = source;
    }

    public static final class Companion {
        private Companion() {
        }
    }

    public static abstract class Source {
        /**
         * The private constructor limits Source to the three nested kinds below.
         */
        private Source() {

        }

        public static final class Blank extends Source {
            public static final Blank instance = new Blank();

            private Blank() {
                super();
            }
        }

        public static final class Placeholder extends Source {
            public static final Placeholder instance = new Placeholder();

            private Placeholder() {
                super();
            }
        }

        public static final class UniqueSource extends Source {
            private final String uniqueId;
            private final String thumbnailUrl;

            public UniqueSource(String uniqueId, String thumbnailUrl) {
                super();
                this.uniqueId = uniqueId;
                this.thumbnailUrl = thumbnailUrl;
            }

            @Override
            public boolean equals(Object other) {
                // Anything that is not a UniqueSource is treated as null here. Only uniqueId is
                // compared and thumbnailUrl is ignored, so two sources with the same id but
                // different URLs are equal.
                UniqueSource otherSource = (UniqueSource)(other instanceof UniqueSource ? other : null);
                return Objects.equals(this.uniqueId, otherSource != null ? otherSource.uniqueId : null);
            }

            @Override
            public int hashCode() {
                // Hashes the same single field that equals compares, keeping equal sources in the
                // same hash bucket.
                return this.uniqueId.hashCode();
            }
        }
    }
}
