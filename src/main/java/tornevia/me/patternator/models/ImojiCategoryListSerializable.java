/*
 * An ArrayList of categories whose Object overloads of contains, indexOf, lastIndexOf and remove
 * check the argument type before delegating to the typed overloads, which call the ArrayList
 * versions. An argument of any other type gives false or -1 without a search. removeAt and
 * removeAtIndex remove by index, and size reads through getSize.
 */
package tornevia.me.patternator.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

public final class ImojiCategoryListSerializable extends ArrayList<ImojiCategorySerializable> implements Serializable {
    public ImojiCategoryListSerializable(int initialCapacity) {
        super(initialCapacity);
    }

    public boolean contains(ImojiCategorySerializable element) {
        return super.contains(element);
    }

    public int indexOf(ImojiCategorySerializable object) {
        return super.indexOf(object);
    }

    public int lastIndexOf(ImojiCategorySerializable object) {
        return super.lastIndexOf(object);
    }

    public final ImojiCategorySerializable removeAtIndex(int i) {
        return removeAt(i);
    }

    public ImojiCategoryListSerializable(Collection<ImojiCategorySerializable> collection) {
        super(collection);
    }

    /**
     * instanceof is false for null, so contains(null) returns false even when a null element was
     * added.
     */
    public final boolean contains(Object obj) {
        return obj instanceof ImojiCategorySerializable && contains((ImojiCategorySerializable) obj);
    }

    public final int indexOf(Object obj) {
        return obj instanceof ImojiCategorySerializable ? indexOf((ImojiCategorySerializable) obj) : -1;
    }

    public final int lastIndexOf(Object obj) {
        return obj instanceof ImojiCategorySerializable ? lastIndexOf((ImojiCategorySerializable) obj) : -1;
    }

    public boolean remove(ImojiCategorySerializable element) {
        return super.remove(element);
    }

    public final boolean remove(Object obj) {
        return obj instanceof ImojiCategorySerializable && remove((ImojiCategorySerializable) obj);
    }

    public int getSize() {
        return super.size();
    }

    /**
     * Calls ArrayList.remove(int), so it removes by index and returns the element; for example,
     * removeAt(0) takes the first one.
     */
    public ImojiCategorySerializable removeAt(int i) {
        return super.remove(i);
    }

    public final int size() {
        return getSize();
    }
}
