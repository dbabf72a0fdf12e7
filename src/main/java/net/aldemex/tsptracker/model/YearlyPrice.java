/*
 * Keeps one year's StockPrice records keyed by string, exposing the live map for direct use.
 */
package net.aldemex.tsptracker.model;

import java.util.HashMap;
import java.util.Map;

import app.fund.StockPrice;

public class YearlyPrice {
    private int year;
    public Map<String, StockPrice> data = new HashMap<>();

    public void addData(String tsp, StockPrice stockPrice) {
        data.put(tsp, stockPrice);
    }
    public Map<String, StockPrice> getData() {
        return data;
    }
    public StockPrice getData(String tsp) {
        // A missing key returns a fresh StockPrice that is not stored in the map.
        return data.containsKey(tsp) ? data.get(tsp) : new StockPrice();
    }
    public int getYear() {
        return year;
    }
    public void setData(Map<String, StockPrice> data) {
        this.data = data;
    }
    public void setYear(int year) {
        this.year = year;
    }
}
