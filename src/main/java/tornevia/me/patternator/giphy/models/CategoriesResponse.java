/*
 * Immutable holder that pairs an array of sticker categories with its pagination data, and its
 * getters return the stored references as they are.
 */
package tornevia.me.patternator.giphy.models;

public final class CategoriesResponse {
    private final StickerCategory[] data;
    private final StickerCategoryPagination pagination;

    public CategoriesResponse(StickerCategory[] data, StickerCategoryPagination pagination) {
        this.data = data;
        this.pagination = pagination;
    }

    public final StickerCategory[] getData() {
        return data;
    }

    public final StickerCategoryPagination getPagination() {
        return pagination;
    }
}
