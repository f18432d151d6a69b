/*
 * Groups the renditions of one sticker, each a StickerImage, as twenty-two immutable fields filled
 * by a single constructor. Every getter returns its field directly, with no fallback between
 * renditions, so choosing a substitute when one is null is left to the caller.
 */
package tornevia.me.patternator.giphy.models;

public final class StickerImages {
    /**
     * Every rendition has the type StickerImage and only the field name tells them apart, so
     * calling the wrong getter compiles without complaint.
     */
    private final StickerImage downsized;
    /**
     * downsizeMedium keeps this spelling in the field, its parameter and its getter, so a rename
     * must change all three together.
     */
    private final StickerImage downsizeMedium;
    private final StickerImage downsizedLarge;
    private final StickerImage downsizedSmall;
    private final StickerImage downsizedStill;
    private final StickerImage fixedHeight;
    private final StickerImage fixedHeightDownsampled;
    private final StickerImage fixedHeightSmall;
    private final StickerImage fixedHeightSmallStill;
    private final StickerImage fixedHeightStill;
    private final StickerImage fixedWidth;
    private final StickerImage fixedWidthDownsampled;
    private final StickerImage fixedWidthSmall;
    private final StickerImage fixedWidthSmallStill;
    private final StickerImage fixedWidthStill;
    private final StickerImage looping;
    private final StickerImage original;
    private final StickerImage originalMp4;
    private final StickerImage originalStill;
    private final StickerImage preview;
    private final StickerImage previewGif;
    private final StickerImage previewWebp;

    /**
     * All twenty-two parameters share one type and come in an order unlike the field list, so a
     * positional mistake compiles and silently mislabels renditions: swapping the first two
     * arguments, for example, stores the original still under fixedHeightStill.
     */
    public StickerImages(StickerImage fixedHeightStill, StickerImage originalStill, StickerImage fixedWidth, StickerImage fixedHeightSmallStill, StickerImage fixedHeightDownsampled, StickerImage preview, StickerImage fixedHeightSmall, StickerImage downsizedStill, StickerImage downsized, StickerImage downsizedLarge, StickerImage fixedWidthSmallStill, StickerImage previewWebp, StickerImage fixedWidthStill, StickerImage fixedWidthSmall, StickerImage downsizedSmall, StickerImage fixedWidthDownsampled, StickerImage downsizeMedium, StickerImage original, StickerImage fixedHeight, StickerImage looping, StickerImage originalMp4, StickerImage previewGif) {
        this.fixedHeightStill = fixedHeightStill;
        this.originalStill = originalStill;
        this.fixedWidth = fixedWidth;
        this.fixedHeightSmallStill = fixedHeightSmallStill;
        this.fixedHeightDownsampled = fixedHeightDownsampled;
        this.preview = preview;
        this.fixedHeightSmall = fixedHeightSmall;
        this.downsizedStill = downsizedStill;
        this.downsized = downsized;
        this.downsizedLarge = downsizedLarge;
        this.fixedWidthSmallStill = fixedWidthSmallStill;
        this.previewWebp = previewWebp;
        this.fixedWidthStill = fixedWidthStill;
        this.fixedWidthSmall = fixedWidthSmall;
        this.downsizedSmall = downsizedSmall;
        this.fixedWidthDownsampled = fixedWidthDownsampled;
        this.downsizeMedium = downsizeMedium;
        this.original = original;
        this.fixedHeight = fixedHeight;
        this.looping = looping;
        this.originalMp4 = originalMp4;
        this.previewGif = previewGif;
    }

    /**
     * This returns null whenever the constructor received null for this rendition, and the same
     * holds for every getter below.
     */
    public final StickerImage getDownsizeMedium() {
        return this.downsizeMedium;
    }

    public final StickerImage getDownsized() {
        return this.downsized;
    }

    public final StickerImage getDownsizedLarge() {
        return this.downsizedLarge;
    }

    public final StickerImage getDownsizedSmall() {
        return this.downsizedSmall;
    }

    public final StickerImage getDownsizedStill() {
        return this.downsizedStill;
    }

    /**
     * Nothing is derived: when fixedHeight is null, getFixedHeight returns null even if
     * fixedHeightSmall is set.
     */
    public final StickerImage getFixedHeight() {
        return this.fixedHeight;
    }

    public final StickerImage getFixedHeightDownsampled() {
        return this.fixedHeightDownsampled;
    }

    public final StickerImage getFixedHeightSmall() {
        return this.fixedHeightSmall;
    }

    public final StickerImage getFixedHeightSmallStill() {
        return this.fixedHeightSmallStill;
    }

    public final StickerImage getFixedHeightStill() {
        return this.fixedHeightStill;
    }

    public final StickerImage getFixedWidth() {
        return this.fixedWidth;
    }

    public final StickerImage getFixedWidthDownsampled() {
        return this.fixedWidthDownsampled;
    }

    public final StickerImage getFixedWidthSmall() {
        return this.fixedWidthSmall;
    }

    public final StickerImage getFixedWidthSmallStill() {
        return this.fixedWidthSmallStill;
    }

    public final StickerImage getFixedWidthStill() {
        return this.fixedWidthStill;
    }

    public final StickerImage getLooping() {
        return this.looping;
    }

    public final StickerImage getOriginal() {
        return this.original;
    }

    public final StickerImage getOriginalMp4() {
        return this.originalMp4;
    }

    public final StickerImage getOriginalStill() {
        return this.originalStill;
    }

    public final StickerImage getPreview() {
        return this.preview;
    }

    public final StickerImage getPreviewGif() {
        return this.previewGif;
    }

    /**
     * The class offers no way to list or iterate its renditions, so code that needs all of them
     * must call each getter in turn.
     */
    public final StickerImage getPreviewWebp() {
        return this.previewWebp;
    }
}
