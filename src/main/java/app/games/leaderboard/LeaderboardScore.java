/*
 * Holds one player's row on a leaderboard as fixed values. read builds one from a data holder row:
 * it looks up the row's window once, then reads the player_id, rank, raw_score and score_tag
 * columns from that window.
 */
package app.games.leaderboard;

import com.google.android.gms.common.data.DataHolder;

/**
 * One player's score on a leaderboard, with its rank from 1.
 */
public final class LeaderboardScore {
  private final String playerId;
  private final long rank;
  private final long rawScore;
  private final String scoreTag;

  public LeaderboardScore(String playerId, long rank, long rawScore, String scoreTag) {
    this.playerId = playerId;
    this.rank = rank;
    this.rawScore = rawScore;
    this.scoreTag = scoreTag;
  }

  public static LeaderboardScore read(DataHolder holder, int row) {
    int window = holder.getWindowIndex(row);
    return new LeaderboardScore(holder.getString("player_id", row, window),
        holder.getLong("rank", row, window), holder.getLong("raw_score", row, window),
        holder.getString("score_tag", row, window));
  }

  public String getPlayerId() {
    return playerId;
  }

  public long getRank() {
    return rank;
  }

  public long getRawScore() {
    return rawScore;
  }

  public String getScoreTag() {
    return scoreTag;
  }

  @Override
  public String toString() {
    // Gives "#3 p1 1200" for rank 3, player p1 and raw score 1200; the score tag is left out.
    return "#" + rank + " " + playerId + " " + rawScore;
  }
}
