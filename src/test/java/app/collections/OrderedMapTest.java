/*
 * Checks the two insertion-ordered maps, LinkedEntryMap and IterableHashMap, with the same calls.
 * put keeps the first value of a key, iteration runs in insertion order both ways, and iterators
 * keep working across removals and additions. The filled helper maps each key to its upper case,
 * and keys drains an iterator into a list, so expected orders are compared as lists.
 */
package app.collections;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrderedMapTest {
    private static LinkedEntryMap filled(LinkedEntryMap map, String... keys) {
        for (String key : keys) {
            map.put(key, key.toUpperCase());
        }
        return map;
    }

    /**
     * Reads from the iterator's current position, so after earlier next calls it returns only the
     * remaining keys.
     */
    private static List<Object> keys(Iterator it) {
        List<Object> out = new ArrayList<>();
        while (it.hasNext()) {
            out.add(((Map.Entry) it.next()).getKey());
        }
        return out;
    }

    @Test
    public void mapsKeepInsertionOrderAndNeverReplace() {
        // IterableHashMap is a LinkedEntryMap, so one loop runs the same assertions on both
        // classes.
        for (LinkedEntryMap map : new LinkedEntryMap[] {new LinkedEntryMap(), new IterableHashMap()}) {
            filled(map, "b", "a", "c");
            // Putting an existing key returns the kept value B; other is dropped and b keeps its
            // first position, as the toString below shows.
            assertEquals("B", map.put("b", "other"));
            assertNull(map.put("d", "D"));
            assertEquals("[b=B, a=A, c=C, d=D]", map.toString());
            assertEquals(List.of("d", "c", "a", "b"), keys(map.descendingIterator()));
            assertEquals("b", map.eldest().getKey());
            assertEquals("d", map.newest().getKey());
            assertEquals("A", map.remove("a"));
            assertNull(map.remove("a"));
            assertEquals(3, map.size());
        }
        // Equality follows the entries and their order, not the concrete class: the same keys in
        // the same order are equal, and reversed order is not.
        assertEquals(filled(new LinkedEntryMap(), "b", "c"), filled(new IterableHashMap(), "b", "c"));
        assertNotEquals(filled(new LinkedEntryMap(), "b", "c"), filled(new LinkedEntryMap(), "c", "b"));
        IterableHashMap map = (IterableHashMap) filled(new IterableHashMap(), "a", "b", "c");
        // entryBefore gives the entry inserted just before the key.
        assertEquals("b", map.entryBefore("c").getKey());
        assertNull(map.entryBefore("a"));
        map.remove("b");
        assertEquals("a", map.entryBefore("c").getKey());
        assertFalse(map.contains("b"));
    }

    @Test
    public void iteratorsSurviveRemovals() {
        LinkedEntryMap map = filled(new IterableHashMap(), "a", "b", "c", "d");
        // Both iterators have already returned a and d when b and c are removed; the rest of each
        // walk skips the removed entries and yields only d and a.
        Iterator ascending = map.iterator();
        Iterator descending = map.descendingIterator();
        assertEquals("a", ((Map.Entry) ascending.next()).getKey());
        assertEquals("d", ((Map.Entry) descending.next()).getKey());
        map.remove("b");
        map.remove("c");
        assertEquals(List.of("d"), keys(ascending));
        assertEquals(List.of("a"), keys(descending));

        map = filled(new LinkedEntryMap(), "a", "b", "c");
        Iterator withRemovals = map.iteratorWithRemovals();
        List<Object> seen = new ArrayList<>();
        while (withRemovals.hasNext()) {
            Map.Entry entry = (Map.Entry) withRemovals.next();
            seen.add(entry.getKey());
            // Removing the current entry, and adding while walking, keeps the walk going.
            map.remove(entry.getKey());
            if (entry.getKey().equals("a")) {
                // z is added after c, so the walk reaches it last; every entry, z included, is
                // removed along the way, which leaves the map empty.
                map.put("z", "Z");
            }
        }
        assertEquals(List.of("a", "b", "c", "z"), seen);
        assertEquals(0, map.size());

        map = filled(new LinkedEntryMap(), "only");
        Iterator single = map.iterator();
        map.remove("only");
        // Removing the only entry before the first next leaves the iterator with nothing to
        // return.
        assertFalse(single.hasNext());
    }
}
