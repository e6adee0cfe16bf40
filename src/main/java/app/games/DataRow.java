/*
 * Wraps one row of a DataHolder as an ItemData, reading the type, display name and two URIs from
 * the column names held in an ItemColumns. Equality, hashing and toString go through ItemEntity's
 * static helpers, so a row and an ItemEntity with the same values follow one set of rules.
 */
package app.games;

import android.os.Parcel;

import com.google.android.gms.common.data.DataHolder;

import app.games.columns.ItemColumns;

public final class DataRow extends DataRef implements ItemData {
  private final ItemColumns columns;
  public DataRow(DataHolder holder, int row, ItemColumns columns) {
    super(holder, row);
    this.columns = columns;
  }

  @Override
  public final ItemData freeze() {
    return new ItemEntity(this);
  }

  @Override
  public final int getType() {
    return getInteger(columns.typeColumn, -1);
  }

  @Override
  public final String getDisplayName() {
    return getString(columns.displayNameColumn, null);
  }

  @Override
  public final String getIconUri() {
    return getString(columns.iconUriColumn, null);
  }

  @Override
  public final String getHiResUri() {
    return getString(columns.hiResUriColumn, null);
  }

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final boolean equals(Object other) {
    return ItemEntity.areEqual(this, other);
  }

  @Override
  public final int hashCode() {
    return ItemEntity.computeHashCode(this);
  }

  @Override
  public final String toString() {
    return ItemEntity.toStringOf(this);
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    // Writes with ItemCreator's field layout, using a new ItemEntity built from this row, the same
    // kind of object that freeze returns.
    ItemCreator.writeItemToParcel(new ItemEntity(this), dest, flags);
  }
}
