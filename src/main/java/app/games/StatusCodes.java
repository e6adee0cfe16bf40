package app.games;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

/**
 * Turns the games service's numeric results into statuses.
 */
public final class StatusCodes {
  /**
   * The common codes (below 500) come from the service without a message; the games codes get
   * their default message.
   */
  public static Status toStatus(int code) {
    return code < 500 ? new Status(code) : new Status(code, getDefaultMessage(code));
  }

  public static String getDefaultMessage(int code) {
    return CommonStatusCodes.getStatusCodeString(code);
  }
}
