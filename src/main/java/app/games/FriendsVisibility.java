/*
 * Holds one int, the friends list visibility status, and writes it to a parcel through
 * FriendsVisibilityCreator as field 1. The package-level static helpers compare, hash and print
 * any FriendsVisibilityStatus by that int alone, so equals, hashCode and toString agree here and
 * in any other implementation that calls them.
 */
package app.games;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Objects;

import app.games.base.ParcelableEntity;

public final class FriendsVisibility extends ParcelableEntity implements FriendsVisibilityStatus {
	public static final Parcelable.Creator<FriendsVisibility> CREATOR = new FriendsVisibilityCreator();
	private final int visibilityStatus;

	public FriendsVisibility(int visibility) {
		this.visibilityStatus = visibility;
	}

	public FriendsVisibility(FriendsVisibilityStatus that) {
		visibilityStatus = that.getFriendsListVisibilityStatus();
	}

	static int computeHashCode(FriendsVisibilityStatus from) {
		return Objects.hashCode(from.getFriendsListVisibilityStatus());
	}

	static String toStringOf(FriendsVisibilityStatus from) {
		Objects.ToStringHelper helper = Objects.toStringHelper(from);
		helper.add("FriendsListVisibilityStatus", from.getFriendsListVisibilityStatus());
		return helper.toString();
	}

	static boolean areEqual(FriendsVisibilityStatus from, Object that) {
		// A value of another type, null included, returns false before any cast.
		if (!(that instanceof FriendsVisibilityStatus)) {
			return false;
		}
		if (that == from) {
			return true;
		}
		// Only the status ints are compared: two objects that both hold 2 are equal whatever their
		// classes.
		return ((FriendsVisibilityStatus) that).getFriendsListVisibilityStatus() == from.getFriendsListVisibilityStatus();
	}

	@Override
	public final FriendsVisibilityStatus freeze() {
		// Returns itself, since the only field is final.
		return this;
	}

	@Override
	public final int getFriendsListVisibilityStatus() {
		return visibilityStatus;
	}

	@Override
	public final boolean equals(Object that) {
		return areEqual(this, that);
	}

	@Override
	public final int hashCode() {
		return computeHashCode(this);
	}

	@Override
	public final String toString() {
		return toStringOf(this);
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		FriendsVisibilityCreator.writeVisibility(this, dest, flags);
	}
}
