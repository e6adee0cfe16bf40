package app.games;

import android.os.Parcelable;

/**
 * Implemented both by DataRow views and by ItemEntity copies.
 */
public interface ItemData extends y0.f_2<ItemData>, Parcelable {
	int getType();

	String getDisplayName();

	String getIconUri();

	String getHiResUri();
}
