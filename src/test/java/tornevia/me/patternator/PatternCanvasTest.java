/*
 * Launches MainActivity before each test and drives its PatternView, the view's model, its image
 * store and the edit panels. The model and store are private fields of the view, read by
 * reflection. Drawing is captured by calling onDraw with Recorder, a Canvas that keeps the
 * background colour and every tile's bitmap and matrix. idle advances the main looper's clock by
 * 50 ms. waitFor also sleeps in real time, so the store's pool threads can render while their
 * results are delivered on the main looper. The tests cover the default layout, animation, jitter
 * across recreation, pinch and twist gestures, presets, the palette and each editor.
 */
package tornevia.me.patternator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Movie;
import android.graphics.Paint;
import android.os.Looper;
import android.util.Size;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import app.ui2.GlobalSettings;
import app.ui2.PatternPreset;
import editor.EditOperationsFragment;

/** Jobs 1-5 through MainActivity: the canvas, its gestures and its panels. */
@RunWith(RobolectricTestRunner.class)
public class PatternCanvasTest {
    /**
     * Kept so tests can recreate the activity and close can take it through the rest of its
     * lifecycle.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private PatternView view;

    /** Records what the canvas draws: the background and each tile's bitmap and matrix. */
    static final class Recorder extends Canvas {
        /**
         * Stays null when onDraw never calls drawColor.
         */
        Integer background;
        final List<Bitmap> bitmaps = new ArrayList<>();
        final List<float[]> matrices = new ArrayList<>();

        @Override public void drawColor(int color) {
            background = color;
        }

        /**
         * Only this drawBitmap overload is recorded; tiles drawn through other overloads would be
         * missed.
         */
        @Override public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
            // The values are copied at draw time, so any later change to the matrix does not alter
            // the record.
            final float[] v = new float[9];
            matrix.getValues(v);
            bitmaps.add(bitmap);
            matrices.add(v);
        }

