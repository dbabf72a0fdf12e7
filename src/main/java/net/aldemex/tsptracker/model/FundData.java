/*
 * Base for yearly figures held in a string-keyed map, tagged with a year, label and as-of date.
 * Instances sort by year in ascending order. The data map must be assigned, as FundAnnualReturn
 * does, before addData is used.
 */
package net.aldemex.tsptracker.model;

import java.util.Map;

public abstract class FundData implements Comparable<FundData> {

    public String asOfDate;

    public Map<String, Double> data;

    public String label;

    public int year;

    public void addData(String key, Double value) {
        this.data.put(key, value);
    }

    @Override
    public int compareTo(FundData o) {
        return this.year < o.getYear() ? -1 : (this.year == o.getYear() ? 0 : 1);
    }

    public String getAsOfDate() {
        return asOfDate;
    }

    public double getData(String key) {
        // A key that is absent reads as 0 rather than failing.
        return this.data.containsKey(key) ? this.data.get(key) : 0d;
    }

    public Map<String, Double> getData() {
        return data;
    }

    public String getLabel() {
        return label;
    }

    public int getYear() {
        return year;
    }

    public boolean isValid() {
        // A year of 0 means the year was never set.
        return this.year != 0;
    }

    public void setAsOfDate(String date) {
        asOfDate = date;
    }

    public void setData(Map<String, Double> v) {
        this.data = v;
    }

    public void setLabel(String v) {
        this.label = v;
    }

    public void setYear(int v) {
        this.year = v;
    }
}
