package estimate;

import java.util.List;

/**
 * Contributions estimated up to estimateDate (MM/dd/yyyy).
 */
public final class GuesstimateResult {
    /**
     * Raw list: readers cast each element to the type that was stored.
     */
    public List contributions;
    public String estimateDate;
}
