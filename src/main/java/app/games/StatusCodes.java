package app.games;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

/**
 * Turns the games service's numeric results into statuses.
 */
public final class StatusCodes {
  public static Status toStatus(int code) {
    return StatusFactory.create(code);
  }

  public static String getDefaultMessage(int code) {
    return CommonStatusCodes.getStatusCodeString(code);
  }
}
