/*
 * Comparable type whose compareTo treats every pair as equal.
 */
package app.fund;

public final class OpenPrice implements Comparable {
    @Override
    public int compareTo(Object object) {
        OpenPrice openPrice = (OpenPrice) object;
        return 0;
    }
}
