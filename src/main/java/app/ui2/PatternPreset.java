/*
 * Describes pattern presets as plain data: a drawable, base size, origin, density, a direction,
 * jitter amounts and an optional animation. PRESETS is the built-in catalog, and its entries and
 * fields are public and mutable, so a change to one is seen by every reader. Only Animation can go
 * into a Parcel, written as a flat sequence of its five fields.
 */
package app.ui2;

import android.os.Parcel;
import android.os.Parcelable;

import tornevia.me.patternator.R;

public class PatternPreset {

  /**
   * All four values appear in PRESETS, with RANDOM used only by Simpleton.
   */
  public enum Direction {
    NONE,
    HORIZONTAL,
    VERTICAL,
    RANDOM
  }


  public String name;
  public int drawableRes;
  public boolean flagged;
  public float baseWidth;
  public float baseHeight;
  public float originX;
  public float originY;
  public float density;
  public Direction direction;
  public float jitterX;
  public float jitterY;
  /**
   * Null for presets without motion. In PRESETS only Vertigo, Sisyphus, Rivulet, Giddy and Edgy
   * set one, so readers must check it before use.
   */
  public Animation animation;

  public static class Animation implements Parcelable {
    public enum AnimationType {
      SpinRotation,
      OffsetX,
      OffsetY,
      Angle,
      ShearVertical
    }

    public float startValue;
    public float endValue;
    public float amplitude;
    public AnimationType type;
    public boolean reverse;

    /**
     * Package-private, so code outside app.ui2 can only get an Animation through the public Parcel
     * constructor or CREATOR.
     */
    Animation(AnimationType type, float startValue, float endValue, float amplitude,
               boolean reverse) {
      this.type = type;
      this.startValue = startValue;
      this.endValue = endValue;
      this.amplitude = amplitude;
      this.reverse = reverse;
    }

    public Animation(Parcel in) {
      // Reads in the same order writeToParcel writes: three floats, the type name, then reverse as
      // an int. A Parcel carries no field names, so any reordering must change both methods
      // together.
      startValue = in.readFloat();
      endValue = in.readFloat();
      amplitude = in.readFloat();
      // valueOf throws IllegalArgumentException for a name that matches no constant, so renaming
      // an AnimationType breaks parcels written under the old name.
      type = AnimationType.valueOf(in.readString());
      reverse = in.readInt() != 0;
    }

    @Override
    public int describeContents() {
      // Returns 0 because no field holds a file descriptor.
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeFloat(startValue);
      dest.writeFloat(endValue);
      dest.writeFloat(amplitude);
      // A null type throws here, so every Animation written to a parcel needs a type.
      dest.writeString(type.name());
      dest.writeInt(reverse ? 1 : 0);
    }

    /**
     * Lets Parcel readers rebuild an Animation. createFromParcel delegates to the Parcel
     * constructor, and newArray only allocates.
     */
    public static final Creator<Animation> CREATOR = new Creator<Animation>() {
      @Override
      public Animation createFromParcel(Parcel in) {
        return new Animation(in);
      }

      @Override
      public Animation[] newArray(int size) {
        return new Animation[size];
      }
    };
  }

  /**
   * Stores every argument as given, without checks, so animation and direction may be null.
   */
  public PatternPreset(String name, int drawableRes, boolean flagged, float baseWidth,
                       float baseHeight,
                       float originX, float originY, float density, Direction direction,
                       float jitterX, float jitterY, Animation animation) {
    this.name = name;
    this.drawableRes = drawableRes;
    this.flagged = flagged;
    this.baseWidth = baseWidth;
    this.baseHeight = baseHeight;
    this.originX = originX;
    this.originY = originY;
    this.density = density;
    this.direction = direction;
    this.jitterX = jitterX;
    this.jitterY = jitterY;
    this.animation = animation;

  }

  /**
   * Holds fourteen presets. Every entry has flagged false and a 0.287 by 0.287 base size, except
   * Ziggi at 0.210 by 0.280. Vertigo, for example, pairs Direction.NONE with a SpinRotation from
   * -0.5 to 0.5 at amplitude 4 and no reverse.
   */
  public static PatternPreset[] PRESETS = new PatternPreset[]{
    new PatternPreset("Vanilla", R.drawable.pattern10, false, 0.287f, 0.287f, 0.5f, 0.5f, 0.5f, Direction.NONE, 0.0f, 0.0f, null),
    new PatternPreset("Classy", R.drawable.pattern02, false, 0.287f, 0.287f, 1.0f, 0.5f, 0.5f, Direction.NONE, 0.0f, 0.0f, null),
    new PatternPreset("Chic", R.drawable.pattern03, false, 0.287f, 0.287f, 0.5f, 1.0f, 0.5f, Direction.NONE, 0.1f, 0.2f, null),
    new PatternPreset("Vertigo", R.drawable.layout_vertigo, false, 0.287f, 0.287f, 0.5f, 0.5f, 0.5f, Direction.NONE, 0.0f, 0.02f,
            new Animation(Animation.AnimationType.SpinRotation, -0.5f, 0.5f, 4.0f, false)),
    new PatternPreset("Sisyphus", R.drawable.layout_sisyphus, false, 0.287f, 0.287f, 0.5f, 0.5f, 0.5f, Direction.VERTICAL, 0.02f, 0.02f,
            new Animation(Animation.AnimationType.OffsetY, -1.287f, 1.287f, 10, true)),
    new PatternPreset("Rivulet", R.drawable.layout_rivulet, false, 0.287f, 0.287f, 0.5f, 0.5f, 0.5f, Direction.HORIZONTAL, 0.02f, 0.02f,
            new Animation(Animation.AnimationType.OffsetX, -1.287f, 1.287f, 10.0f, true)),
    new PatternPreset("Giddy", R.drawable.layout_giddy, false, 0.287f, 0.287f, 0.5f, 0.5f, 0.5f, Direction.HORIZONTAL, 0.01f, 0.0f,
            new Animation(Animation.AnimationType.Angle, -0.5f, 0.5f, 5.0f, true)),
    new PatternPreset("Flippy", R.drawable.pattern05, false, 0.287f, 0.287f, 0.5f, 1.0f, 0.5f, Direction.HORIZONTAL, 0.0f, 0.0f, null),
    new PatternPreset("Swank", R.drawable.pattern04, false, 0.287f, 0.287f, 1.0f, 0.5f, 1.5f, Direction.HORIZONTAL, 0.0f, 0.0f, null),
    new PatternPreset("Fly", R.drawable.pattern07, false, 0.287f, 0.287f, 1.0f, 0.0f, 0.4f, Direction.VERTICAL, 0.0f, 0.0f, null),
    new PatternPreset("Simpleton", R.drawable.pattern08, false, 0.287f, 0.287f, 0.5f, 1.0f, 0.5f, Direction.RANDOM, 0.0f, 0.0f, null),
    new PatternPreset("Twinkle", R.drawable.pattern09, false, 0.287f, 0.287f, 0.5f, 1.0f, 0.5f, Direction.NONE, 0.5f, 0.5f, null),
    new PatternPreset("Ziggi", R.drawable.pattern06, false, 0.210f, 0.280f, 0.5f, 1.0f, 0.85194445f, Direction.VERTICAL, 0.0f, 0.0f, null),
          new PatternPreset("Edgy", R.drawable.layout_edgy, false, 0.287f, 0.287f, 0.5f, 0.5f, 0.5f, Direction.NONE, 0.2f, 0.3f,
                  new Animation(Animation.AnimationType.ShearVertical, 0.0f, 0.0f, 3.0f, false))
  };

}
