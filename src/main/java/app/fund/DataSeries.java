package app.fund;

import java.util.List;

/**
 * Plain holder for a series key, its label and its values. It makes no checks.
 */
public final class DataSeries {
    public String key;
    public String label;
    public List<Double> values;
}
