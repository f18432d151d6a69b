/*
 * Immutable holder for a page of stickers and its pagination data, using the same pagination type
 * as category responses, and its getters return the stored references unchanged.
 */
package tornevia.me.patternator.giphy.models;

public final class StickersResponse {
    private final Sticker[] data;
    private final StickerCategoryPagination pagination;

    public StickersResponse(Sticker[] data, StickerCategoryPagination pagination) {
        this.data = data;
        this.pagination = pagination;
    }

    public final Sticker[] getData() {
        return this.data;
    }

    public final StickerCategoryPagination getPagination() {
        return this.pagination;
    }
}
