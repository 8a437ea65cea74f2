package app.util;

import androidx.annotation.RecentlyNonNull;

public interface Predicate<T> {

    /**
     * Returns true when t meets the condition. Callers pass a non-null argument.
     */
    boolean test(@RecentlyNonNull T t);
}
