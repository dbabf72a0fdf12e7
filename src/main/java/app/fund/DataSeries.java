package app.fund;

import java.util.List;

/**
 * Plain holder for a date range and its values. It makes no checks.
 */
public final class DataSeries {
    public String startDate;
    public String endDate;
    public List<Double> values;
}
