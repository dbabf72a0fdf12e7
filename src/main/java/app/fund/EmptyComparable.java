package app.fund;

public final class EmptyComparable implements Comparable {
    @Override
    public int compareTo(Object object) {
        // The cast only enforces the argument type. All instances compare as equal.
        EmptyComparable emptyComparable = (EmptyComparable) object;
        return 0;
    }
}
