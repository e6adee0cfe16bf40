package app.games;

import android.os.Parcel;
import android.os.Parcelable;

public final class FriendsVisibilityCreator implements Parcelable.Creator {

  /**
   * Writes field id 1 only, and createFromParcel must read the same id.
   */
  static void writeVisibility(FriendsVisibility self, Parcel dest, int flags) {
    int outerStart = a1.c_2.a(dest);
    a1.c_2.i(dest, 1, self.getFriendsListVisibilityStatus());
    a1.c_2.b(dest, outerStart);
  }

  @Override
  public final Object createFromParcel(Parcel parcel) {
    // If field 1 is absent the visibility stays 0. Other ids are skipped.
    int friendsVisibility = 0;
    int size = a1.b_2.v(parcel);
    while (parcel.dataPosition() < size) {
      int fieldId = a1.b_2.o(parcel);
      switch (a1.b_2.k(fieldId)) {
        case 1:
          friendsVisibility = a1.b_2.q(parcel, fieldId);
          break;
        default:
          a1.b_2.u(parcel, fieldId);
      }
    }
    a1.b_2.j(parcel, size);
    return new FriendsVisibility(friendsVisibility);
  }

  @Override
  public final Object[] newArray(int size) {
    return new FriendsVisibility[size];
  }
}
