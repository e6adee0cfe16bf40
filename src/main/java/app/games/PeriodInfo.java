package app.games;

import android.os.Parcel;
import android.os.Parcelable;

import app.games.base.ParcelableEntity;

public final class PeriodInfo extends ParcelableEntity {
	public static final Parcelable.Creator<PeriodInfo> CREATOR = new PeriodInfoCreator();
	private final PeriodBoundary endPoint;
	private final long endTime;

	private final PeriodBoundary startPoint;
	private final long startTime;

	public PeriodInfo(long startTime, long endTime, PeriodBoundary startPoint,
	                            PeriodBoundary endPoint) {
		// startTime must not be -1. endTime is not checked, and both points go through z0.p_2.l.
		z0.p_2.n(startTime != -1);
		z0.p_2.l(startPoint);
		z0.p_2.l(endPoint);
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
		// instanceof runs first, so null gives false before the identity check.
		if (that == this)
			return true;
		PeriodInfo periodInfo = (PeriodInfo) that;
		return z0.o_2.a(startTime, periodInfo.startTime) && z0.o_2
				.a(endTime, periodInfo.endTime) && z0.o_2
				.a(startPoint, periodInfo.startPoint) && z0.o_2
				.a(endPoint, periodInfo.endPoint);
	}

	@Override
	public int hashCode() {
		// Hashes the same four fields that equals compares, so equal periods hash alike.
		return z0.o_2.b(startTime, endTime, startPoint, endPoint);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Ids 1 to 4 must match what PeriodInfoCreator reads. Times are written as longs and the
		// points are nested with the caller's flags.
		int outerStart = a1.c_2.a(dest);
		a1.c_2.k(dest, 1, getStartTime());
		a1.c_2.k(dest, 2, getEndTime());
		a1.c_2.m(dest, 3, getStartPoint(), flags, false);
		a1.c_2.m(dest, 4, getEndPoint(), flags, false);
		a1.c_2.b(dest, outerStart);
	}
}
