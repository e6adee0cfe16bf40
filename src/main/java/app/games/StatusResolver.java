/*
 * Turns service results into failed Tasks. reportStatus maps a status code into the games code
 * range, rebuilds or keeps the Status depending on its message, and fails the TaskCompletionSource
 * with the matching ApiException. reportSecurityError instead fails the source with a
 * sign-in-required status.
 */
package app.games;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.ApiExceptionUtil;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class StatusResolver {

  /**
   * Converts a numeric result to a Status, moves its code into the games range and hands the
   * result of ApiExceptionUtil.fromStatus to callback.setException. The result parameter is reused to hold the mapped code.
   */
  public static void reportStatus(TaskCompletionSource callback, int result) {
    // StatusCodes.toStatus supplies the code, message and resolution that the rest of this method
    // reads.
    Status status = StatusCodes.toStatus(result);
    // Map the service status code to the matching games status code; unknown codes are kept.
    switch (status.getStatusCode()) {
      // Code 1 is the only entry that maps to a small code, 8; every other listed code maps into
      // the 26502 to 26704 range.
      case 1:
        result = 8;
        break;
      case 2:
        result = 26502;
        break;
      case 3:
        result = 26503;
        break;
      case 4:
        result = 26504;
        break;
      case 5:
        result = 26505;
        break;
      case 6:
        result = 26506;
        break;
      case 7:
        result = 26507;
        break;
      case 8:
        result = 26508;
        break;
      case 9:
        result = 26509;
        break;
      // Most groups keep each code's offset from the group's base: 1000 to 1006 become 26530 to
      // 26536, and 4000 to 4006 become 26570 to 26576.
      case 500:
        result = 26520;
        break;
      case 1000:
        result = 26530;
        break;
      case 1001:
        result = 26531;
        break;
      case 1002:
        result = 26532;
        break;
      case 1003:
        result = 26533;
        break;
      case 1004:
        result = 26534;
        break;
      case 1005:
        result = 26535;
        break;
      case 1006:
        result = 26536;
        break;
      case 1500:
        result = 26540;
        break;
      case 1501:
        result = 26541;
        break;
      case 2000:
        result = 26550;
        break;
      case 2001:
        result = 26551;
        break;
      case 2002:
        result = 26552;
        break;
      case 3000:
        result = 26560;
        break;
      case 3001:
        result = 26561;
        break;
      case 3002:
        result = 26562;
        break;
      case 3003:
        result = 26563;
        break;
      case 4000:
        result = 26570;
        break;
      case 4001:
        result = 26571;
        break;
      case 4002:
        result = 26572;
        break;
      case 4003:
        result = 26573;
        break;
      case 4004:
        result = 26574;
        break;
      case 4005:
        result = 26575;
        break;
      case 4006:
        result = 26576;
        break;
      case 6000:
        result = 26580;
        break;
      case 6001:
        result = 26581;
        break;
      case 6002:
        result = 26582;
        break;
      case 6003:
        result = 26583;
        break;
      case 6004:
        result = 26584;
        break;
      case 6500:
        result = 26590;
        break;
      case 6501:
        result = 26591;
        break;
      case 6502:
        result = 26592;
        break;
      case 6503:
        result = 26593;
        break;
      case 6504:
        result = 26594;
        break;
      case 6505:
        result = 26595;
        break;
      case 6506:
        result = 26596;
        break;
      case 6507:
        result = 26597;
        break;
      case 7000:
        result = 26600;
        break;
      case 7001:
        result = 26601;
        break;
      case 7002:
        result = 26602;
        break;
      case 7003:
        result = 26603;
        break;
      case 7004:
        result = 26604;
        break;
      case 7005:
        result = 26605;
        break;
      case 7006:
        result = 26606;
        break;
      case 7007:
        result = 26607;
        break;
      case 8000:
        result = 26610;
        break;
      case 8001:
        result = 26611;
        break;
      case 8002:
        result = 26612;
        break;
      case 8003:
        result = 26613;
        break;
      case 9000:
        result = 26620;
        break;
      case 9001:
        result = 26621;
        break;
      case 9002:
        result = 26622;
        break;
      case 9003:
        result = 26623;
        break;
      case 9004:
        result = 26624;
        break;
      // The 9000 group does not keep offsets: 9006 becomes 26625, and unlisted codes such as 9005
      // fall to the default and stay unchanged.
      case 9006:
        result = 26625;
        break;
      case 9009:
        result = 26626;
        break;
      case 9010:
        result = 26627;
        break;
      case 9011:
        result = 26628;
        break;
      case 9012:
        result = 26629;
        break;
      case 9016:
        result = 26630;
        break;
      case 9017:
        result = 26631;
        break;
      case 9018:
        result = 26632;
        break;
      // 9200 becomes 26650 and 9202 becomes 26652, while 9201 is not listed and passes through as
      // 9201.
      case 9200:
        result = 26650;
        break;
      case 9202:
        result = 26652;
        break;
      case 10000:
        result = 26700;
        break;
      case 10001:
        result = 26701;
        break;
      case 10002:
        result = 26702;
        break;
      case 10003:
        result = 26703;
        break;
      case 10004:
        result = 26704;
        break;
      default:
        // Leaving result equal to the original code makes the check below false, so the status
        // reaches setException unchanged.
        result = status.getStatusCode();
        break;
    }
    // Worked case: input 1001 maps to 26531. If the message is the default message for 1001, the
    // status is rebuilt as 26531 with the old resolution; otherwise a new Status keeps the old
    // message under 26531.
    if (result != status.getStatusCode()) {
      int originalStatusCode = status.getStatusCode();
      // A message equal to the original code's default message is not carried over: the status is
      // rebuilt from the mapped code and only the resolution is kept. A null getStatusMessage() fails equals and
      // takes the other branch.
      if (StatusCodes.getDefaultMessage(originalStatusCode).equals(status.getStatusMessage())) {
        status = StatusFactory.createWithResolution(result, status.getResolution());
      } else {
        // Worked case: code 3 with a custom message maps to 26503, but this switch keeps the
        // original status, so the exception still carries 3.
        switch (originalStatusCode) {
          case 2:
          case 3:
          case 4:
          case 5:
          case 6:
          case 7:
          case 8:
          case 10:
            // These codes keep the original status.
            break;
          default:
            // Keeps the message and resolution and replaces only the code.
            status = new Status(result, status.getStatusMessage(), status.getResolution());
        }
      }
    }
    // setException throws IllegalStateException if the task is already complete, unlike the
    // trySetException used in reportSecurityError.
    callback.setException(ApiExceptionUtil.fromStatus(status));
  }

  /**
   * A null callback is skipped. Otherwise callback.trySetException gets an ApiException built from
   * StatusFactory.create(CommonStatusCodes.SIGN_IN_REQUIRED).
   */
  public static void reportSecurityError(TaskCompletionSource callback, SecurityException exception) {
    if (callback != null) {
      // trySetException returns false instead of throwing when the task has already completed, so
      // a late security error is dropped.
      callback.trySetException(
          new ApiException(StatusFactory.create(CommonStatusCodes.SIGN_IN_REQUIRED)));
    }
  }
}
