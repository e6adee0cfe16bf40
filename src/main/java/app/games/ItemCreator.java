package app.games;

import android.os.Parcel;
import android.os.Parcelable;

public final class ItemCreator implements Parcelable.Creator {

  /**
   * The field ids here must match the cases in createFromParcel. Field 2 is written from
   * getIconUri and is read back as the second constructor argument.
   */
  static void writeItemToParcel(ItemEntity item, Parcel dest, int flags) {
    // The fields sit between a and b, which open and close the object at outerStart.
    int outerStart = a1.c_2.a(dest);
    a1.c_2.i(dest, 1, item.getType());
    a1.c_2.n(dest, 2, item.getIconUri(), false);
    a1.c_2.n(dest, 3, item.getDisplayName(), false);
    a1.c_2.n(dest, 4, item.getHiResUri(), false);
    a1.c_2.b(dest, outerStart);
  }
  @Override
  public final Object createFromParcel(Parcel parcel) {
    String bigImageUrl = null;
    String description = null;
    String name = null;
    int type = 0;
    int size = a1.b_2.v(parcel);
    // Unknown ids are skipped with u, so an absent field keeps its default of 0 or null.
    while (parcel.dataPosition() < size) {
      int fieldId = a1.b_2.o(parcel);
      switch (a1.b_2.k(fieldId)) {
        case 1:
          type = a1.b_2.q(parcel, fieldId);
          break;
        case 2:
          name = a1.b_2.e(parcel, fieldId);
          break;
        case 3:
          description = a1.b_2.e(parcel, fieldId);
          break;
        case 4:
          bigImageUrl = a1.b_2.e(parcel, fieldId);
          break;
        default:
          a1.b_2.u(parcel, fieldId);
      }
    }
    a1.b_2.j(parcel, size);
    return new ItemEntity(type, name, description, bigImageUrl);
  }
  @Override
  public final Object[] newArray(int size) {
    return new ItemEntity[size];
  }
}
