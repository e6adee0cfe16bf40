/*
 * Parcel creator for PeriodInfo: decodes two long times and two nested boundary objects, then
 * passes them to PeriodInfo's four-argument constructor.
 */
package app.games;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class PeriodInfoCreator implements Parcelable.Creator<PeriodInfo> {

  /**
   * Reads ids 1 to 4 as PeriodInfo.writeToParcel writes them; other ids are skipped.
   */
  @Override
  public PeriodInfo createFromParcel(Parcel parcel) {
    // These defaults stand when a field is missing: both times become 0 and both boundaries become
    // null.
    long startTime = 0;
    long endTime = 0;
    PeriodBoundary startPoint = null;
    PeriodBoundary endPoint = null;
    int size = SafeParcelReader.validateObjectHeader(parcel);
    while (parcel.dataPosition() < size) {
      int header = SafeParcelReader.readHeader(parcel);
      switch (SafeParcelReader.getFieldId(header)) {
        case 1:
          startTime = SafeParcelReader.readLong(parcel, header);
          break;
        case 2:
          endTime = SafeParcelReader.readLong(parcel, header);
          break;
        case 3:
          // The nested boundary is decoded through PeriodBoundary.CREATOR, which checks its own
          // header inside this object.
          startPoint = SafeParcelReader.createParcelable(parcel, header, PeriodBoundary.CREATOR);
          break;
        case 4:
          endPoint = SafeParcelReader.createParcelable(parcel, header, PeriodBoundary.CREATOR);
          break;
        default:
          SafeParcelReader.skipUnknownField(parcel, header);
      }
    }
    SafeParcelReader.ensureAtEnd(parcel, size);
    return new PeriodInfo(startTime, endTime, startPoint, endPoint);
  }

  @Override
  public PeriodInfo[] newArray(int size) {
    return new PeriodInfo[size];
  }
}
