/*
 * Checks three rules the pattern canvas depends on, using PatternCanvasTest's draw, idle and model
 * helpers. The tile test loads 1, 3 or 4 images of distinct widths into a live PatternView and
 * records one draw. It then maps each drawn bitmap back to its image index by width to check the
 * grid formula. The parcel tests write a PatternModel, and a PatternView's saved state, into a
 * Parcel and read them back through their CREATOR. They then compare the restored fields, or the
 * recorded draw matrices.
 */
package tornevia.me.patternator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static tornevia.me.patternator.PatternCanvasTest.draw;
import static tornevia.me.patternator.PatternCanvasTest.idle;
import static tornevia.me.patternator.PatternCanvasTest.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeSet;

import app.ui2.PatternPreset;

/** The rules the canvas jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class PatternRulesTest {

    /** Images of widths 96, 80, ... are told apart on the canvas by the width they are drawn at. */
    private static void assertTileIndices(PatternView view, int count) {
        // Widths fall by 16 per image (96, 80, 64, 48, ...), so for up to six images each width is
        // unique and positive.
        final ArrayList<BitmapSource> images = new ArrayList<>();
        for (int i = 0; i < count; i++)
            images.add(new BitmapSource.BitmapImageSource(Bitmap.createBitmap(96 - 16 * i, 96, Bitmap.Config.ARGB_8888),
                BitmapSource.Source.Blank.instance));
        view.setPatternImages(images);
        final PatternCanvasTest.Recorder canvas = draw(view);
        final TreeSet<Integer> widths = new TreeSet<>();
        for (Bitmap bitmap : canvas.bitmaps)
            widths.add(bitmap.getWidth());
        // Every image must appear at least once; a missing width means some index is never chosen.
        assertEquals(count, widths.size());
        // Descending order puts the widest bitmap, image 0, at position 0, matching the order of
        // the list.
        final Integer[] byIndex = widths.descendingSet().toArray(new Integer[0]);
        // Row size is the rounded square root: 4 gives 2, 3 gives 2 (1.73 rounds up), and 1 gives
        // 1.
        final int rowSize = (int) Math.round(Math.sqrt(count));
        // The recorder is expected to hold 1600 bitmaps, a 40 by 40 grid drawn column by column,
        // so cell / 40 is the column and cell % 40 the row.
        for (int cell = 0; cell < 1600; cell++) {
            final int x = cell / 40, y = cell % 40;
            // Worked for 3 images at cell (2,2): (2*2)%3 = 1 and 2%2 = 0, so the index is (1+0)%3
            // = 1, the bitmap of width 80.
            final int index = ((y * rowSize) % count + x % rowSize) % count;
            assertEquals("cell " + x + "," + y, (int) byIndex[index], canvas.bitmaps.get(cell).getWidth());
        }
    }

    @Test
    public void tileIndexSpreadsImagesOverTheGrid() {
        final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        final PatternView view = controller.get().findViewById(R.id.pattern_view);
        assertTileIndices(view, 4);   // a 2x2 block: cell (3,1) shows image 3
        assertTileIndices(view, 3);   // sqrt(3) rounds to rows of 2
        assertTileIndices(view, 1);
        controller.pause().stop().destroy();
    }

    /**
     * Writes with no flags, then rewinds to position 0; without the rewind createFromParcel would
     * start reading past the written data.
     */
    private static Parcel parcel(Parcelable value) {
        final Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return parcel;
    }

    @Test
    public void modelParcelRoundTrip() {
        final PatternModel model = new PatternModel();
        model.setRotation(0.1);
        model.setScale(0.2);
        model.setSpacingX(0.3);
        model.setSpacingY(0.4);
        model.setAngle(0.6);
        model.setShearX(0.7);
        model.setShearY(0.8);
        model.setJitterAngle(0.9);
        model.setJitterSize(0.05);
        model.setFlipV(true);
        model.setFlipRandom(true);
        model.setOffsetX(0.25);
        final PatternPreset.Animation animation = PatternPreset.PRESETS[5].animation;
        model.setAnimation(animation);

        final PatternModel copy = PatternModel.CREATOR.createFromParcel(parcel(model));
        // isFlipH is never set, so it must come back at its default false; a mismatched write or
        // read order among the doubles would show up here as misplaced values.
        assertEquals(Arrays.asList(0.1, 0.2, 0.3, 0.4, 0.6, 0.7, 0.8, 0.9, 0.05, false, true, true),
            Arrays.asList(copy.getRotation(), copy.getScale(), copy.getSpacingX(), copy.getSpacingY(),
                copy.getAngle(), copy.getShearX(), copy.getShearY(), copy.getJitterAngle(), copy.getJitterSize(),
                copy.isFlipH(), copy.isFlipV(), copy.isFlipRandom()));
        assertEquals(0, copy.getOffsetX(), 0);   // offsets belong to the running animation
        // The animation type is compared by identity, so it must be restored as the same instance,
        // not an equal copy.
        assertSame(animation.type, copy.getAnimation().type);
        assertEquals(Arrays.asList(animation.startValue, animation.endValue, animation.amplitude, animation.reverse),
            Arrays.asList(copy.getAnimation().startValue, copy.getAnimation().endValue, copy.getAnimation().amplitude,
                copy.getAnimation().reverse));

        // A null animation must survive the round trip as null rather than as a default object.
        model.setAnimation(null);
        assertNull(PatternModel.CREATOR.createFromParcel(parcel(model)).getAnimation());
    }

    @Test
    public void savedStateParcelRoundTripRestoresJitterAndFlips() throws Exception {
        final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        final PatternView view = controller.get().findViewById(R.id.pattern_view);
        final PatternModel model = model(view);
        model.setFlipRandom(true);
        model.setJitterSize(0.6);
        model.setJitterAngle(0.6);
        // With random flips and jitter on, this draw captures one particular random roll of
        // per-tile matrices.
        final PatternCanvasTest.Recorder rolled = draw(view);

        final Parcelable state = view.onSaveInstanceState();
        // The saved state's concrete class is not known here, so its public static CREATOR field
        // is fetched by reflection.
        final Parcelable.Creator<?> creator = (Parcelable.Creator<?>) state.getClass().getField("CREATOR").get(null);
        final Parcelable copy = (Parcelable) creator.createFromParcel(parcel(state));
        // Resetting the jitter must change the matrices, or the later equality would prove
        // nothing; restoring the parcelled copy must bring the same roll back.
        view.resetJitter();
        assertFalse(Arrays.deepEquals(rolled.matrices.toArray(), draw(view).matrices.toArray()));
        view.onRestoreInstanceState(copy);
        assertTrue(Arrays.deepEquals(rolled.matrices.toArray(), draw(view).matrices.toArray()));
        controller.pause().stop().destroy();
    }
}
