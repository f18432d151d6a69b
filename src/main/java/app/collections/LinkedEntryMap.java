/*
 * Keeps key/value entries in a doubly linked list in insertion order, tracked by head, tail and a
 * size counter. Lookups scan from head comparing keys with equals, and put appends only for new
 * keys and never replaces a value. Every iterator handed out is recorded in a WeakHashMap, and
 * remove notifies each one before unlinking the node, so live iterators can move off the removed
 * entry. Equality, hash code and toString all walk the ascending iterator.
 */
package app.collections;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class LinkedEntryMap implements Iterable {
    /**
     * Weak keys let iterators the caller no longer holds be collected; only the keys matter, and
     * each value is Boolean.FALSE.
     */
    private WeakHashMap iterators = new WeakHashMap();
    /**
     * head and tail are null together, when the list is empty; appendNode and remove keep them in
     * step.
     */
    Node head;
    private int size = 0;
    private Node tail;

    /**
     * computeNext advances through forward, which follows next here. So this iterator walks
     * from head to tail.
     */
    static class AscendingIterator extends BaseIterator {
        AscendingIterator(Node start, Node end) {
            super(start, end);
        }

        Node backward(Node node) {
            return node.prev;
        }

        Node forward(Node node) {
            return node.next;
        }
    }

    /**
     * Tolerates removal of its current entry: when that node is removed, current steps back to its
     * predecessor, so the next call to next() returns the successor. Example: on A,B,C with
     * current B, removing B sets current to A, and since B is unlinked afterwards, A.next is C, so
     * next() returns C. Removing the head while it is current resets to the start, so next()
     * returns the new head.
     */
    private class ForwardIterator implements Iterator, RemovalListener {
        private boolean atStart = true;
        private Node current;

        ForwardIterator() {
        }

        public void onNodeRemoved(Node node) {
            if (node == this.current) {
                this.current = this.current.prev;
                this.atStart = this.current == null;
            }
        }

        /**
         * Before the first next() it checks head; after that it checks whether the current node
         * has a successor.
         */
        public boolean hasNext() {
            return this.atStart ? LinkedEntryMap.this.head != null : this.current != null && this.current.next != null;
        }

        public Map.Entry next() {
            if (this.atStart) {
                this.atStart = false;
                this.current = LinkedEntryMap.this.head;
            } else {
                // Once past the last node, current becomes null and next() returns null instead of
                // throwing.
                this.current = this.current != null ? this.current.next : null;
            }
            return this.current;
        }
    }

    interface RemovalListener {
        void onNodeRemoved(Node node);

    }

    /**
     * Entry with fixed key and value linked in both directions; setValue throws. equals compares
     * key and value with equals but only matches other Node objects, and hashCode XORs both
     * hashes; both dereference key and value, so they expect non-null keys and values.
     */
    static class Node implements Map.Entry {
        Node next;
        Node prev;
        final Object key;
        final Object value;

        Node(Object k, Object v) {
            this.key = k;
            this.value = v;
        }

        public boolean equals(Object obj) {
            boolean equal = true;
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof Node)) {
                return false;
            }
            Node node = (Node) obj;
            if (!this.key.equals(node.key) || !this.value.equals(node.value)) {
                equal = false;
            }
            return equal;
        }

        public Object getKey() {
            return this.key;
        }

        public Object getValue() {
            return this.value;
        }

        public int hashCode() {
            return this.key.hashCode() ^ this.value.hashCode();
        }

        public Object setValue(Object v) {
            throw new UnsupportedOperationException("An entry modification is not supported");
        }

        public String toString() {
            return this.key + "=" + this.value;
        }
    }

    /**
     * start is the next node to return and end is the last; forward() steps toward end and
     * backward() steps away from it, so subclasses fix the direction. Callers must check hasNext
     * before next.
     */
    private static abstract class BaseIterator implements Iterator, RemovalListener {
        Node end;
        Node start;

        BaseIterator(Node start, Node end) {
            this.end = end;
            this.start = start;
        }

        abstract Node backward(Node node);

        abstract Node forward(Node node);

        /**
         * Returns null once start has reached end, or when end is null, which finishes the walk
         * after the node just returned.
         */
        private Node computeNext() {
            Node node = this.start;
            if (node == this.end || this.end == null) {
                return null;
            }
            return forward(node);
        }

        public boolean hasNext() {
            return this.start != null;
        }

        public Map.Entry next() {
            Node node = this.start;
            this.start = computeNext();
            return node;
        }

        /**
         * Runs before the list unlinks the node, so its links are still valid. When the node is
         * both start and end the walk is over, so both are cleared first and the later checks are
         * skipped. Otherwise end steps back and start advances. Example: ascending over A,B,C with
         * start B and end C, removing C moves end to B, so B is returned and then the walk stops.
         */
        public void onNodeRemoved(Node node) {
            if (this.end == node && node == this.start) {
                this.start = null;
                this.end = null;
            }
            if (this.end == node) {
                this.end = backward(this.end);
            }
            if (this.start == node) {
                this.start = computeNext();
            }
        }
    }

    /**
     * Mirror of AscendingIterator: forward follows prev and backward follows next, so it walks
     * from tail to head.
     */
    private static class DescendingIterator extends BaseIterator {
        DescendingIterator(Node start, Node end) {
            super(start, end);
        }

        Node backward(Node node) {
            return node.next;
        }

        Node forward(Node node) {
            return node.prev;
        }
    }

    public Iterator descendingIterator() {
        DescendingIterator iter = new DescendingIterator(this.tail, this.head);
        this.iterators.put(iter, Boolean.FALSE);
        return iter;
    }

    /**
     * Sizes must match, then entries are compared pairwise in insertion order, so two maps with
     * the same entries in a different order are not equal.
     */
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof LinkedEntryMap)) {
            return false;
        }
        LinkedEntryMap map = (LinkedEntryMap) obj;
        if (size() != map.size()) {
            return false;
        }
        Iterator thisIter = iterator();
        Iterator mapIter = map.iterator();
        while (thisIter.hasNext() && mapIter.hasNext()) {
            Object entry = thisIter.next();
            Object mapEntry = mapIter.next();
            if (entry == null && mapEntry != null || entry != null && !entry.equals(mapEntry)) {
                return false;
            }
        }
        if (!thisIter.hasNext() && !mapIter.hasNext()) {
            return true;
        }
        return false;
    }

    public Map.Entry eldest() {
        return this.head;
    }

    /**
     * Linear scan from head, returning null when no key matches; IterableHashMap replaces it with
     * a hash lookup.
     */
    protected Node findNode(Object key) {
        Node node = this.head;
        while (node != null && !node.key.equals(key)) {
            node = node.next;
        }
        return node;
    }

    /**
     * A sum of entry hashes, so unlike equals it does not depend on order.
     */
    public int hashCode() {
        int result = 0;
        Iterator iterator = iterator();
        while (iterator.hasNext()) {
            result += ((Map.Entry) iterator.next()).hashCode();
        }
        return result;
    }

    /**
     * The iterator is bounded by head and tail as they are at creation, so entries appended later
     * are not visited; on an empty map start is null and hasNext is false. It is registered so
     * later removals adjust it.
     */
    public Iterator iterator() {
        AscendingIterator iter = new AscendingIterator(this.head, this.tail);
        this.iterators.put(iter, Boolean.FALSE);
        return iter;
    }

    /**
     * Unlike iterator(), this one re-reads head and next links on each step, so entries appended
     * after it is created are also visited.
     */
    public ForwardIterator iteratorWithRemovals() {
        ForwardIterator iter = new ForwardIterator();
        this.iterators.put(iter, Boolean.FALSE);
        return iter;
    }

    public Map.Entry newest() {
        return this.tail;
    }

    /**
     * Does not check for duplicate keys; put and IterableHashMap.put do that before calling it. On
     * an empty list the node becomes both head and tail.
     */
    protected Node appendNode(Object key, Object value) {
        Node currentNode = new Node(key, value);
        this.size++;
        if (this.tail == null) {
            this.head = currentNode;
            this.tail = currentNode;
            return currentNode;
        }
        this.tail.next = currentNode;
        currentNode.prev = this.tail;
        this.tail = currentNode;
        return currentNode;
    }

    public Object put(Object key, Object v) {
        Node currentNode = findNode(key);
        if (currentNode != null) {
            return currentNode.value;
        }
        appendNode(key, v);
        return null;
    }

    /**
     * Listeners are notified before unlinking so iterators can still follow the removed node's
     * prev and next. Removing the only node sets both head and tail to null. Clearing the node's
     * own links afterwards detaches it from the list.
     */
    public Object remove(Object key) {
        Node old = findNode(key);
        if (old == null) {
            return null;
        }
        this.size--;
        if (!this.iterators.isEmpty()) {
            Iterator it = this.iterators.keySet().iterator();
            while (it.hasNext()) {
                ((RemovalListener) it.next()).onNodeRemoved(old);
            }
        }
        if (old.prev != null) {
            old.prev.next = old.next;
        } else {
            this.head = old.next;
        }
        if (old.next != null) {
            old.next.prev = old.prev;
        } else {
            this.tail = old.prev;
        }
        old.next = null;
        old.prev = null;
        return old.value;
    }

    public int size() {
        return this.size;
    }

    /**
     * Renders as [k1=v1, k2=v2] in insertion order, or [] when empty.
     */
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("[");
        Iterator iterator = iterator();
        while (iterator.hasNext()) {
            result.append(((Map.Entry) iterator.next()).toString());
            if (iterator.hasNext()) {
                result.append(", ");
            }
        }
        result.append("]");
        return result.toString();
    }
}
