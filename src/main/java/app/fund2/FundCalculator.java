/*
 * Small numeric helpers over price histories: one turns a day's prices and an allocation into a
 * contribution transaction, one finds the first history at or after an id, and two compute percent
 * change and round it to two decimals, as FundDataParser does for yearly returns.
 */
package app.fund2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.aldemex.tsptracker.model.FundPurchase;
import net.aldemex.tsptracker.model.FundTransaction;
import net.aldemex.tsptracker.model.PriceHistory;

import app.fund.SymbolCount;

public final class FundCalculator {
   public static final ArrayList lifecycleFunds = new ArrayList();

   static {
      lifecycleFunds.add("L2025");
      lifecycleFunds.add("L2035");
      lifecycleFunds.add("L2045");
      lifecycleFunds.add("L2055");
      lifecycleFunds.add("L2060");
      lifecycleFunds.add("L2065");
   }

   public static FundTransaction buildContribution(PriceHistory history, List<SymbolCount> allocations) {
      FundTransaction transaction = new FundTransaction();
      transaction.setPurchaseDate(history.getHistoryDate());
      transaction.setDescription("Contribution");
      // One purchase per allocation, in list order, each priced at the history's price for its
      // symbol and dated on the history date.
      Iterator<SymbolCount> iterator = allocations.iterator();

      while(iterator.hasNext()) {
         SymbolCount allocation = iterator.next();
         double stockPrice = history.getStockPrice(allocation.symbol);
         transaction.addFundPurchase(new FundPurchase(history.getHistoryDate(), allocation.symbol, allocation.weight, stockPrice));
      }

      return transaction;
   }

   /**
    * Scans forward from startIndex for the first history whose id is at least minId, returning -1
    * when none is found; ids 20240102, 20240103 and 20240105 with minId 20240104 give index 2.
    */
   public static int indexOfFromId(int startIndex, int minId, List<PriceHistory> histories) {
      int size = histories.size();
      int notFound = -1;
      if (startIndex >= size) {
         return -1;
      } else {
         int index = startIndex;

         while(true) {
            if (index >= histories.size()) {
               index = notFound;
               break;
            }

            if (histories.get(index).getId() >= minId) {
               break;
            }

            ++index;
         }

         return index;
      }
   }

   public static double percentChange(double current, double base) {
      double change;
      if (base != 0.0) {
         // 110 against a base of 100 gives 10.0; a zero base returns 0.0 instead of dividing by
         // zero.
         change = (current - base) * 100.0 / base;
      } else {
         change = 0.0;
      }

      return change;
   }

   public static double roundTwoDecimals(double value) {
      // 12.3456 becomes 1234.56, rounds to 1235 and returns 12.35; Math.round rounds halves
      // upward, so -0.125 gives -12.5, then -12, then -0.12.
      double rounded = Math.round(value * 100.0);
      return rounded / 100.0;
   }
}
