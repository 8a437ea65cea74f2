package app.util;

import android.content.Context;
import android.util.Log;

import androidx.annotation.RecentlyNonNull;

public final class CrashUtils
{

  /**
   * Always returns false. Any exception from the two calls below is logged under the tag
   * CrashUtils and swallowed.
   */
  public static boolean addExceptionToDropBox(@RecentlyNonNull Context context, @RecentlyNonNull Throwable th)
  {
    try
    {
      com.google.android.gms.common.internal.g_2.j(context);
      com.google.android.gms.common.internal.g_2.j(th);
    }
    catch (Exception e)
    {
      Log.e("CrashUtils", "Error adding exception to DropBox!", e);
    }
    return false;
  }
}
