/*
 * Holds an item's type, display name, icon URI and high-resolution URI, none of which can change
 * after construction, and can be parcelled. The static helpers compare, hash and print any
 * ItemData, so a live view and this frozen copy behave alike. ItemCreator both writes an entity
 * into a parcel and, as CREATOR, rebuilds one from a parcel.
 */
package app.games;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Objects;

import app.games.base.ParcelableEntity;

/**
 * The frozen copy of an item.
 */
public final class ItemEntity extends ParcelableEntity implements ItemData {
  /**
   * Android unparcels through a public static field named CREATOR. ItemCreator also does the
   * writing, which keeps the field order in one class.
   */
  public static final Parcelable.Creator<ItemEntity> CREATOR = new ItemCreator();
  private final int type;
  private final String iconUri;
  private final String displayName;
  private final String hiResUri;

  public ItemEntity(ItemData from) {
    // Reads each getter of the source once, so later changes to the source do not show here.
    this(from.getType(), from.getIconUri(), from.getDisplayName(), from.getHiResUri());
  }

  public ItemEntity(int type, String iconUri, String displayName, String hiResUri) {
    this.type = type;
    this.iconUri = iconUri;
    this.displayName = displayName;
    this.hiResUri = hiResUri;
  }

  /**
   * Equality goes by the four values, not by class, so this entity equals any ItemData with the
   * same type, name and URIs. Objects.equal lets the strings be null.
   */
  static boolean areEqual(ItemData from, Object that) {
    if (!(that instanceof ItemData)) {
      return false;
    }
    ItemData other = (ItemData) that;
    return other.getType() == from.getType()
        && Objects.equal(other.getDisplayName(), from.getDisplayName())
        && Objects.equal(other.getIconUri(), from.getIconUri())
        && Objects.equal(other.getHiResUri(), from.getHiResUri());
  }

  /**
   * Hashes the same four values that areEqual compares, so equal items always get equal hashes.
   */
  static int computeHashCode(ItemData from) {
    return Objects.hashCode(from.getType(), from.getDisplayName(), from.getIconUri(), from.getHiResUri());
  }

  static String toStringOf(ItemData from) {
    return Objects.toStringHelper(from)
        .add("Type", from.getType())
        .add("DisplayName", from.getDisplayName())
        .add("IconUri", from.getIconUri())
        .add("HiResUri", from.getHiResUri())
        .toString();
  }

  @Override
  public ItemData freeze() {
    // The entity is already immutable, so freezing returns it as it is instead of making a copy.
    return this;
  }

  @Override
  public int getType() {
    return type;
  }

  @Override
  public String getDisplayName() {
    return displayName;
  }

  @Override
  public String getIconUri() {
    return iconUri;
  }

  @Override
  public String getHiResUri() {
    return hiResUri;
  }

  @Override
  public boolean equals(Object other) {
    return areEqual(this, other);
  }

  @Override
  public int hashCode() {
    return computeHashCode(this);
  }

  @Override
  public String toString() {
    return toStringOf(this);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    ItemCreator.writeItemToParcel(this, dest, flags);
  }
}
