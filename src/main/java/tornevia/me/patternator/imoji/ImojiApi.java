/*
 * Declares the imoji data source: paged lists by query or by featured status, category lists by
 * kind, and setup with a context and a key.
 */
package tornevia.me.patternator.imoji;

import android.content.Context;

import tornevia.me.patternator.models.ImojiCategoryListSerializable;
import tornevia.me.patternator.models.ImojiListSerializable;

import giphy.stickers.ServiceException;

/**
 * Imoji lists and categories. The data calls may throw ServiceException, while initialize declares no
 * checked exception.
 */
public interface ImojiApi {

    /**
     * Each kind carries a lowercase label fixed at construction.
     */
    enum ImojiCategoryKind {
        All("all"),
        Artist("artist");

        private final String label;

        ImojiCategoryKind(String label) {
            this.label = label;
        }
    }

    ImojiListSerializable searchPage(String query, int offset, int limit) throws ServiceException;

    ImojiListSerializable getFeatured(int offset, int limit) throws ServiceException;

    ImojiCategoryListSerializable getCategories(ImojiCategoryKind kind) throws ServiceException;

    ImojiListSerializable search(String searchTerm, int startIndex, int limit) throws ServiceException;

    void initialize(Context context, String apiKey);

}
