/*
 * Orders PriceHistory objects by integer id, ascending. Explicit comparisons rather than
 * subtraction avoid overflow when ids lie far apart.
 */
package app.fund;

import java.util.Comparator;

import net.aldemex.tsptracker.model.PriceHistory;

public final class PriceHistoryIdComparator implements Comparator {
    @Override
    public int compare(Object object1, Object object2) {
        PriceHistory ph1 = (PriceHistory) object1;
        PriceHistory ph2 = (PriceHistory) object2;
        int id1 = ph1.getId();
        int id2 = ph2.getId();
        if (id1 == id2) {
            return 0;
        } else if (id1 > id2) {
            return 1;
        } else {
            return -1;
        }
    }
}
