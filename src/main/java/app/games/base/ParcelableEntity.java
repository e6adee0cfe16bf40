package app.games.base;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

/**
 * Base of the frozen, parcelable entities: a frozen copy is always valid.
 */
public abstract class ParcelableEntity extends AbstractSafeParcelable {
  public boolean isDataValid() {
    return true;
  }
}
