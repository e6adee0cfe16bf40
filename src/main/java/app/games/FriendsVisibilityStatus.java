/*
 * A freezable, parcelable view that gives one int for friends-list visibility.
 */
package app.games;

import android.os.Parcelable;

import com.google.android.gms.common.data.Freezable;

public interface FriendsVisibilityStatus extends Freezable<FriendsVisibilityStatus>, Parcelable {
  int getFriendsListVisibilityStatus();
}
