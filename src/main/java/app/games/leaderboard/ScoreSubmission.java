package app.games.leaderboard;

/**
 * What a score submission gave: the leaderboard, the player's score and whether it is a new best.
 */
public final class ScoreSubmission {
  private final String leaderboardId;
  private final LeaderboardScore score;
  private final boolean newBest;

  public ScoreSubmission(String leaderboardId, LeaderboardScore score, boolean newBest) {
    this.leaderboardId = leaderboardId;
    this.score = score;
    this.newBest = newBest;
  }

  public String getLeaderboardId() {
    return leaderboardId;
  }

  public LeaderboardScore getScore() {
    return score;
  }

  public boolean isNewBest() {
    return newBest;
  }

  @Override
  public String toString() {
    return leaderboardId + ": " + score + (newBest ? " (new best)" : "");
  }
}
