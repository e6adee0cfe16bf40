/*
 * Immutable period made of a start time, an end time and a boundary object for each end. The
 * constructor checks its inputs, equals and hashCode use all four fields, and writeToParcel writes
 * them as safe-parcel fields 1 to 4.
 */
package app.games;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import app.games.base.ParcelableEntity;

public final class PeriodInfo extends ParcelableEntity {
	public static final Parcelable.Creator<PeriodInfo> CREATOR = new PeriodInfoCreator();
	private final PeriodBoundary endPoint;
	private final long endTime;

	private final PeriodBoundary startPoint;
	private final long startTime;

	public PeriodInfo(long startTime, long endTime, PeriodBoundary startPoint,
	                            PeriodBoundary endPoint) {
		// startTime must not be -1. endTime is not checked, and both points go through Preconditions.checkNotNull.
		Preconditions.checkArgument(startTime != -1);
		Preconditions.checkNotNull(startPoint);
		Preconditions.checkNotNull(endPoint);
		this.startTime = startTime;
		this.endTime = endTime;
		this.startPoint = startPoint;
		this.endPoint = endPoint;
	}

	public PeriodBoundary getStartPoint() {
		return startPoint;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public PeriodBoundary getEndPoint() {
		return endPoint;
	}

	@Override
	public boolean equals(Object that) {
		if (!(that instanceof PeriodInfo))
			return false;
		if (that == this)
			return true;
		PeriodInfo periodInfo = (PeriodInfo) that;
		// The longs are boxed for Objects.equal, which compares them by value; the boundary
		// objects compare through their own equals.
		return Objects.equal(startTime, periodInfo.startTime) && Objects
				.equal(endTime, periodInfo.endTime) && Objects
				.equal(startPoint, periodInfo.startPoint) && Objects
				.equal(endPoint, periodInfo.endPoint);
	}

	@Override
	public int hashCode() {
		// Uses the same four fields as equals, so equal periods get the same hash.
		return Objects.hashCode(startTime, endTime, startPoint, endPoint);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		int outerStart = SafeParcelWriter.beginObjectHeader(dest);
		// Start time is field 1 and end time field 2; a reader must use the same ids.
		SafeParcelWriter.writeLong(dest, 1, getStartTime());
		SafeParcelWriter.writeLong(dest, 2, getEndTime());
		// The boundaries are written as nested parcelables with the caller's flags; the
		// constructor has already ruled out null for them.
		SafeParcelWriter.writeParcelable(dest, 3, getStartPoint(), flags, false);
		SafeParcelWriter.writeParcelable(dest, 4, getEndPoint(), flags, false);
		SafeParcelWriter.finishObjectHeader(dest, outerStart);
	}
}
