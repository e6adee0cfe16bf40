/*
 * Builds Status objects whose message is the default string for the code, with a resolution intent
 * or null.
 */
package app.games;

import android.app.PendingIntent;

import com.google.android.gms.common.api.Status;

public final class StatusFactory {
  public static Status create(int code) {
    return createWithResolution(code, null);
  }

  public static Status createWithResolution(int code, PendingIntent resolution) {
    return new Status(code, StatusCodes.getDefaultMessage(code), resolution);
  }
}
