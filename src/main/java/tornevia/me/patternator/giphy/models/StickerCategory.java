/*
 * Describes one sticker category as immutable fields set by the constructor, including a parent
 * reference, a children flag and a featured Sticker, and its getters return each field unchanged.
 */
package tornevia.me.patternator.giphy.models;

public final class StickerCategory {
    private final String bannerImage;
    private final String contentType;
    private final String description;
    private final String displayName;
    private final Sticker featuredGif;
    private final boolean hasChildren;
    /**
     * id is a primitive int and hasChildren a primitive boolean, so neither can be null, while
     * parent is a boxed Integer that can be.
     */
    private final int id;
    private final Integer parent;
    private final String shortDisplayName;
    private final String slug;
    private final String[] tags;
    private final String type;

    /**
     * Parameters are positional and ordered differently from the fields, and several adjacent
     * String parameters mean a swap still compiles and silently mislabels values.
     */
    public StickerCategory(int id, String displayName, Integer parent, String slug, String type, String contentType, String shortDisplayName, String description, boolean hasChildren, Sticker featuredGif, String[] tags, String bannerImage) {
        this.id = id;
        this.displayName = displayName;
        this.parent = parent;
        this.slug = slug;
        this.type = type;
        this.contentType = contentType;
        this.shortDisplayName = shortDisplayName;
        this.description = description;
        this.hasChildren = hasChildren;
        this.featuredGif = featuredGif;
        this.tags = tags;
        this.bannerImage = bannerImage;
    }

    public final String getBannerImage() {
        return this.bannerImage;
    }

    public final String getContentType() {
        return this.contentType;
    }

    public final String getDescription() {
        return this.description;
    }

    public final String getDisplayName() {
        return this.displayName;
    }

    /**
     * Returns the nested Sticker itself, which is null if the constructor received null.
     */
    public final Sticker getFeaturedGif() {
        return this.featuredGif;
    }

    public final boolean getHasChildren() {
        return this.hasChildren;
    }

    public final int getId() {
        return this.id;
    }

    public final Integer getParent() {
        return this.parent;
    }

    public final String getShortDisplayName() {
        return this.shortDisplayName;
    }

    public final String getSlug() {
        return this.slug;
    }

    public final String[] getTags() {
        return this.tags;
    }

    public final String getType() {
        return this.type;
    }
}
