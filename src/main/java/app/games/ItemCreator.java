/*
 * Reads and writes ItemEntity as a safe-parcel object, with the type under id 1, the icon URI
 * under 2, the display name under 3 and the hi-res URI under 4. DataRow also writes through
 * writeItemToParcel, so any change to these ids must be made on both the write side and the read
 * side.
 */
package app.games;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class ItemCreator implements Parcelable.Creator {

  static void writeItemToParcel(ItemEntity item, Parcel dest, int flags) {
    // The fields sit between beginObjectHeader and finishObjectHeader, which open and close the
    // object at outerStart.
    int outerStart = SafeParcelWriter.beginObjectHeader(dest);
    SafeParcelWriter.writeInt(dest, 1, item.getType());
    // Passing false means a null string writes no field, and the reader then leaves that value
    // null.
    SafeParcelWriter.writeString(dest, 2, item.getIconUri(), false);
    SafeParcelWriter.writeString(dest, 3, item.getDisplayName(), false);
    SafeParcelWriter.writeString(dest, 4, item.getHiResUri(), false);
    SafeParcelWriter.finishObjectHeader(dest, outerStart);
  }
  @Override
  public final Object createFromParcel(Parcel parcel) {
    String hiResUri = null;
    String displayName = null;
    String iconUri = null;
    int type = 0;
    // validateObjectHeader returns the end position of this object, which bounds the loop below.
    int size = SafeParcelReader.validateObjectHeader(parcel);
    // Unknown ids are skipped with skipUnknownField, so an absent field keeps its default of 0 or
    // null.
    while (parcel.dataPosition() < size) {
      int header = SafeParcelReader.readHeader(parcel);
      switch (SafeParcelReader.getFieldId(header)) {
        case 1:
          type = SafeParcelReader.readInt(parcel, header);
          break;
        case 2:
          iconUri = SafeParcelReader.createString(parcel, header);
          break;
        case 3:
          displayName = SafeParcelReader.createString(parcel, header);
          break;
        case 4:
          hiResUri = SafeParcelReader.createString(parcel, header);
          break;
        default:
          SafeParcelReader.skipUnknownField(parcel, header);
      }
    }
    SafeParcelReader.ensureAtEnd(parcel, size);
    // Arguments follow the id order, 1 to 4.
    return new ItemEntity(type, iconUri, displayName, hiResUri);
  }
  @Override
  public final Object[] newArray(int size) {
    return new ItemEntity[size];
  }
}
