/*
 * Holds a leaderboard's id and display name as fixed values. toString puts the name first, for
 * example "Weekly (w1)" for id w1 and name Weekly.
 */
package app.games.leaderboard;

/**
 * A leaderboard's id and name.
 */
public final class LeaderboardInfo {
  private final String leaderboardId;
  private final String displayName;

  public LeaderboardInfo(String leaderboardId, String displayName) {
    this.leaderboardId = leaderboardId;
    this.displayName = displayName;
  }

  public String getLeaderboardId() {
    return leaderboardId;
  }

  public String getDisplayName() {
    return displayName;
  }

  @Override
  public String toString() {
    return displayName + " (" + leaderboardId + ")";
  }
}