        /** Translation of the tile at grid cell (x, y), x and y in -20..19. */
        float[] at(int x, int y) {
            // Tiles are drawn column by column in a 40 by 40 grid. For example, cell (0, 0) is
            // entry 820 and cell (1, 0) is entry 860.
            final float[] v = matrices.get((x + 20) * 40 + y + 20);
            return new float[] {v[Matrix.MTRANS_X], v[Matrix.MTRANS_Y]};
        }
    }

    static Recorder draw(PatternView view) {
        final Recorder canvas = new Recorder();
        view.onDraw(canvas);
        return canvas;
    }

    static PatternModel model(PatternView view) throws Exception {
        final Field field = PatternView.class.getDeclaredField("patternParameters");
        field.setAccessible(true);
        return (PatternModel) field.get(view);
    }

    static void idle() {
        // Runs main-looper tasks due within the next 50 ms of the fake clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Lets the image store's pool tick in real time until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 50 ms, about ten seconds of real time, before the final assertion
        // fails.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Before
    public void launch() {
        // setup runs create, start, resume and makes the view visible, so the view has its
        // laid-out size.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        view = activity.findViewById(R.id.pattern_view);
        idle();
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    /**
     * Clicks a toolbar button and returns the fragment that now fills the edit pager.
     */
    private Fragment panel(int button) {
        activity.findViewById(button).performClick();
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.editOperation_pager);
    }

    @Test
    public void startDrawsDefaultPatternAndAnimatesThroughImageStore() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof PatternatorApplication);
        assertNotNull(GlobalSettings.getSharedInstance());

        // The first layout fits five tiles across the canvas, from the preset image.
        final Recorder canvas = draw(view);
        // 1600 bitmaps make the 40 by 40 grid of tiles.
        assertEquals(1600, canvas.bitmaps.size());
        final int tile = canvas.bitmaps.get(0).getWidth();
        assertEquals(view.getWidth() / 5.0, tile, 1.0);
        final float[] centre = canvas.at(0, 0);
        // Cell (0, 0) is placed so the tile's middle is at the middle of the view.
        assertEquals((view.getWidth() - tile) / 2f, centre[0], 1f);
        assertEquals((view.getHeight() - tile) / 2f, centre[1], 1f);

        // The store renders frames on its pool and publishes them; each update is one frame.
        final Field field = PatternView.class.getDeclaredField("patternImages");
        field.setAccessible(true);
        final app.ui.PatternImageStore store = (app.ui.PatternImageStore) field.get(view);
        final int[] updates = {0};
        // Counts every publication of the store's updated signal.
        store.getUpdatedSignal().observeForever(event -> updates[0]++);
        model(view).setAnimation(PatternPreset.PRESETS[3].animation);   // Vertigo: turns the grid
        final double turn = model(view).getRotation();
        waitFor(() -> updates[0] >= 3);
        assertEquals(tile, store.getRenderedFrames().getValue().get(0).getWidth());
        // After three updates, the rendered frame is one tile wide and the animation has changed
        // the rotation.
        assertNotEquals(turn, model(view).getRotation(), 1e-9);

        // A still GIF lasts no time at all; the store goes on publishing its one frame.
        final ByteArrayOutputStream gif = new ByteArrayOutputStream();
        // An 8 by 8 GIF written by ImageIO decodes to a Movie with zero duration.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "gif", gif);
        final Movie still = Movie.decodeStream(new ByteArrayInputStream(gif.toByteArray()));
        assertEquals(0, still.duration());
        store.setSource(new BitmapSource.MovieSource(still, new BitmapSource.Source.UniqueSource("still", "u"), new Size(8, 8)));
        final int seen = updates[0];
        // Three more updates must arrive: a zero-length source may not stop the store from
        // publishing.
        waitFor(() -> updates[0] >= seen + 3);
    }

    /**
     * Builds a touch event with one finger per (x, y) pair, with pointer ids 0, 1 and so on and a
     * down time of 0.
     */
    private static MotionEvent touch(long time, int action, float... xy) {
        final int count = xy.length / 2;
        final MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        final MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(0, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0,
            InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    /** Two fingers at +-r around the centre, at the given angles (degrees) in turn. */
    private void twoFingers(float[] radii, float[] angles) {
        final float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
        // The pointer index 1 is shifted into the action bits, so the second finger is the one
        // going down or up.
        final int second = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        final int lift = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        long t = 0;
        float[] xy = null;
        for (int i = 0; i < radii.length; i++) {
            final double a = Math.toRadians(angles[i]);
            // The two fingers stand opposite each other through the centre, 2r apart, along the
            // given angle.
            final float dx = (float) (radii[i] * Math.cos(a)), dy = (float) (radii[i] * Math.sin(a));
            xy = new float[] {cx - dx, cy - dy, cx + dx, cy + dy};
            if (i == 0) {
                // The first step puts one finger down and then the second; later steps only move
                // both.
                view.dispatchTouchEvent(touch(t += 20, MotionEvent.ACTION_DOWN, xy[0], xy[1]));
                view.dispatchTouchEvent(touch(t += 20, second, xy));
            } else {
                view.dispatchTouchEvent(touch(t += 20, MotionEvent.ACTION_MOVE, xy));
            }
        }
        // Lifts the second finger, then the first, then lets the view handle what it posted.
        view.dispatchTouchEvent(touch(t += 20, lift, xy));
        view.dispatchTouchEvent(touch(t + 20, MotionEvent.ACTION_UP, xy[0], xy[1]));
        idle();
    }

    @Test
    public void jitterSurvivesRecreationPinchSizesTilesTwistTurnsGrid() throws Exception {
        // Jitter and random flips are rolled by the model; recreation keeps the rolled grids.
        model(view).setFlipRandom(true);
        model(view).setJitterSize(0.5);
        model(view).setJitterAngle(0.5);
        final Recorder before = draw(view);
        // recreate destroys and rebuilds the activity, so the view must be looked up again.
        controller.recreate();
        activity = controller.get();
        view = activity.findViewById(R.id.pattern_view);
        idle();
        final Recorder after = draw(view);
        assertTrue(model(view).isFlipRandom());
        assertEquals(before.bitmaps.get(0).getWidth(), after.bitmaps.get(0).getWidth());
        for (int i = 0; i < before.matrices.size(); i++)
            assertTrue("tile " + i, Arrays.equals(before.matrices.get(i), after.matrices.get(i)));

        final PatternModel model = model(view);
        final double size = model.getScale();
        final int tile = after.bitmaps.get(0).getWidth();
        // The finger spread grows from 200 to 440 pixels at a fixed angle, which must enlarge the
        // scale by more than half.
        twoFingers(new float[] {100, 130, 170, 220}, new float[] {0, 0, 0, 0});
        assertTrue(model.getScale() > size * 1.5);
        assertTrue(draw(view).bitmaps.get(0).getWidth() > tile * 1.2);
        assertEquals(0.5, model.getRotation(), 0);   // a pinch does not turn the grid

        // A 90 degree clockwise twist adds a quarter to the turn value: the grid turns 45 degrees.
        model.setFlipRandom(false);
        // With jitter off, tile positions follow the grid's turn alone.
        model.setJitterSize(0);
        model.setJitterAngle(0);
        twoFingers(new float[] {100, 100, 100, 100}, new float[] {0, 30, 60, 90});
        assertEquals(0.75, model.getRotation(), 1e-6);
        final Recorder canvas = draw(view);
        // The direction from cell (0, 0) to its right neighbour is the grid's turn.
        final float[] centre = canvas.at(0, 0), right = canvas.at(1, 0);
        assertEquals(45, Math.toDegrees(Math.atan2(right[1] - centre[1], right[0] - centre[0])), 0.5);
    }

    private View presetButton(RecyclerView grid, int position) {
        // Scrolling first is needed, since the lookup only finds holders of laid-out positions.
        grid.scrollToPosition(position);
        idle();
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void presetSetsModelRedrawsAndAnimates() throws Exception {
        // The layouts panel's root view is the preset grid.
        final RecyclerView grid = (RecyclerView) panel(R.id.button_layouts).getView();
        final PatternModel model = model(view);
        final Recorder still = draw(view);

        final PatternPreset ziggi = PatternPreset.PRESETS[12];
        final View ziggiButton = presetButton(grid, 12);
        ziggiButton.performClick();
        // Preset fields fill differently named model values: base sizes set the spacing, the
        // origin sets the shear, density sets the angle and jitter x and y set jitter size and
        // angle.
        assertEquals(ziggi.baseWidth, model.getSpacingX(), 0);
        assertEquals(ziggi.baseHeight, model.getSpacingY(), 0);
        assertEquals(ziggi.originX, model.getShearX(), 0);
        assertEquals(ziggi.originY, model.getShearY(), 0);
        assertEquals(ziggi.density, model.getAngle(), 0);
        assertEquals(ziggi.jitterX, model.getJitterSize(), 0);
        assertEquals(ziggi.jitterY, model.getJitterAngle(), 0);
        assertTrue(model.isFlipV());
        assertFalse(model.isFlipH() || model.isFlipRandom());
        assertTrue(ziggiButton.findViewById(R.id.selectedOverlay).isSelected());
        // Entry 900 is cell (2, 0); its matrix must change once the preset is applied.
        assertFalse(Arrays.equals(still.matrices.get(900), draw(view).matrices.get(900)));

        // A holder reused for another preset drops the highlight; the selected preset keeps it.
        final PatternAdapter adapter = (PatternAdapter) grid.getAdapter();
        final PatternAdapter.PrefViewHolder holder = (PatternAdapter.PrefViewHolder) grid.getChildViewHolder(ziggiButton);
        // Binding the same holder to position 0 clears the highlight, and binding it back to 12
        // restores it.
        adapter.onBindViewHolder(holder, 0);
        assertFalse(ziggiButton.findViewById(R.id.selectedOverlay).isSelected());
        adapter.onBindViewHolder(holder, 12);
        assertTrue(ziggiButton.findViewById(R.id.selectedOverlay).isSelected());

        // Sisyphus slides columns up and down, one step each store update.
        final PatternPreset sisyphus = PatternPreset.PRESETS[4];
        presetButton(grid, 4).performClick();
        assertSame(sisyphus.animation, model.getAnimation());
        assertTrue(model.isFlipV() && !model.isFlipRandom());
        assertFalse(ziggiButton.findViewById(R.id.selectedOverlay).isSelected());
        final double offset = model.getOffsetY();
        waitFor(() -> model.getOffsetY() != offset);
        // One update moves the offset by a hundredth of the animation's range, so the distance
        // moved must be a whole number of such steps.
        final double step = (sisyphus.animation.endValue - sisyphus.animation.startValue) / 100;
        final double frames = (model.getOffsetY() - sisyphus.animation.startValue) / step;
        assertEquals(Math.rint(frames), frames, 1e-3);
        // Even columns move against odd ones, by the offset in tile heights.
        final Recorder moving = draw(view);
        final float[] a = moving.at(0, 0), b = moving.at(1, 0), c = moving.at(2, 0);
        // 2b - a - c cancels any straight slope across the three columns and leaves four times the
        // alternating shift; the tolerance is 3 pixels.
        assertEquals(model.getOffsetY() * moving.bitmaps.get(0).getHeight(), (2 * b[1] - a[1] - c[1]) / 4, 3.0);

        // The next preset starts from the model's start values, not where the animation was.
        presetButton(grid, 0).performClick();
        // Applying preset 0 resets the offset and rotation rather than keeping the animated
        // values.
        assertEquals(0, model.getOffsetY(), 0);
        assertEquals(0.5, model.getRotation(), 0);
    }

    @Test
    public void paletteShowsSectionsFollowsScrollAndSetsBackground() {
        final View panel = panel(R.id.button_colors).getView();
        final RecyclerView list = panel.findViewById(R.id.color_recycler_view);
        final TextView title = panel.findViewById(R.id.color_title);
        // The list holds 46 items after the suggested swatches, so the count minus 46 is where the
        // sections begin.
        final int suggested = list.getAdapter().getItemCount() - 46;
        assertTrue(suggested > 0);
        final int column = list.getChildAt(0).getWidth();

        // The first visible column is at position 2k after scrolling k and a half columns.
        final String[] names = {"Pastel", "Red", "Green"};
        final int[] inside = {suggested + 3, suggested + 8, suggested + 23};
        int scrolled = 0;
        for (int i = 0; i < names.length; i++) {
            // Items fill two per column, so position p is in column p / 2. Scrolling to that
            // column plus half a column makes it the first visible one, whose section names the
            // title.
            final int target = (inside[i] / 2) * column + column / 2;
            list.scrollBy(target - scrolled, 0);
            scrolled = target;
            assertEquals(names[i], title.getText().toString());
        }
        list.scrollBy(-scrolled, 0);
        // Scrolling back to the start shows the first section's title again.
        assertEquals("Suggested", title.getText().toString());

        // The first red is at suggested + 6.
        list.scrollBy((suggested + 6) / 2 * column, 0);
        idle();
        list.findViewHolderForAdapterPosition(suggested + 6).itemView.performClick();
        idle();
        // The clicked swatch's colour becomes the canvas background drawn by onDraw.
        assertEquals(Integer.valueOf(0xFFFFCDD2), draw(view).background);

        // A tap between a data change and the next layout has no position and picks nothing.
        list.getAdapter().notifyDataSetChanged();
        list.getChildAt(0).performClick();
        assertEquals(Integer.valueOf(0xFFFFCDD2), draw(view).background);
    }

    /**
     * Reads a model value as a double, so numbers and switches can be checked alike.
     */
    private interface Value { double of(PatternModel m); }

    @Test
    public void eachEditorIsSeededFromAndChangesItsModelValue() throws Exception {
        final PatternModel model = model(view);
        panel(R.id.button_edit);
        // button, then per control: control id, model value it edits; the close button last.
        final Object[][] editors = {
            {R.id.button_edit_select_scale, R.id.seek_bar_edit_scale, (Value) PatternModel::getScale, R.id.button_edit_scale_close},
            {R.id.button_edit_select_rotation, R.id.seek_bar_edit_rotation, (Value) PatternModel::getRotation, R.id.button_close},
            {R.id.button_edit_select_angle, R.id.seek_bar_edit_angle, (Value) PatternModel::getAngle, R.id.button_close},
            {R.id.button_edit_select_spacing, R.id.seek_bar_edit_spacing_x, (Value) PatternModel::getSpacingX,
                R.id.seek_bar_edit_spacing_y, (Value) PatternModel::getSpacingY, R.id.button_close},
            {R.id.button_edit_select_shear, R.id.seek_bar_edit_shear_x, (Value) PatternModel::getShearX,
                R.id.seek_bar_edit_shear_y, (Value) PatternModel::getShearY, R.id.button_close},
            {R.id.button_edit_select_jitter, R.id.seek_bar_edit_jitter_size, (Value) PatternModel::getJitterSize,
                R.id.seek_bar_edit_jitter_angle, (Value) PatternModel::getJitterAngle, R.id.button_close},
            {R.id.button_edit_select_flip, R.id.edit_switch_flip_horizontal, (Value) m -> m.isFlipH() ? 1 : 0,
                R.id.edit_switch_flip_vertial, (Value) m -> m.isFlipV() ? 1 : 0,
                R.id.edit_switch_flip_random, (Value) m -> m.isFlipRandom() ? 1 : 0, R.id.button_close},
        };
        for (Object[] editor : editors) {
            // Opening an editor replaces the pager's fragment, so the panel is looked up again
            // after each click.
            final View strip = activity.getSupportFragmentManager().findFragmentById(R.id.editOperation_pager).getView();
            strip.findViewById((int) editor[0]).performClick();
            idle();
            final View panel = activity.getSupportFragmentManager().findFragmentById(R.id.editOperation_pager).getView();
            // Steps over the control and value pairs, stopping before the close id at the end.
            for (int i = 1; i + 1 < editor.length; i += 2) {
                final View control = panel.findViewById((int) editor[i]);
                final Value value = (Value) editor[i + 1];
                final double seed = value.of(model);
                final Recorder before = draw(view);
                if (control instanceof SeekBar) {
                    final SeekBar bar = (SeekBar) control;
                    // A seek bar shows the value times 100, truncated. For example, a value of 0.5
                    // shows as 50.
                    assertEquals((int) ((float) seed * 100), bar.getProgress());
                    // A right-arrow key press raises the progress, and the model then holds the
                    // progress divided by 100.
                    bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
                    assertTrue(bar.getProgress() > (int) ((float) seed * 100));
                    assertEquals(bar.getProgress() / 100f, value.of(model), 1e-6);
                } else {
                    // A switch is checked exactly when its value is 1, and a click flips the
                    // value.
                    assertEquals(seed == 1, ((android.widget.Checkable) control).isChecked());
                    control.performClick();
                    assertEquals(1 - seed, value.of(model), 0);
                }
                idle();
                final Recorder after = draw(view);
                // A change passes if either the tile matrices or the tile width differ.
                assertFalse("canvas unchanged by " + activity.getResources().getResourceEntryName((int) editor[i]),
                    Arrays.deepEquals(before.matrices.toArray(), after.matrices.toArray())
                        && before.bitmaps.get(0).getWidth() == after.bitmaps.get(0).getWidth());
            }
            // Closing an editor must bring back the strip of editor buttons before the next row is
            // tried.
            panel.findViewById((int) editor[editor.length - 1]).performClick();
            idle();
            assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.editOperation_pager)
                instanceof EditOperationsFragment);
        }
    }
}
