/*
 * Keyed record with a label, a priority and a string attribute map. compareTo is reversed, so
 * sorting records puts the highest priority first.
 */
package app.fund;

import java.util.HashMap;
import java.util.Map;

public final class Record implements Comparable {

    public String key;
    public int priority;
    public String label;
    public Map<String, String> attributes;

    public Record(String key) {
        this.key = key;
        attributes = new HashMap<>();
    }

    @Override
    public int compareTo(Object obj) {
        Record record = (Record) obj;
        if (priority < record.priority) {
            return 1;
        } else if (priority == record.priority) {
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * A second put with the same key replaces the earlier value.
     */
    public void putAttribute(String key, String value) {
        attributes.put(key, value);
    }
}
