/*
 * Mutable, serializable description of one imoji: thumbnail and full-image URLs, width and height,
 * a printable flag, a unique id and a flag for whether the full image has loaded. equals and
 * hashCode aren't overridden, so two instances with the same id are still different objects. For
 * that reason the adapter compares uniqueId to match selections.
 */
package tornevia.me.patternator.models;

import java.io.Serializable;

public final class ImojiSerializable implements Serializable {
    private boolean fullImageLoaded;
    private String fullImageUrl;
    private int height;
    private boolean printable;
    private String thumbnailUrl;
    private String uniqueId;
    private int width;

    /**
     * fullImageLoaded isn't a parameter and starts false.
     */
    public ImojiSerializable(String thumbnailUrl, String fullImageUrl, boolean printable, int width, int height, String uniqueId) {
        this.thumbnailUrl = thumbnailUrl;
        this.fullImageUrl = fullImageUrl;
        this.printable = printable;
        this.width = width;
        this.height = height;
        this.uniqueId = uniqueId;
    }

    /**
     * Gives null URLs, zero size and not printable, and sets the unique id to an empty string
     * rather than null.
     */
    public ImojiSerializable() {
        this(null, null, false, 0, 0, "");
    }

    public final boolean getFullImageLoaded() {
        return this.fullImageLoaded;
    }

    public final String getFullImageUrl() {
        return this.fullImageUrl;
    }

    public final int getHeight() {
        return this.height;
    }

    public final boolean getPrintable() {
        return this.printable;
    }

    public final String getThumbnailUrl() {
        return this.thumbnailUrl;
    }

    public final String getUniqueId() {
        return this.uniqueId;
    }

    public final int getWidth() {
        return this.width;
    }

    public final void setFullImageLoaded(boolean fullImageLoaded) {
        this.fullImageLoaded = fullImageLoaded;
    }

    public final void setFullImageUrl(String fullImageUrl) {
        this.fullImageUrl = fullImageUrl;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public final void setPrintable(boolean printable) {
        this.printable = printable;
    }

    public final void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public final void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public final void setWidth(int width) {
        this.width = width;
    }
}
