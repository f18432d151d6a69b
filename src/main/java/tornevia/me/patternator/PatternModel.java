/*
 * Holds the transform values that describe how a pattern is laid out and lets other code watch
 * them. The constructor fills in defaults through resetDefaults. Each setter stores the new value
 * first and only then notifies, so a listener that calls a getter during its callback already sees
 * the new value. The model travels between components as a Parcelable: it writes its values in a
 * fixed order that the Parcel constructor reads back.
 */
package tornevia.me.patternator;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.concurrent.CopyOnWriteArrayList;

import app.ui2.PatternPreset;

/**
 * Observable set of pattern transform values. Every setter except setAnimation tells the registered
 * listeners, but only when the stored value actually changes.
 */
public class PatternModel implements Parcelable {

    private double rotation;
    private double scale;
    private double jitterAngle;
    private boolean flipH;
    private double offsetX;
    private double offsetY;
    private double angle;
    private boolean flipRandom;
    private double spacingX;
    private double spacingY;
    private PatternPreset.Animation animation;
    private double shearX;
    private double shearY;
    private double jitterSize;
    private boolean flipV;

    /**
     * There is one callback per observed value except animation. Doubles pass their old and new
     * values, while the flip flags pass only the new state.
     */
    interface PatternListener {
        void onRotationChanged(PatternModel model, double oldRotation, double newRotation);
        void onJitterAngleChanged(PatternModel model, double oldJitterAngle, double newJitterAngle);
        void onFlipRandomChanged(PatternModel model, boolean flipRandom);
        void onFlipHChanged(PatternModel model, boolean flipH);
        void onFlipVChanged(PatternModel model, boolean flipV);
        void onOffsetXChanged(PatternModel model, double oldOffsetX, double newOffsetX);
        void onOffsetYChanged(PatternModel model, double oldOffsetY, double newOffsetY);
        void onAngleChanged(PatternModel model, double oldAngle, double newAngle);
        void onScaleChanged(PatternModel model, double oldScale, double newScale);
        void onSpacingXChanged(PatternModel model, double oldSpacingX, double newSpacingX);
        void onSpacingYChanged(PatternModel model, double oldSpacingY, double newSpacingY);
        void onShearXChanged(PatternModel model, double oldShearX, double newShearX);
        void onShearYChanged(PatternModel model, double oldShearY, double newShearY);
        void onJitterSizeChanged(PatternModel model, double oldJitterSize, double newJitterSize);
    }

    /**
     * A raw list whose elements are cast to PatternListener at each notification. Its iterators
     * work on a snapshot, so a listener added during a notification first hears the next change,
     * and adding one mid-loop cannot break the loop.
     */
    private CopyOnWriteArrayList listeners = new CopyOnWriteArrayList();

    /**
     * resetDefaults does not touch offsetX, offsetY or animation, so a new model starts them at 0, 0
     * and null.
     */
    PatternModel() {
        resetDefaults();
    }

    /**
     * Change detection uses != on doubles. Setting -0.0 over 0.0 stays silent because the two
     * compare equal, while setting NaN notifies every time because NaN never equals itself. The
     * same holds for every double setter below.
     */
    void setJitterSize(double newJitterSize) {
        double oldValue = jitterSize;
        this.jitterSize = newJitterSize;
        if(oldValue != jitterSize){
            for (Object listener : listeners) {
                ((PatternListener) listener).onJitterSizeChanged(this, oldValue, jitterSize);
            }
        }
    }

    void setShearX(double shearX) {
        double oldValue = this.shearX;
        this.shearX = shearX;
        if(oldValue != this.shearX){
            for (Object listener : listeners) {
                ((PatternListener) listener).onShearXChanged(this, oldValue, this.shearX);
            }
        }
    }

    void setShearY(double shearY) {
        double oldValue = this.shearY;
        this.shearY = shearY;
        if(oldValue != this.shearY){
            for (Object listener : listeners) {
                ((PatternListener) listener).onShearYChanged(this, oldValue, this.shearY);
            }
        }
    }

    void setFlipV(boolean flipV) {
        boolean oldValue = this.flipV;
        this.flipV = flipV;
        if(oldValue != this.flipV){
            for (Object listener : listeners) {
                ((PatternListener) listener).onFlipVChanged(this, this.flipV);
            }
        }
    }

    void setSpacingX(double spacingX) {
        double oldSpacing = this.spacingX;
        this.spacingX = spacingX;
        if(oldSpacing != spacingX){
            for (Object listener : listeners) {
                ((PatternListener) listener).onSpacingXChanged(this, oldSpacing, spacingX);
            }
        }
    }

    void setSpacingY(double spacingY) {
        double oldSpacing = this.spacingY;
        this.spacingY = spacingY;
        if(oldSpacing != spacingY){
            for (Object listener : listeners) {
                ((PatternListener) listener).onSpacingYChanged(this, oldSpacing, spacingY);
            }
        }
    }

    /**
     * Assigns the fields directly, so listeners are not told and may hold stale values afterwards.
     * The float literals widen to double, so spacing starts at the float nearest 0.287 rather than
     * the double 0.287. The 0.5 and 0.0 values are exact.
     */
    void resetDefaults() {
        rotation = 0.5f;
        scale = 0.5f;
        spacingX = 0.287f;
        spacingY = 0.287f;
        angle = 0.5f;
        shearX = 0.5f;
        shearY = 0.5f;
        jitterAngle = 0.0f;
        jitterSize = 0.0f;
        flipH = false;
        flipV = false;
        flipRandom = false;
    }

