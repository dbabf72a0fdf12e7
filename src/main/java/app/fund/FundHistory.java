/*
 * Extends FundData with a price and starts its inherited data as an insertion-ordered
 * LinkedHashMap.
 */
package app.fund;

import java.util.LinkedHashMap;

import net.aldemex.tsptracker.model.FundData;

public final class FundHistory extends FundData {

    public FundHistory() {
        data = new LinkedHashMap<>();
    }

    public double price;

}
