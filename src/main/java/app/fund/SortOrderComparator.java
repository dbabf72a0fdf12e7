/*
 * Compares three kinds of model object, chosen by the type fixed at construction: 0 compares
 * AccountTransaction ids ascending, 1 compares MonthFundData ranks ascending, and any other value
 * compares PriceHistory ids descending. Both arguments must be of the kind the type selects, or
 * the cast throws ClassCastException.
 */
package app.fund;

import java.util.Comparator;

import net.aldemex.tsptracker.model.AccountTransaction;
import net.aldemex.tsptracker.model.PriceHistory;

public final class SortOrderComparator implements Comparator {

    public final int type;

    public SortOrderComparator(int type) {
        this.type = type;
    }

    @Override
    public int compare(Object first, Object second) {
        switch (type) {
            case 0: {
                AccountTransaction firstTransaction = (AccountTransaction) first;
                AccountTransaction secondTransaction = (AccountTransaction) second;

                // Equal ids give 0, so a stable sort such as Collections.sort keeps those
                // transactions in their input order.
                if (firstTransaction.getId() == secondTransaction.getId()) {
                    return 0;
                }
                if (firstTransaction.getId() > secondTransaction.getId()) {
                    return 1;
                }
                return -1;
            }
            case 1: {
                MonthFundData firstMonth = (MonthFundData) first;
                MonthFundData secondMonth = (MonthFundData) second;

                if (firstMonth.rank == secondMonth.rank) {
                    return 0;
                }
                if (firstMonth.rank > secondMonth.rank) {
                    return 1;
                }
                return -1;
            }
            default: {
                // price histories are sorted newest first
                PriceHistory firstHistory = (PriceHistory) first;
                PriceHistory secondHistory = (PriceHistory) second;

                if (firstHistory.getId() == secondHistory.getId()) {
                    return 0;
                }
                // The test is reversed from the other cases: for ids 3 and 5 this returns 1, so
                // the history with id 5 sorts first.
                if (firstHistory.getId() < secondHistory.getId()) {
                    return 1;
                }
                return -1;
            }
        }
    }

}
