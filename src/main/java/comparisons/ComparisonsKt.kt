package comparisons

@Suppress("UNCHECKED_CAST")
public fun <T: Comparable<*>> compareNullable(a: T?, b: T?): Int {
    // kotlin comparable downcast is lost in compiled code, so ok to suppress
    return when {
        // Identical references, including two nulls, compare equal. Otherwise null sorts before
        // any non-null value.
        a === b -> 0
        a == null -> -1
        b == null -> 1
        else -> (a as Comparable<T>).compareTo(b)
    }
}

@Suppress("UNCHECKED_CAST")
public fun <T: Comparable<in T>> naturalOrder(): Comparator<T> {
    // the shared comparator works on any Comparable, so one instance serves every T
    return NaturalOrderComparator as Comparator<T>
}
