/*
 * Mutable, serializable record of one category: its identifier, a preview imoji, the text used to
 * search for it and a printable flag, each readable and settable.
 */
package tornevia.me.patternator.models;

import java.io.Serializable;

public final class ImojiCategorySerializable implements Serializable {
    private String identifier;
    private ImojiSerializable imoji;
    private boolean isPrintable;
    private String searchText;

    /**
     * The arguments come in a different order than the fields: imoji, search text, identifier,
     * printable.
     */
    public ImojiCategorySerializable(ImojiSerializable imoji, String searchText, String identifier, boolean isPrintable) {
        this.imoji = imoji;
        this.searchText = searchText;
        this.identifier = identifier;
        this.isPrintable = isPrintable;
    }

    /**
     * Leaves every reference null and printable false.
     */
    public ImojiCategorySerializable() {
        this(null, null, null, false);
    }

    public final String getIdentifier() {
        return this.identifier;
    }

    public final ImojiSerializable getImoji() {
        return this.imoji;
    }

    public final String getSearchText() {
        return this.searchText;
    }

    public final boolean isPrintable() {
        return this.isPrintable;
    }

    public final void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public final void setImoji(ImojiSerializable imoji) {
        this.imoji = imoji;
    }

    public final void setPrintable(boolean isPrintable) {
        this.isPrintable = isPrintable;
    }

    public final void setSearchText(String searchText) {
        this.searchText = searchText;
    }
}
