/*
 * Holds one deprecated method that throws IllegalStateException on every call, whatever context,
 * editor or key it receives.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

public class WorldReadablePrefsGuard
{
  @Deprecated
  public static void rejectWorldReadablePrefs(@NonNull Context context, @NonNull SharedPreferences.Editor editor, @NonNull String str)
  {
    throw new IllegalStateException("world-readable shared preferences should only be used by apk");
  }
}
