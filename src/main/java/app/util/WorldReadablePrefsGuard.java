package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.RecentlyNonNull;

public class WorldReadablePrefsGuard
{
  /**
   * Always throws IllegalStateException. The arguments are never read, so nothing is written
   * through the editor.
   */
  @Deprecated
  public static void rejectWorldReadablePrefs(@RecentlyNonNull Context context, @RecentlyNonNull SharedPreferences.Editor editor, @RecentlyNonNull String str)
  {
    throw new IllegalStateException("world-readable shared preferences should only be used by apk");
  }
}
