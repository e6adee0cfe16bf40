/*
 * Wraps a data holder of score rows together with the id of their leaderboard. Each get builds a
 * new LeaderboardScore from the holder row, so no score is cached between calls.
 */
package app.games.leaderboard;

import com.google.android.gms.common.data.AbstractDataBuffer;
import com.google.android.gms.common.data.DataHolder;

/**
 * The scores of one leaderboard, best first.
 */
public final class ScoreBuffer extends AbstractDataBuffer<LeaderboardScore> {
  private final String leaderboardId;

  public ScoreBuffer(DataHolder holder, String leaderboardId) {
    super(holder);
    this.leaderboardId = leaderboardId;
  }

  public String getLeaderboardId() {
    return leaderboardId;
  }

  @Override
  public LeaderboardScore get(int position) {
    return LeaderboardScore.read(mDataHolder, position);
  }
}