    public void setRotation(double newRotation) {
        double oldValue = rotation;
        rotation = newRotation;
        if(oldValue != rotation){
            for (Object listener : listeners) {
                ((PatternListener) listener).onRotationChanged(this, oldValue, rotation);
            }
        }
    }

    void setJitterAngle(double newJitterAngle) {
        double oldValue = jitterAngle;
        jitterAngle = newJitterAngle;
        if(oldValue != jitterAngle){
            for (Object listener : listeners) {
                ((PatternListener) listener).onJitterAngleChanged(this, oldValue, jitterAngle);
            }
        }
    }

    void setFlipRandom(boolean newFlipRandom) {
        boolean oldValue = flipRandom;
        flipRandom = newFlipRandom;
        if(oldValue != flipRandom){
            for (Object listener : listeners) {
                ((PatternListener) listener).onFlipRandomChanged(this, flipRandom);
            }
        }
    }

    void setFlipH(boolean newFlipH) {
        boolean oldValue = flipH;
        flipH = newFlipH;
        if(oldValue != flipH){
            for (Object listener : listeners) {
                ((PatternListener) listener).onFlipHChanged(this, flipH);
            }
        }
    }

    void setOffsetX(double newOffsetX) {
        double oldValue = offsetX;
        offsetX = newOffsetX;
        if(oldValue != offsetX){
            for (Object listener : listeners) {
                ((PatternListener) listener).onOffsetXChanged(this, oldValue, offsetX);
            }
        }
    }

    void setOffsetY(double newOffsetY) {
        double oldValue = offsetY;
        offsetY = newOffsetY;
        if(oldValue != offsetY){
            for (Object listener : listeners) {
                ((PatternListener) listener).onOffsetYChanged(this, oldValue, offsetY);
            }
        }
    }

    public void setAngle(double newAngle) {
        double oldValue = angle;
        angle = newAngle;
        if(oldValue != angle){
            for (Object listener : listeners) {
                ((PatternListener) listener).onAngleChanged(this, oldValue, angle);
            }
        }
    }

    void setScale(double newScale) {
        double oldValue = scale;
        scale = newScale;
        if(oldValue != scale){
            for (Object listener : listeners) {
                ((PatternListener) listener).onScaleChanged(this, oldValue, scale);
            }
        }
    }

    /**
     * Android uses this to recreate the model from a Parcel through the protected constructor.
     */
    public static final Creator<PatternModel> CREATOR = new Creator<PatternModel>() {
        @Override
        public PatternModel createFromParcel(Parcel in) {
            return new PatternModel(in);
        }

        @Override
        public PatternModel[] newArray(int size) {
            // Returns an array of nulls of the requested size, as the Creator contract expects.
            return new PatternModel[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the reads in the Parcel constructor exactly. offsetX,
        // offsetY and the listeners are not written, so a restored model has offsets of 0 and no
        // listeners.
        dest.writeDouble(rotation);
        dest.writeDouble(scale);
        dest.writeDouble(spacingX);
        dest.writeDouble(spacingY);
        dest.writeDouble(angle);
        dest.writeDouble(shearX);
        dest.writeDouble(shearY);
        dest.writeDouble(jitterAngle);
        dest.writeDouble(jitterSize);
        // Booleans go out as 1 or 0, and the reader treats any nonzero int as true.
        dest.writeInt(flipH ? 1 : 0);
        dest.writeInt(flipV ? 1 : 0);
        dest.writeInt(flipRandom ? 1 : 0);
        // Presence flag for the animation, so the reader knows whether one follows.
        dest.writeInt((animation != null ? 1 : 0));
        if(animation != null) {
            animation.writeToParcel(dest, flags);
        }
    }


    /**
     * Skips resetDefaults. Every persisted value comes from the parcel in writeToParcel's order,
     * the offsets keep Java's default of 0, and the listener list starts empty.
     */
    protected PatternModel(Parcel in) {
        rotation = in.readDouble();
        scale = in.readDouble();
        spacingX = in.readDouble();
        spacingY = in.readDouble();
        angle = in.readDouble();
        shearX = in.readDouble();
        shearY = in.readDouble();
        jitterAngle = in.readDouble();
        jitterSize = in.readDouble();
        flipH = in.readInt() != 0;
        flipV = in.readInt() != 0;
        flipRandom = in.readInt() != 0;
        // With a 0 flag nothing more is read and animation stays null.
        if(in.readInt() != 0) {
            animation = new PatternPreset.Animation(in);
        }
    }

    public void addListener(PatternListener listener) {
        // There is no duplicate check, so a listener added twice gets each event twice.
        listeners.add(listener);
    }

    public double getRotation() {
        return rotation;
    }

    public double getJitterAngle() {
        return jitterAngle;
    }

    public PatternPreset.Animation getAnimation() {
        return animation;
    }

    public boolean isFlipRandom() {
        return flipRandom;
    }

    public boolean isFlipH() {
        return flipH;
    }

    double getOffsetX() {
        return offsetX;
    }

    double getOffsetY() {
        return offsetY;
    }

    public double getAngle() {
        return angle;
    }

    public double getScale() {
        return scale;
    }

    public double getShearX() {
        return shearX;
    }

    public double getShearY() {
        return shearY;
    }

    public double getJitterSize() {
        return jitterSize;
    }

    public boolean isFlipV() {
        return flipV;
    }

    public double getSpacingX() {
        return spacingX;
    }

    public double getSpacingY() {
        return spacingY;
    }

    /**
     * Stored as given, null included. With null, writeToParcel writes a 0 flag and no animation
     * data.
     */
    public void setAnimation(PatternPreset.Animation animation) {
        this.animation = animation;
    }
}
