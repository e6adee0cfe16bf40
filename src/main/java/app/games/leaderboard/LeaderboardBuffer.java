/*
 * Turns each row of a data holder into a LeaderboardInfo that holds the row's leaderboard_id and
 * display_name columns.
 */
package app.games.leaderboard;

import com.google.android.gms.common.data.AbstractDataBuffer;
import com.google.android.gms.common.data.DataHolder;

public final class LeaderboardBuffer extends AbstractDataBuffer<LeaderboardInfo> {
  public LeaderboardBuffer(DataHolder holder) {
    super(holder);
  }

  @Override
  public LeaderboardInfo get(int position) {
    // The row's window is looked up once and then used for both column reads.
    int window = mDataHolder.getWindowIndex(position);
    return new LeaderboardInfo(mDataHolder.getString("leaderboard_id", position, window),
        mDataHolder.getString("display_name", position, window));
  }
}
