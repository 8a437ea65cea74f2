/*
 * Checks that the context and throwable are non-null, logs under tag "CrashUtils" if that check
 * throws, and returns false in every case.
 */
package app.util;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

public final class CrashUtils
{

  public static boolean addExceptionToDropBox(@NonNull Context context, @NonNull Throwable th)
  {
    try
    {
      com.google.android.gms.common.internal.Preconditions.checkNotNull(context);
      com.google.android.gms.common.internal.Preconditions.checkNotNull(th);
    }
    catch (Exception e)
    {
      Log.e("CrashUtils", "Error adding exception to DropBox!", e);
    }
    return false;
  }
}
