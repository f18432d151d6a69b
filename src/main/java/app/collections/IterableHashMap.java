/*
 * Keeps a HashMap from key to list node next to the inherited linked list, so lookups by key skip
 * the linear scan. put and remove update the index and the list together, so both hold the same
 * keys.
 */
package app.collections;

import java.util.HashMap;
import java.util.Map;

public class IterableHashMap extends LinkedEntryMap {
    private HashMap map = new HashMap();

    public Map.Entry entryBefore(Object k) {
        if (contains(k)) {
            return ((Node) map.get(k)).prev;
        }
        return null;
    }

    public boolean contains(Object k) {
        return this.map.containsKey(k);
    }

    protected Node findNode(Object k) {
        return (Node) this.map.get(k);
    }

    /**
     * Putting a key that is already present leaves the stored value in place and returns it; only
     * a new key is appended and indexed.
     */
    public Object put(Object k, Object v) {
        Node node = findNode(k);
        if (node != null) {
            return node.value;
        }
        this.map.put(k, appendNode(k, v));
        return null;
    }

    public Object remove(Object key) {
        Object result = super.remove(key);
        this.map.remove(key);
        return result;
    }
}
