package tornevia.me.patternator.imoji;

import android.content.Context;

import tornevia.me.patternator.models.ImojiCategoryListSerializable;
import tornevia.me.patternator.models.ImojiListSerializable;

/**
 * Imoji lists and categories. The data calls may throw f1.e_2, while downloadToCache declares no
 * checked exception.
 */
public interface ImojiApi {

    enum ImojiCategoryKind {
        All("all"),
        Artist("artist");

        private final String label;

        ImojiCategoryKind(String label) {
            this.label = label;
        }
    }

    ImojiListSerializable searchPage(String query, int offset, int limit) throws f1.e_2;

    ImojiListSerializable getFeatured(int offset, int limit) throws f1.e_2;

    ImojiCategoryListSerializable getCategories(ImojiCategoryKind kind) throws f1.e_2;

    ImojiListSerializable search(String searchTerm, int startIndex, int limit) throws f1.e_2;

    void downloadToCache(Context context, String url);

}
