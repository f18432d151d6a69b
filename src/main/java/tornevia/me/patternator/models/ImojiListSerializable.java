/*
 * One page of imojis, held as an ArrayList, with fixed paging numbers set by its constructors. The
 * adapter stores entries at offset + i for each i below pageSize and treats a page as full when
 * pageSize reaches its own page size. The Object overloads of contains, indexOf, lastIndexOf and
 * remove reject other types, as in the category list. Since ImojiSerializable doesn't override
 * equals, searches match by instance.
 */
package tornevia.me.patternator.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

public final class ImojiListSerializable extends ArrayList<ImojiSerializable> implements Serializable {
    private final int nextCursor;
    /**
     * Position of the first entry within the whole result list, not a page number.
     */
    private final int offset;
    /**
     * The adapter reads this, not size(), to know how many entries to store.
     */
    private final int pageSize;

    public ImojiListSerializable(int initialCapacity, int nextCursor, int offset, int pageSize) {
        super(initialCapacity);
        this.nextCursor = nextCursor;
        this.offset = offset;
        this.pageSize = pageSize;
    }

    public boolean contains(ImojiSerializable element) {
        return super.contains(element);
    }

    public int indexOf(ImojiSerializable object) {
        return super.indexOf(object);
    }

    public int lastIndexOf(ImojiSerializable object) {
        return super.lastIndexOf(object);
    }

    public final ImojiSerializable removeAtIndex(int i) {
        return removeAt(i);
    }

    public final boolean contains(Object obj) {
        return obj instanceof ImojiSerializable && contains((ImojiSerializable) obj);
    }

    public final int indexOf(Object obj) {
        return obj instanceof ImojiSerializable ? indexOf((ImojiSerializable) obj) : -1;
    }

    public final int lastIndexOf(Object obj) {
        return obj instanceof ImojiSerializable ? lastIndexOf((ImojiSerializable) obj) : -1;
    }

    public boolean remove(ImojiSerializable element) {
        return super.remove(element);
    }

    public final boolean remove(Object obj) {
        return obj instanceof ImojiSerializable && remove((ImojiSerializable) obj);
    }

    /**
     * Copies the given collection's items. The paging numbers are held apart from the list, so
     * adding or removing items later doesn't change them.
     */
    public ImojiListSerializable(Collection<ImojiSerializable> collection, int nextCursor, int offset, int pageSize) {
        super(collection);
        this.nextCursor = nextCursor;
        this.offset = offset;
        this.pageSize = pageSize;
    }

    public final int getNextCursor() {
        return this.nextCursor;
    }

    public final int getOffset() {
        return this.offset;
    }

    public final int getPageSize() {
        return this.pageSize;
    }

    public int getSize() {
        return super.size();
    }

    public ImojiSerializable removeAt(int i) {
        return super.remove(i);
    }

    public final int size() {
        return getSize();
    }
}
