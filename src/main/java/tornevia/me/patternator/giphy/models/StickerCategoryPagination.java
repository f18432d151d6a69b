/*
 * Immutable value holder: the constructor stores the three paging numbers exactly as given, with
 * no range or consistency check, and each getter returns its number unchanged.
 */
package tornevia.me.patternator.giphy.models;

/**
 * The pagination block of a response: the position after this page, the position of its first
 * entry and how many entries it holds.
 */
public final class StickerCategoryPagination {
    private final int nextCursor;
    private final int offset;
    private final int count;

    public StickerCategoryPagination(int nextCursor, int offset, int count) {
        this.nextCursor = nextCursor;
        this.offset = offset;
        this.count = count;
    }

    public final int getNextCursor() {
        return this.nextCursor;
    }

    public final int getOffset() {
        return this.offset;
    }

    public final int getCount() {
        return this.count;
    }

    @Override
    public String toString() {
        // Renders all three fields by name in declaration order, for example
        // StickerCategoryPagination(nextCursor=50, offset=25, count=25).
        return "StickerCategoryPagination(nextCursor=" + nextCursor + ", offset=" + offset + ", count=" + count + ")";
    }
}
