package app.games.internal;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.tasks.TaskCompletionSource;

import app.games.StatusResolver;

/**
 * Reaches the on-device games service through its ContentProvider: query for lists, call for
 * opens and writes. The service answers a status code with each (the cursor's extras or the
 * returned Bundle); a failing status and a SecurityException end the caller's task.
 */
public final class GamesApiProvider {
  public static final String AUTHORITY = "app.games.service";
  public static final String STATUS = "status";
  private static final Uri SERVICE = Uri.parse("content://" + AUTHORITY);
  private final ContentResolver resolver;

  private GamesApiProvider(ContentResolver resolver) {
    this.resolver = resolver;
  }

  public static GamesApiProvider create(GamesRuntime runtime) {
    return new GamesApiProvider(runtime.getContext().getContentResolver());
  }

  /**
   * Gives the rows at path, or null once the task has failed.
   */
  DataHolder query(TaskCompletionSource<?> source, String path, String... args) {
    try {
      Cursor cursor = resolver.query(Uri.withAppendedPath(SERVICE, path), null, null, args, null);
      int status = cursor.getExtras().getInt(STATUS);
      if (status != 0) {
        cursor.close();
        StatusResolver.reportStatus(source, status);
        return null;
      }
      return new DataHolder(cursor, status, null);
    } catch (SecurityException e) {
      StatusResolver.reportSecurityError(source, e);
      return null;
    }
  }

  /**
   * Gives the service's answer to method, or null once the task has failed.
   */
  Bundle call(TaskCompletionSource<?> source, String method, String arg, Bundle extras) {
    try {
      Bundle result = resolver.call(SERVICE, method, arg, extras);
      int status = result.getInt(STATUS);
      if (status != 0) {
        StatusResolver.reportStatus(source, status);
        return null;
      }
      return result;
    } catch (SecurityException e) {
      StatusResolver.reportSecurityError(source, e);
      return null;
    }
  }
}
