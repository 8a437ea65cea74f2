/*
 * Linear membership checks over arrays, each stopping at the first match; a null array yields
 * false.
 */
package app.util;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.Objects;

public final class ArrayUtils
{
  public static boolean containsInt(@NonNull int[] values, int value)
  {
    if (values == null)
      return false;
    for (int k : values) {
      if (k == value) {
        return true;
      }
    }
    return false;
  }
  public static <T> boolean containsElement(@NonNull T[] array, @NonNull T tElement) {
    int length = array != null ? array.length : 0;
    for (int index = 0; index < length; ++index) {
      // Each slot is compared to tElement with Objects.equal, scanning from index 0 upward.
      if (Objects.equal(array[index], tElement)) {
        if(index >= 0) {
          return true;
        }
        break;
      }
    }

    return false;
  }
}
