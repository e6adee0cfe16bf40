/*
 * Read-only view of an item: a type, a display name and two image URIs, which can be frozen and
 * written to a parcel.
 */
package app.games;

import android.os.Parcelable;

import com.google.android.gms.common.data.Freezable;

public interface ItemData extends Freezable<ItemData>, Parcelable {
	int getType();

	String getDisplayName();

	String getIconUri();

	String getHiResUri();
}
