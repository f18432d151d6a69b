/*
 * Holds one sticker record as immutable fields set once by the constructor and read back through
 * plain getters, with a nested StickerImages carrying its renditions. No value is parsed or
 * checked: datetimes stay strings, tags stay arrays, and nulls pass through unchanged.
 */
package tornevia.me.patternator.giphy.models;

public final class Sticker {
    private final String bitlyGifUrl;
    private final String bitlyUrl;
    private final String contentUrl;
    /**
     * Field names mix snake_case and camelCase, so if instances are filled by a name-based JSON
     * mapper, renaming one changes which key it reads.
     */
    private final String create_datetime;
    private final String embedUrl;
    private final String[] featuredTags;
    private final String id;
    private final StickerImages images;
    /**
     * These two are boxed Integers rather than int or boolean, so either may hold null.
     */
    private final Integer isIndexable;
    private final Integer is_sticker;
    private final String import_datetime;
    private final String rating;
    private final String slug;
    private final String source;
    private final String sourcePostUrl;
    private final String sourceTld;
    private final String[] tags;
    private final String trending_datetime;
    private final String type;
    private final String updateDatetime;
    private final String username;

    /**
     * The parameter order differs from the field order and most parameters are Strings, so a
     * positional caller that swaps two of them still compiles and silently stores values in the
     * wrong fields.
     */
    public Sticker(String type, String id, String slug, String bitlyGifUrl, String bitlyUrl, String embedUrl, String username, String source, String rating, String contentUrl, String[] tags, String[] featuredTags, String sourceTld, String sourcePostUrl, Integer isIndexable, Integer is_sticker, String updateDatetime, String create_datetime, String import_datetime, String trending_datetime, StickerImages images) {
        this.type = type;
        this.id = id;
        this.slug = slug;
        this.bitlyGifUrl = bitlyGifUrl;
        this.bitlyUrl = bitlyUrl;
        this.embedUrl = embedUrl;
        this.username = username;
        this.source = source;
        this.rating = rating;
        this.contentUrl = contentUrl;
        this.tags = tags;
        this.featuredTags = featuredTags;
        this.sourceTld = sourceTld;
        this.sourcePostUrl = sourcePostUrl;
        this.isIndexable = isIndexable;
        this.is_sticker = is_sticker;
        this.updateDatetime = updateDatetime;
        this.create_datetime = create_datetime;
        this.import_datetime = import_datetime;
        this.trending_datetime = trending_datetime;
        this.images = images;
    }

    public final String getBitlyGifUrl() {
        return this.bitlyGifUrl;
    }

    public final String getBitlyUrl() {
        return this.bitlyUrl;
    }

    public final String getContentUrl() {
        return this.contentUrl;
    }

    public final String getCreate_datetime() {
        return this.create_datetime;
    }

    public final String getEmbedUrl() {
        return this.embedUrl;
    }

    /**
     * Arrays are returned by reference, so a caller that writes into one changes this object's
     * contents.
     */
    public final String[] getFeaturedTags() {
        return this.featuredTags;
    }

    public final String getId() {
        return this.id;
    }

    public final StickerImages getImages() {
        return this.images;
    }

    public final String getImport_datetime() {
        return this.import_datetime;
    }

    public final String getRating() {
        return this.rating;
    }

    public final String getSlug() {
        return this.slug;
    }

    public final String getSource() {
        return this.source;
    }

    public final String getSourcePostUrl() {
        return this.sourcePostUrl;
    }

    public final String getSourceTld() {
        return this.sourceTld;
    }

    public final String[] getTags() {
        return this.tags;
    }

    public final String getTrending_datetime() {
        return this.trending_datetime;
    }

    public final String getType() {
        return this.type;
    }

    public final String getUpdateDatetime() {
        return this.updateDatetime;
    }

    public final String getUsername() {
        return this.username;
    }

    /**
     * This returns an Integer, not a boolean: a caller testing sticker.isIndexable() == 1 unboxes
     * the value and throws NullPointerException when it is null.
     */
    public final Integer isIndexable() {
        return this.isIndexable;
    }

    /**
     * The same unboxing rule applies here, so check for null before comparing.
     */
    public final Integer is_sticker() {
        return this.is_sticker;
    }
}
