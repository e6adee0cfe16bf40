/*
 * Writes FriendsVisibility as a safe-parcel object with the status under field id 1 and reads it
 * back, so both sides must keep that id.
 */
package app.games;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class FriendsVisibilityCreator implements Parcelable.Creator {

  static void writeVisibility(FriendsVisibility self, Parcel dest, int flags) {
    int outerStart = SafeParcelWriter.beginObjectHeader(dest);
    SafeParcelWriter.writeInt(dest, 1, self.getFriendsListVisibilityStatus());
    SafeParcelWriter.finishObjectHeader(dest, outerStart);
  }

  @Override
  public final Object createFromParcel(Parcel parcel) {
    // Stays 0 when the parcel has no field 1.
    int friendsVisibility = 0;
    int size = SafeParcelReader.validateObjectHeader(parcel);
    while (parcel.dataPosition() < size) {
      int header = SafeParcelReader.readHeader(parcel);
      switch (SafeParcelReader.getFieldId(header)) {
        case 1:
          friendsVisibility = SafeParcelReader.readInt(parcel, header);
          break;
        default:
          // Other ids are stepped over, so a parcel that carries extra fields still reads.
          SafeParcelReader.skipUnknownField(parcel, header);
      }
    }
    // Checks that reading stopped exactly at the end position returned by validateObjectHeader.
    SafeParcelReader.ensureAtEnd(parcel, size);
    return new FriendsVisibility(friendsVisibility);
  }

  @Override
  public final Object[] newArray(int size) {
    return new FriendsVisibility[size];
  }
}
