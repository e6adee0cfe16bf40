/*
 * Immutable holder of one day offset, equal to and hashed by that offset alone. writeToParcel
 * stores the offset as field id 1. CREATOR reads the same layout back, defaulting the offset to 0
 * when field 1 is absent and skipping any other id.
 */
package app.games;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import app.games.base.ParcelableEntity;

/**
 * One end of a period: the day offset that the period starts or ends on.
 */
public final class PeriodBoundary extends ParcelableEntity {
  public static final Parcelable.Creator<PeriodBoundary> CREATOR = new Parcelable.Creator<PeriodBoundary>() {
    @Override
    public PeriodBoundary createFromParcel(Parcel parcel) {
      int offset = 0;
      int size = SafeParcelReader.validateObjectHeader(parcel);
      // validateObjectHeader returns the position where this object ends, and fields are read
      // until that position.
      while (parcel.dataPosition() < size) {
        int header = SafeParcelReader.readHeader(parcel);
        if (SafeParcelReader.getFieldId(header) == 1) {
          offset = SafeParcelReader.readInt(parcel, header);
        } else {
          SafeParcelReader.skipUnknownField(parcel, header);
        }
      }
      // Checks that the read stopped exactly at the object's end.
      SafeParcelReader.ensureAtEnd(parcel, size);
      return new PeriodBoundary(offset);
    }

    @Override
    public PeriodBoundary[] newArray(int size) {
      return new PeriodBoundary[size];
    }
  };
  private final int dayOffset;

  public PeriodBoundary(int dayOffset) {
    this.dayOffset = dayOffset;
  }

  public int getDayOffset() {
    return dayOffset;
  }

  @Override
  public boolean equals(Object that) {
    return that instanceof PeriodBoundary && ((PeriodBoundary) that).dayOffset == dayOffset;
  }

  @Override
  public int hashCode() {
    // The offset is the hash, matching equals; an offset of 7 hashes to 7.
    return dayOffset;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The header's start is kept so finishObjectHeader can fill in the length once field 1 is
    // written.
    int outerStart = SafeParcelWriter.beginObjectHeader(dest);
    SafeParcelWriter.writeInt(dest, 1, dayOffset);
    SafeParcelWriter.finishObjectHeader(dest, outerStart);
  }
}
