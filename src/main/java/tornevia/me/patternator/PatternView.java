/*
 * Draws a repeating grid of bitmap tiles from a PatternImageStore, placed by the values of a
 * PatternModel: scale, spacing, grid rotation, per-tile angle, shear, flips, jitter and an
 * animated offset. Pinch and twist gestures go through a ScaleGestureDetector and a
 * RotationGestureDetector and write new values into the model. The listener installed by
 * setPatternParameters reacts to model changes by laying out again or rescaling. Per-cell random
 * jitter and flip values live in 41x41 grids that are saved through SavedState and re-rolled on
 * each animation frame, which the store's update signal drives. exportBitmap draws the same tiles
 * into a bitmap the size of the display, optionally enlarged and watermarked.
 */
package tornevia.me.patternator;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import subscription.SubscriptionManager;
import app.ui2.GlobalSettings;
import app.ui2.InstallInfo;
import app.ui2.PatternPreset;
import events.PatternEvent;
import logging.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Random;

@SuppressWarnings( {"WeakerAccess"})
public class PatternView extends View implements RotationGestureDetector.RotationListener,
    ImageSaver.PatternCapture {

    // Records which gesture claimed the current touch sequence. onTouchEvent resets it to NONE on
    // ACTION_DOWN and sets it at most once per sequence, so a pinch and a twist cannot both change
    // the model in one sequence.
    private enum GestureState {NONE, SCALE, ROTATION}

    // Colour painted under the tiles by fillBackground, in both onDraw and exportBitmap. It is set
    // through the setBackgroundColor override, not through the View background.
    private int backgroundColor;

    // Supplies the image sources, the rendered frames checked in onDraw, the scale at which
    // previews are rendered, and the update signal that drives animation frames.
    private app.ui.PatternImageStore patternImages;
    private PatternModel   patternParameters;

    private ScaleGestureDetector scaleDetector;
    // Product of every pinch factor since onScaleBegin. scaling turns true once this product
    // leaves the band 0.95 to 1.05.
    private float                scaleFactor;
    private boolean              scaling;
    // minScale and maxScale bound the tile scale that the model's 0..1 scale value maps onto.
    // fitScaleToWidth recomputes both from the view width on the first layout.
    private float                minScale        = 0.4f;
    // Grids are indexed [x + 20][y + 20] by drawTiles, which only reads indexes 0 to 39.
    private float[][]            rotationJitter  = new float[41][41];
    private float[][]            scaleJitter     = new float[41][41];
    private boolean[][]          flipX           = new boolean[41][41];
    private boolean[][]          flipY           = new boolean[41][41];
    // Pixel size of one tile after scaling. It stays 0 until updateTileSize runs with an image and
    // a positive scale.
    private int                  tileWidth       = 0;
    private int                  tileHeight      = 0;
    // Measured size from onMeasure. drawTiles centres tile (0,0) on it, and exportBitmap offsets
    // its canvas by the difference from the export size.
    private int                  viewWidth;
    private int                  viewHeight;
    // Model rotation captured at ACTION_DOWN. onRotate offsets this base by the gesture's total
    // angle, so a twist moves the pattern relative to where the gesture began instead of adding up
    // per event.
    private double               rotationAngle   = 0;
    private float                maxScale        = 5.0f;
    private RotationGestureDetector rotationDetector;
    private GestureState            gestureState;

    // Decoded once in init and drawn only in debug builds, as an alpha mask over the finished
    // pattern.
    private Bitmap maskBitmap;
    private Paint  maskPaint;
    private float animationOffset = 0;


    // The store is created before init, because nothing in init depends on it and later callbacks
    // expect it to be present.
    public PatternView( final Context context, final AttributeSet attrs) {
        super(context, attrs);

        patternImages = new app.ui.PatternImageStore();
        init(attrs, 0);
    }

    // Obtains and recycles the styled attributes without reading any of them, loads the mask,
    // zeroes every jitter and flip cell and creates both gesture detectors.
    private void init( final AttributeSet attrs, final int defStyle) {
        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.PatternView, defStyle, 0);

        maskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mask_iphone_5);

        a.recycle();

        resetJitter();

        this.scaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
        this.rotationDetector = new RotationGestureDetector(this);

        this.gestureState = GestureState.NONE;
    }

    // Maps the 0..1 model scale linearly onto minScale..maxScale and multiplies the image size by
    // it. For example, min 0.4, max 5 and value 0.5 give 0.4 + 0.5 * 4.6 = 2.7, so a 100x80 image
    // gives 270x216 tiles.
    private void updateTileSize( final BitmapSource image) {

        if (image.getSize().getWidth() < 0 || image.getSize().getHeight() < 0)
            return;

        // The getScale value is a 0..1 fraction between minScale and maxScale. With min 0.5 and
        // max 5, a value of 1/9 gives scale 1.0, so tiles keep the image's pixel size.
        final float scale = (float) (minScale + patternParameters.getScale() * (maxScale - minScale));
        tileWidth = (int) (scale * image.getSize().getWidth());
        tileHeight = (int) (scale * image.getSize().getHeight());
        // The store renders the tiles at this same scale, also when the value itself did not change.
        patternImages.setScale(scale);
    }

    // Recomputes the tile size from the first image source. When there is no model or the scale is
    // 0 or below, the tile size keeps its previous value, which is 0 before the first successful
    // call.
    private void updateTileSizeFromParameters() {
        if (patternParameters == null)
            return;

        // do something only if we have some scale already specified
        if (patternParameters.getScale() <= 0.0)
            return;

        // Cleared first so previews are rendered again at the new scale instead of reused at the
        // old one.
        patternImages.clearCache();
        try {
            // iterator().next() throws NoSuchElementException on an empty source list, which the
            // catch below turns into a no-op.
            final BitmapSource image = patternImages.getSources().iterator().next();
            updateTileSize(image);
        }
        catch (final NoSuchElementException e) {
            // no patternImages
        }
    }

    // Uses a fresh Random each call and gives every cell an independent horizontal and vertical
    // coin flip.
    private void randomizeFlips() {
        final boolean flipRandom = patternParameters.isFlipRandom();

        final Random random = new Random();
        for (int y = 0; y < 41; y++) {
            for (int x = 0; x < 41; x++) {
                if (flipRandom) {
                    flipX[x][y] = random.nextBoolean();
                    flipY[x][y] = random.nextBoolean();
                }
            }
        }
    }

    // Each cell gets (r - 0.5) * 0.5 * angle with r in [0, 1), a value within plus or minus a
    // quarter of the jitter angle. drawTiles adds it to the tile angle, counted in turns. For
    // example, a jitter angle of 0.4 gives up to plus or minus 0.1 turn, which is 36 degrees.
    private void randomizeRotationJitter() {
        final float angle = (float) patternParameters.getJitterAngle();

        final Random random = new Random();
        for (int y = 0; y < 41; y++) {
            for (int x = 0; x < 41; x++) {
                rotationJitter[x][y] = (angle == 0) ? 0 : 0.5f * (random.nextFloat() - 0.5f) * angle;
            }
        }
    }

    // Fills the scale jitter grid with one random factor per cell, using a fresh Random.
    private void randomizeScaleJitter() {
        final float jitterSize = (float) patternParameters.getJitterSize();

        final Random random = new Random();
        for (int y = 0; y < 41; y++) {
            for (int x = 0; x < 41; x++) {
                // Jitter lies in [1 - jitterSize/2, 1 + jitterSize/2). Size 0 stores 0, not 1, and
                // drawTiles skips scaling when it reads 0.
                scaleJitter[x][y] = (jitterSize == 0) ? 0 : 1 + (random.nextFloat() - 0.5f) * jitterSize;
            }
        }
    }

    // Derives the scale bounds from the view width and the first image's width. The largest tile
    // spans the full width and the smallest a tenth of it. The model scale is then set so that
    // tiles are width/5 wide. For example, a width of 1000 and an image 400 wide give min 0.25,
    // max 2.5 and target 0.5, so the value is (0.5 - 0.25) / 2.25, about 0.111.
    private void fitScaleToWidth(final int width) {

        if (patternImages.getSources().size() == 0) {
            Logger.warn("Ptrntr.PatternView", "resetting scale without images");
            if (patternParameters != null)
                patternParameters.setScale(0);
            return;
        }

        final BitmapSource image = patternImages.getSources().get(0);
        final Size size = image.getSize();
        minScale = (float) width / size.getWidth() / 5.0f / 2.0f;
        maxScale = (float) width / size.getWidth();
        // this calculated scale gives width suited for 5x column grid
        final float scale = (float) (width / 5) / size.getWidth();
        final float sr = (scale - minScale) / (maxScale - minScale);
        patternParameters.setScale(sr);
    }

    // Runs when the model's scale changes. It pushes the mapped scale into the store, then
    // recomputes the tile size, which sets the store scale again through updateTileSize when the
    // value is positive.
    private void updateScaleFromParameters() {
        final float sr = (float) patternParameters.getScale();
        patternImages.setScale((float) (minScale + sr * (maxScale - minScale)));
        updateTileSizeFromParameters();

        requestLayout();
    }

    // Decodes the watermark on each call and scales it to a third of the canvas width. It is
    // placed in the bottom-right corner with a margin of 5% of the smaller canvas side. For
    // example, a 1080x1920 canvas gives a watermark 360 pixels wide and a margin of 54.
    private void drawWatermark(final Canvas canvas) {
        // Watermark Drawable
        final Bitmap watermark = BitmapFactory.decodeResource(getResources(), R.drawable.watermark);

        final float scale_factor = canvas.getWidth() / 3.0f / watermark.getWidth();
        final float watermark_height = watermark.getHeight() * scale_factor;
        final float watermark_width = watermark.getWidth() * scale_factor;

        final float wm_padding = Math.min(
            canvas.getWidth() - canvas.getWidth() * 0.95f,
            canvas.getHeight() - canvas.getHeight() * 0.95f
        );

       final  Matrix watermarkTransform = new Matrix();
        watermarkTransform.setScale(scale_factor, scale_factor);
        watermarkTransform.postTranslate(
            canvas.getWidth() - watermark_width - wm_padding,
            canvas.getHeight() - watermark_height - wm_padding
        );

        canvas.drawBitmap(watermark, watermarkTransform, new Paint());
    }

    // Moves the animated parameter linearly from startValue toward endValue over 10 * amplitude
    // frames, then wraps back to the start. For example, amplitude 3 gives 30 frames, and frame 15
    // sets the midpoint. The last frame sets 29/30 of the way, so endValue itself is never set.
    private void applyAnimation( final PatternPreset.Animation animation) {
        final int   length_frames = (int) (10 * animation.amplitude);
        final float value = animation.startValue + animationOffset * (animation.endValue - animation.startValue) / length_frames;

        switch (animation.type) {
            // Angle turns each tile; SpinRotation turns the whole grid.
            case Angle:
                patternParameters.setAngle(value);
                break;

            case SpinRotation:
                patternParameters.setRotation(value);
                break;

            case OffsetX:
                patternParameters.setOffsetX(value);
                break;

            case OffsetY:
                patternParameters.setOffsetY(value);
                break;

            case ShearVertical:
                patternParameters.setShearY(value);
                break;

            default:
                Logger.error("Ptrntr.PatternView", String.format("Unsupported animation %s", animation.type));
        }

        // Jitter and flips are re-rolled every animated frame, so jittered or randomly flipped
        // tiles change from frame to frame.
        randomizeFlips();
        randomizeRotationJitter();
        randomizeScaleJitter();

        // animationOffset cycles through 0 .. length_frames - 1 as a float.
        animationOffset = (animationOffset + 1) % length_frames;
    }

    // Called for each update of the store's signal. The view is invalidated even when there is no
    // animation, so newly rendered frames still appear.
    private void onAnimationFrame( final PatternEvent event) {
        final PatternPreset.Animation animation = patternParameters.getAnimation();
        if (animation != null)
            applyAnimation(animation);

        invalidate();
    }

    // In debug-pattern mode, fills the axis-aligned bounds of the transformed tile, but only for
    // the cell whose x and y equal the row and col asked for. mapRect returns the bounding box, so
    // a rotated tile shows as a larger upright rectangle.
    private void drawDebugRect(
        final Canvas canvas,
        final int row,
        final int col,
        final int colorId,
        final int x,
        final int y,
        final Matrix transform,
        final int tile_width,
        final int tile_height
    ) {
        if (!GlobalSettings.getSharedInstance().isDebugPatternEnabled())
            return;

        if (x != row || y != col)
            return;

        final Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(ContextCompat.getColor(getContext(), colorId));

        final RectF rect = new RectF(0f, 0f, tile_width, tile_height);
        transform.mapRect(rect);

        canvas.drawRect(rect, paint);
    }

    // In debug-pattern mode, writes the cell coordinates, the tile angle in turns and H or V for
    // flips. The text goes at the top-left of the bounds of the transformed upper-left quarter of
    // the tile.
    private void drawTileLabel(final Canvas canvas, int x, int y, final Matrix transform, final int tile_width,
            final int tile_height, final float rotation, final boolean flip_x, final boolean flip_y) {
        if (!GlobalSettings.getSharedInstance().isDebugPatternEnabled())
            return;

        final TextPaint paint = new TextPaint();
        paint.setAntiAlias(true);
        paint.setTextSize(15 * getResources().getDisplayMetrics().density);
        paint.setColor(0xff_ff_ff_ff);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);

        final String text = String.format("%dx%d, %.2f\n%s %s", x, y, rotation, flip_x ? "H" : "", flip_y ? "V" : "");

        final RectF rect = new RectF(0f, 0f, tile_width / 2.0f, tile_height / 2.0f);
        transform.mapRect(rect);

        int          text_width = (int) paint.measureText(text);
        StaticLayout layout     = new StaticLayout(
            text,
            paint,
            text_width,
            Layout.Alignment.ALIGN_NORMAL,
            1.0f,
            0.0f,
            false
        );


        canvas.save();
        canvas.translate(rect.left, rect.top);
        layout.draw(canvas);
        canvas.restore();
    }

    // Draws a 40x40 grid of cells with x and y running from -20 to 19. Each cell's matrix is built
    // in a fixed order: rotate about the tile centre, flip, jitter scale about the centre, move to
    // its lattice position, then centre on the view. Each post call applies after the earlier
    // ones, so reordering them would flip or scale about the wrong point.
    private void drawTiles( final Canvas canvas) {

        final Matrix transform = new Matrix();

        if (patternImages.getSources().size() <= 0)
            return;

        final int rows = 40;
        final int cols = 40;

        for (int x = -cols / 2; x < cols / 2; x++) {
            for (int y = -rows / 2; y < rows / 2; y++) {

                final int rowI = x + rows / 2;
                final int colI = y + cols / 2;

                // rowI and colI are 0..39 and index both the jitter grids and the image choice.
                final int    imageIndex = tileIndex(rowI, colI);
                final float  aspect = (float) tileWidth / tileHeight;

                transform.reset();

                // calculate tile transform for current tile position
                final double angle = patternParameters.getAngle() + rotationJitter[rowI][colI];
                // The angle is in turns, offset by half a turn. A value of 0.5 gives 0 degrees,
                // 0.25 gives -90 degrees and 0 gives -180 degrees.
                transform.postRotate(
                    (float) Math.toDegrees(2 * Math.PI * angle - Math.PI),
                    tileWidth / 2.0f,
                    tileHeight / 2.0f
                );

                boolean flip_x = false;
                boolean flip_y = false;
                if (patternParameters.isFlipRandom()) {

                    // Mirroring about x = 0 moves the tile into negative x, and the translate by
                    // tileWidth brings it back into place. This works because the rotation above
                    // kept the tile centred at half its size.
                    if (flipX[rowI][colI]) {
                        flip_x = true;
                        transform.postScale(-1, 1);
                        transform.postTranslate(tileWidth, 0);
                    }

                    if (flipY[rowI][colI]) {
                        flip_y = true;
                        transform.postScale(1, -1);
                        transform.postTranslate(0, tileHeight);
                    }
                }
                else {
                    // (x & 1) == 0 picks even cells for negative x as well, since in two's
                    // complement -2 & 1 is 0 and -1 & 1 is 1.
                    if (patternParameters.isFlipH() && (x & 1) == 0) {
                        flip_x = true;
                        transform.postScale(-1, 1);
                        transform.postTranslate(tileWidth, 0);
                    }

                    if (patternParameters.isFlipV() && (y & 1) == 0) {
                        flip_y = true;
                        transform.postScale(1, -1);
                        transform.postTranslate(0, tileHeight);
                    }
                }

                float jitter = scaleJitter[rowI][colI];
                if (jitter != 0) {
                    transform.postScale(jitter, jitter);
                    // Scaling happens about the origin. Shifting by (1 - jitter)/2 of the tile
                    // keeps the tile centre fixed: a jitter of 0.8 shifts by 10% of the tile size.
                    float mp = (1-jitter) / 2.0f;
                    transform.postTranslate(mp * tileWidth, mp * tileHeight);
                }

                // Spacing 0..1 maps to 0.25 .. 3.6 tile sizes between neighbours. For example, 0.5
                // gives 0.25 + 0.5 * 3.35 = 1.925 tile widths.
                float span_h = (float) (0.25 + patternParameters.getSpacingX() * (4.0 - 0.65)) * tileWidth;
                float span_v = (float) (0.25 + patternParameters.getSpacingY() * (4.0 - 0.65)) * tileHeight;
                // Shear 0.5 gives none. The 0..1 range maps onto -1..1.
                float shear_h = (float) (patternParameters.getShearX() - 0.5) * 2.0f;
                float shear_v = (float) (patternParameters.getShearY() - 0.5) * 2.0f;
                // A rotation value of 0.5 gives no grid rotation. A value of 0 gives +90°, and 1
                // gives -90°.
                final double grid_rot = -(patternParameters.getRotation() - 0.5) * Math.PI;
                // Rotates the lattice step vectors by grid_rot. The aspect terms scale the cross
                // components by the tile aspect. With grid_rot 0 this reduces to tile_x = x *
                // span_h and tile_y = y * span_v.
                double tile_x = x * span_h * Math.cos(grid_rot) + y * span_v * Math.sin(grid_rot) * aspect;
                double tile_y =
                    -x * span_h * Math.sin(grid_rot) / aspect + y * span_v * Math.cos(grid_rot);
                // both shears use the unsheared position
                final double sheared_x = tile_x + shear_h * tile_y * aspect / 2.0;
                tile_y += shear_v * tile_x / aspect / 2.0;
                tile_x = sheared_x;


                // OffsetX shifts along x by offsetX tile widths. Every other animation type, not
                // just OffsetY, adds an offsetY shift along y. With reverse set, even rows or
                // columns move the opposite way, so neighbours slide past each other.
                final PatternPreset.Animation animation = patternParameters.getAnimation();
                if (animation != null) {
                    if (animation.type == PatternPreset.Animation.AnimationType.OffsetX) {
                        double offset = patternParameters.getOffsetX() * tileWidth;
                        if (animation.reverse && (y & 1) == 0)
                            offset = -offset;

                        tile_x += offset;
                    }
                    else {
                        double offset = patternParameters.getOffsetY() * tileHeight;
                        if (animation.reverse && (x & 1) == 0)
                            offset = -offset;

                        tile_y += offset;
                    }
                }
                transform.postTranslate((float) tile_x, (float) tile_y);
                // Tile (0,0) is centred on the measured view size, not on the canvas size.
                // exportBitmap shifts the larger export canvas to match.
                transform.postTranslate((viewWidth - tileWidth) / 2.0f, (viewHeight - tileHeight) / 2.0f);

                // Debug fills mark the centre cell (0,0) and the cells (19,19) and (-19,-19).
                drawDebugRectCenter(canvas, x, y, transform, tileWidth, tileHeight);
                drawDebugRectBottomRight(canvas, x, y, transform, tileWidth, tileHeight);
                drawDebugRectTopLeft(canvas, x, y, transform, tileWidth, tileHeight);

                // Every cell draws the store's preview of the source chosen by tileIndex, with no
                // paint.
                Bitmap bitmap = patternImages.renderPreview(patternImages.getSources().get(imageIndex));
                canvas.drawBitmap(bitmap, transform, null);

                drawTileLabel(canvas, x, y, transform, tileWidth, tileHeight, (float) angle, flip_x, flip_y);
            }
        }
    }

    // Picks a source so that images repeat in a near-square block, with rowSize =
    // round(sqrt(count)). For example, 4 images give rowSize 2, and cell (3,1) gives (1*2 % 4) + 3
    // % 2 = 3. drawTiles only calls this after finding a non-empty list, so count is at least 1.
    private int tileIndex(final int x, final int y) {
        int count    = patternImages.getSources().size();
        int rowSize  = (int) Math.round(Math.sqrt(count));
        int rowIndex = y * rowSize % count;
        int colIndex = x % rowSize;
        return (rowIndex + colIndex) % count;
    }


    // Carries the four jitter and flip grids across instance-state saving. The parcel holds the
    // super state, the rotation grid, the scale grid, flipX and flipY, and the Parcel constructor
    // reads them back in that same order.
    private static class SavedState extends BaseSavedState {
        private float[][] rotationJitter;
        private float[][] scaleJitter;
        private boolean[][] flipX;
        private boolean[][] flipY;

        @SuppressWarnings( "MismatchedReadAndWriteOfArray" )
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel( final Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray( final int size) {
                return new SavedState[size];
            }
        };

        /**
         * Reads a row count, then for each row its length followed by one int per cell, with
         * non-zero meaning true. This mirrors writeBooleanGrid, so rows of different lengths
         * round-trip.
         */
        private boolean[][] readBooleanGrid(final Parcel in ) {
            final int num_rows = in.readInt();
            final List<boolean[]> rows = new ArrayList<>(num_rows);
            for (int i = 0; i < num_rows; i++) {
                final int num_cols  = in.readInt();
                final boolean[] row  = new boolean[num_cols];
                for (int j = 0; j < num_cols; j++)
                    row[j] = in.readInt() != 0;

                rows.add(row);
            }
            return rows.toArray(new boolean[0][0]);
        }

        /**
         * Reads a row count, then one length-prefixed array per row as written by writeFloatArray.
         */
        private float[][] readFloatGrid(final Parcel in) {
            final int num_rows = in.readInt();
            final List<float[]> rows = new ArrayList<>(num_rows);
            for (int i = 0; i < num_rows; i++) {
                rows.add(in.createFloatArray());
            }
            return rows.toArray(new float[0][0]);
        }

        private void writeBooleanGrid(final Parcel out, final boolean[][] grid) {
            out.writeInt(grid.length);
            for (final boolean[] row : grid) {
                out.writeInt(row.length);
                for (final boolean element : row)
                    out.writeInt(element ? 1 : 0);
            }
        }

        private void writeFloatGrid(final Parcel out, final float[][] grid) {
            out.writeInt(grid.length);
            for (final float[] row : grid)
                out.writeFloatArray(row);
        }

        @Override
        public void writeToParcel(final Parcel out, final int flags)
        {
            // The super state is written first because the Parcel constructor consumes it first
            // through super(in).
            super.writeToParcel(out, flags);

            writeFloatGrid(out, rotationJitter);
            writeFloatGrid(out, scaleJitter);
            writeBooleanGrid(out, flipX);
            writeBooleanGrid(out, flipY);
        }

        /**
         * Keeps references to the arrays passed in. No copy is made here.
         */
        SavedState(
            final Parcelable superState,
            final float[][]  rotationJitter,
            final float[][]  scaleJitter,
            final boolean[][] flipX,
            final boolean[][] flipY
        ) {
            super(superState);
            this.rotationJitter = rotationJitter;
            this.scaleJitter    = scaleJitter;
            this.flipX = flipX;
            this.flipY = flipY;
        }

        private SavedState( final Parcel in) {
            super(in);
            rotationJitter = readFloatGrid(in);
            scaleJitter    = readFloatGrid(in);
            flipX = readBooleanGrid(in);
            flipY = readBooleanGrid(in);
        }

        float[][] getRotationJitter() {
            return rotationJitter;
        }

        float[][] getScaleJitter() {
            return scaleJitter;
        }

        boolean[][] getFlipX() {
            return flipX;
        }

        boolean[][] getFlipY() {
            return flipY;
        }
    }


    // After this, drawTiles adds no rotation jitter, skips jitter scaling because every cell is 0,
    // and flips nothing randomly.
    public void resetJitter() {
        for (final float[] aRotationJitter : rotationJitter)
            Arrays.fill(aRotationJitter, 0);

        for (final float[] aScaleJitter : scaleJitter)
            Arrays.fill(aScaleJitter, 0);

        for (final boolean[] aFlipX : flipX)
            Arrays.fill(aFlipX, false);

        for (final boolean[] aFlipY : flipY)
            Arrays.fill(aFlipY, false);
    }

    // Passes the image to the store and asks for a new layout so sizes can follow the new image.
    public void addPatternImage( final BitmapSource patternImage) {
        this.patternImages.setSource(patternImage);
        requestLayout();
    }

    // Renders the whole view, as it stands, into a new ARGB bitmap of the view's current size
    // through draw, for the capture interface.
    @Override
    public Bitmap nextFrame() {
        Bitmap                bmp   = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas                canvas = new Canvas(bmp);
        draw(canvas);

        return bmp;
    }

    @Override
    public void onRotate( final RotationGestureDetector detector) {

        if (this.gestureState == GestureState.SCALE)
            return;

        // Converts the gesture degrees into turns. For example, a 90 degree twist is pi/2 radians,
        // or 0.25 turn, so the rotation becomes the base minus 0.25.
        final double angle = this.rotationAngle - Math.toRadians(detector.getAngle()) / 2 / Math.PI;
        patternParameters.setRotation(angle);
        invalidate();
    }

    @Override
    public void onEncoderReady() {
        patternImages.stop();
        patternImages.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        patternImages.start();
        patternImages.getUpdatedSignal().observe((AppCompatActivity) getContext(), event -> onAnimationFrame( event));
    }

    @Override
    protected void onDetachedFromWindow() {
        // The store stops while the view is off screen.
        patternImages.stop();
        // onAttachedToWindow observes again, so a reattached view drives one frame per update.
        patternImages.getUpdatedSignal().removeObservers((AppCompatActivity) getContext());
        super.onDetachedFromWindow();
    }

    // Debug fill for cell (0,0).
    private void drawDebugRectCenter(
        final Canvas canvas,
        final int x,
        final int y,
        final Matrix transform,
        final int tile_width,
        final int tile_height
    ) {
        drawDebugRect(canvas, 0, 0, R.color.colorAccent, x, y, transform, tile_width, tile_height);
    }

    // Debug fill for cell (19,19), near the grid's last cells.
    private void drawDebugRectBottomRight(
        final Canvas canvas,
        final int x,
        final int y,
        final Matrix transform,
        final int tile_width,
        final int tile_height
    ) {
        drawDebugRect(canvas, 19, 19, R.color.colorDebugBottomRight, x, y, transform, tile_width, tile_height);

    }

    // Debug fill for cell (-19,-19), near the grid's first cells.
    private void drawDebugRectTopLeft(
        final Canvas canvas,
        final int x,
        final int y,
        final Matrix transform,
        final int tile_width,
        final int tile_height
    ) {
        drawDebugRect(canvas, -19, -19, R.color.color_debug_top_left, x, y, transform, tile_width, tile_height);
    }

    private void fillBackground(final Canvas canvas) {
        canvas.drawColor(backgroundColor);
    }

    // When the store reports a rendered-frame list that is empty, nothing is drawn at all, not
    // even the background. A null list still draws.
    @Override protected void onDraw( final Canvas canvas) {
        super.onDraw(canvas);

        final List<Bitmap> frames = patternImages.getRenderedFrames().getValue();
        if (frames != null && frames.size() == 0)
            return;

        fillBackground(canvas);
        drawTiles(canvas);

        if (InstallInfo.DEBUG) {
            if (maskBitmap != null) {
                if (maskPaint == null) {
                    maskPaint = new Paint();
                    // DST_IN keeps the already drawn pattern only where the mask is opaque.
                    maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                    maskPaint.setColor(0xFFFFFFFF);
                }

                // The mask is drawn unscaled at the padding offset.
                canvas.drawBitmap(maskBitmap, getPaddingLeft(), getPaddingTop(), maskPaint);
            }
        }
    }

    @Override protected void onLayout( final boolean changed, final int left, final int top, final int right, final int bottom) {
        // Read before super.onLayout, so only the first layout after attaching fits the scale to
        // the width. Later layouts keep the scale the user chose.
        final boolean firstLayout = !isLaidOut();
        super.onLayout(changed, left, top, right, bottom);
        final int viewWidth  = right - left;
        if (firstLayout) {
            fitScaleToWidth(viewWidth);
            updateTileSizeFromParameters();
        }
    }

    // The measured size is stored for centring in drawTiles and for the export offset.
    @Override protected void onMeasure( final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    // Any state that is not SavedState goes straight to the superclass. Otherwise the grids are
    // replaced by the restored arrays.
    @Override protected void onRestoreInstanceState( final Parcelable state) {
        if (! (state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        final SavedState savedState = (SavedState)state;
        super.onRestoreInstanceState(savedState.getSuperState());
        rotationJitter = savedState.getRotationJitter();
        scaleJitter = savedState.getScaleJitter();
        flipX = savedState.getFlipX();
        flipY = savedState.getFlipY();
    }

    // When the superclass has no state to save, nothing is saved, including the grids.
    @Override protected Parcelable onSaveInstanceState() {

        final Parcelable superState = super.onSaveInstanceState();
        if (superState != null)
            return new SavedState(superState, rotationJitter, scaleJitter, flipX, flipY);
        else
            return null;
    }

    // Both detectors see every event. The first one to become active claims the sequence, and
    // rotation is checked first, so it wins when both start on the same event. The method returns
    // true so the view keeps receiving the whole sequence.
    @Override public boolean onTouchEvent( final MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.rotationAngle = patternParameters.getRotation();
            this.gestureState = GestureState.NONE;
        }
        this.scaleDetector.onTouchEvent(event);
        this.rotationDetector.onTouchEvent(event);

        if (this.gestureState == GestureState.NONE) {
            if (this.rotationDetector.isRotating()) {
                this.gestureState = GestureState.ROTATION;
            } else if (this.scaleDetector.isInProgress()) {
                this.gestureState = GestureState.SCALE;
            }
        }

        return true;
    }

    // Stores the colour for fillBackground instead of setting a View background, and posts the
    // redraw to the view's message queue.
    @Override public void setBackgroundColor( final int color) {
        backgroundColor = color;
        post(this::invalidate);
    }

    @Override
    public Size size() {
        return new Size(getWidth(), getHeight());
    }

    // The store is cleared first, so a null list leaves the view with no sources. No new layout is
    // requested here.
    public void setPatternImages( final ArrayList<BitmapSource> patternImages) {
        this.patternImages.clearSources();
        if (patternImages != null) {
            this.patternImages.clearSources();
            this.patternImages.setSources(patternImages.toArray(new BitmapSource[0]));
        }
    }

    // Adds a listener to the given model. Most changes only request layout. Scale changes rescale
    // images and tiles, and jitter or random-flip changes re-roll their grid before the layout
    // request.
    public void setPatternParameters( final PatternModel patternParameters) {
        this.patternParameters = patternParameters;
        patternParameters.addListener(
            new PatternModel.PatternListener() {
                @Override
                public void onRotationChanged( final PatternModel sender, final double oldVal, final double newVal) {
                    relayout();
                }

                @Override
                public void onSpacingXChanged( final PatternModel sender, final double oldVal, final double newVal) {
                    relayout();
                }

                @Override
                public void onSpacingYChanged( final PatternModel sender, final double oldVal, final double newVal) {
                    relayout();
                }

                @Override
                public void onAngleChanged( final PatternModel sender, final double oldVal, final double newVal) {
                    relayout();
                }

                @Override
                public void onShearXChanged( final PatternModel sender, final double oldVal, final double newVal) {
                    relayout();
                }

                @Override
                public void onShearYChanged( final PatternModel sender, final double oldVal, final double newVal) {
                    relayout();
                }

                @Override
                public void onOffsetXChanged( final PatternModel sender, final double oldVal, final double newVal) {
                    relayout();
                }

                @Override
                public void onOffsetYChanged( final PatternModel sender, final double oldVal, final double newVal) {
                    relayout();
                }

                @Override
                public void onScaleChanged( final PatternModel sender, final double oldVal, final double newVal) {
                    // A scale change rescales the images and tile sizes rather than only laying
                    // out again.
                    updateScaleFromParameters();
                }

                @Override
                public void onJitterAngleChanged( final PatternModel sender, final double oldVal, final double newVal) {
                    randomizeRotationJitter();
                    relayout();
                }

                @Override
                public void onJitterSizeChanged( final PatternModel sender, final double oldVal, final double newVal) {
                    randomizeScaleJitter();
                    relayout();
                }

                @Override
                public void onFlipRandomChanged( final PatternModel sender, final boolean flipRandom) {
                    // Flips are only randomized when random flips are on. Otherwise the grids keep their
                    // previous values.
                    randomizeFlips();
                    relayout();
                }

                @Override
                public void onFlipHChanged( final PatternModel sender, final boolean flip) {
                    relayout();
                }

                @Override
                public void onFlipVChanged( final PatternModel sender, final boolean flip) {
                    relayout();
                }
            }
        );
    }

    // Every geometry change from the model goes through here as a layout request.
    private void relayout() {
        this.requestLayout();
    }

    // The export is sized from the default display's pixel metrics, not from the view, so it can
    // be larger than what is shown on screen.
    public Bitmap exportBitmap( final boolean watermark, final boolean highDpi) {

        final DisplayMetrics metrics = new DisplayMetrics();
        ((Activity)getContext()).getWindowManager()
                                .getDefaultDisplay()
                                .getMetrics(metrics)
        ;

        final int width = metrics.widthPixels;
        final int height = metrics.heightPixels;
        final double scale = this.patternParameters.getScale();

        float scaleFactor = 1;
        if (highDpi) {
            // Enlarges the export so its shorter display side reaches 2048 pixels. For example,
            // 1080x1920 gives max(1.896, 1.067) = 1.896, so the export is 2048x3640. If both sides
            // are already 2048 or more, 1.5 is used instead.
            scaleFactor = Math.max(
                2048.0f / metrics.widthPixels,
                2048.0f / metrics.heightPixels
            );

            if (scaleFactor <= 1) {
                scaleFactor = 1.5f;
            }

            // The tile scale that the value stands for, not the 0..1 value itself, grows by the
            // factor. It is set only for this export and restored below. An exception in between
            // would leave it scaled.
            final double tileScale = (minScale + scale * (maxScale - minScale)) * scaleFactor;
            // Maps the enlarged tile scale back to a model value, which can go above 1. For
            // example, min 0.25, max 2.5 and value 0.111 give a tile scale of 0.5 * 1.896 = 0.948,
            // so the value becomes (0.948 - 0.25) / 2.25, about 0.31.
            this.patternParameters.setScale((tileScale - minScale) / (maxScale - minScale));
        }

        int exportWidth = (int) (width * scaleFactor);
        int exportHeight = (int) (height * scaleFactor);

        final Bitmap bitmap = Bitmap.createBitmap(
            exportWidth,
            exportHeight,
            Bitmap.Config.ARGB_8888
        );

        final Canvas canvas = new Canvas(bitmap);
        this.fillBackground(canvas);
        // drawTiles centres the pattern on the view; the shift centres it on the export.
        canvas.save();
        // For example, a 2048x3640 export of a 1080x1800 view shifts the tiles by 484 and 920.
        canvas.translate((exportWidth - viewWidth) / 2.0f, (exportHeight - viewHeight) / 2.0f);
        this.drawTiles(canvas);
        canvas.restore();

        if (watermark) {
            // The watermark is drawn after restore, so it is placed on the full export canvas. It
            // is skipped when either subscription flag is set.
            if ( !SubscriptionManager.watermarkRemoval && !SubscriptionManager.premiumActive ) {
                drawWatermark(canvas);
            }
        }

        // Restores the model scale the caller had before the export.
        this.patternParameters.setScale(scale);

        return bitmap;
    }

    // Turns pinches into model scale changes unless a twist owns the sequence.
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale( final ScaleGestureDetector detector) {
            if (gestureState == GestureState.ROTATION)
                return false;

            final float factor = detector.getScaleFactor();
            scaleFactor = scaleFactor * factor;

            // ignore small pinches until scaling has actually started
            if (!scaling && scaleFactor < 1.05 && scaleFactor > 0.95)
                return false;

            scaling = true;
            // The factor is squared, so a 1.1 pinch step multiplies the value by 1.21. A value of
            // exactly 0 cannot grow by multiplication, so values under 0.01 snap to 0 while
            // shrinking, and growing from 0 restarts at 0.01.
            double scale = patternParameters.getScale() * factor * factor;
            if (scale < 0.01 && factor < 1.0f) {
                scale = 0.0;
            }
            else if (scale == 0.0 && factor > 1.0f) {
                scale = 0.01;
            }

            // A slight overshoot past 0..1 is allowed during the gesture. onScaleEnd clamps it
            // back into range.
            final double clamped = Math.max(-0.05, Math.min(1.05, scale));
            patternParameters.setScale(clamped);
            invalidate();
            return true;
        }

        @Override
        public boolean onScaleBegin( final ScaleGestureDetector detector) {
            // Each pinch starts with no accumulated factor and must pass the 5% dead band again.
            scaleFactor = 1.0f;
            scaling = false;
            return true;
        }

        @Override
        public void onScaleEnd( final ScaleGestureDetector detector) {
            // Pulls any overshoot back into 0..1 once the pinch ends, unless a twist owned the
            // sequence.
            if (gestureState != GestureState.ROTATION) {
                final double clamped = Math.max(0.0, Math.min(1.0, patternParameters.getScale()));
                patternParameters.setScale(clamped);
                invalidate();
            }
        }
    }
}
