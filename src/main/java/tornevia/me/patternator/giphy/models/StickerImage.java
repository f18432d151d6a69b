/*
 * Immutable value holder for one rendition. Each field is set once in the constructor and returned
 * as is, so callers parse width and height themselves and must allow for null in any of them.
 */
package tornevia.me.patternator.giphy.models;

/**
 * One rendition of a sticker. The API sends url, width and height as text, so all three are
 * strings; any of them may be null.
 */
public final class StickerImage {
    private final String url;
    private final String width;
    private final String height;

    public StickerImage(String url, String width, String height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public final String getUrl() {
        return this.url;
    }

    public final String getWidth() {
        return this.width;
    }

    public final String getHeight() {
        return this.height;
    }
}
