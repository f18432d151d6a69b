/*
 * Pairs a name with a list. count is the list's size at construction and does not follow later
 * changes.
 */
package tornevia.me.patternator;

import java.util.List;

class PatternGroup {
    String name;
    Integer count;
    List items;

    PatternGroup(String name, List items) {
        this.name = name;
        this.items = items;
        this.count = items.size();
    }
}
