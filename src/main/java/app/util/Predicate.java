/*
 * Declares a one-method boolean test applied to a value of type T.
 */
package app.util;

import androidx.annotation.NonNull;

public interface Predicate<T> {

    boolean test(@NonNull T t);
}
