/*
 * Declares leaderboard operations that answer through Tasks. Score queries return a
 * LeaderboardScoreHolder, which pairs leaderboard metadata with a ScoreBuffer; because the holder
 * is Releasable, releasing it releases that buffer. submitScore returns nothing, while
 * getScoreResult takes the same kind of input and yields a ScoreSubmission task.
 */
package app.games;

import android.content.Intent;

import com.google.android.gms.common.api.Releasable;
import com.google.android.gms.tasks.Task;

import app.games.leaderboard.LeaderboardBuffer;
import app.games.leaderboard.LeaderboardInfo;
import app.games.leaderboard.LeaderboardScore;
import app.games.leaderboard.ScoreBuffer;
import app.games.leaderboard.ScoreSubmission;

public interface LeaderboardsClient {
  class LeaderboardScoreHolder implements Releasable {

    private final LeaderboardInfo metadata;
    private final ScoreBuffer item;

    /**
     * Stores both references as given, with no null checks, so calling release on a holder built
     * with a null buffer throws NullPointerException.
     */
    public LeaderboardScoreHolder(LeaderboardInfo metadata, ScoreBuffer item) {
      this.metadata = metadata;
      this.item = item;
    }

    public ScoreBuffer getItem() {
      return item;
    }

    /**
     * Only the score buffer's release() is called; metadata has no part in it.
     */
    @Override
    public void release() {
      item.release();
    }
  }

  Task<Intent> getIntent();

  Task<DataResult<LeaderboardBuffer>> loadCurrentPlayer(boolean forceReload);

  Task<Intent> getLeaderboardIntent(String leaderboardID, int timeSpan);
  /**
   * Takes a ScoreBuffer, where the other score loads take a leaderboard id string.
   */
  Task<DataResult<LeaderboardScoreHolder>> loadPlayerCenteredScores(ScoreBuffer leaderboard,
      int span, int leaderboardCollection);

  Task<DataResult<LeaderboardScoreHolder>> loadTopScores(String leaderboardID, int span, int
      leaderboardCollection, int maxResults, boolean forceReload);

  Task<DataResult<LeaderboardScoreHolder>> loadPlayerScores(String leaderboardID, int span, int
      leaderboardCollection, int maxResults, boolean forceReload);

  Task<ScoreSubmission> getScoreResult(String leaderboardID, long score, String scoreTag);

  void submitScore(String id, long score, String tag);

  Task<DataResult<LeaderboardScore>> loadLeaderboardScores(String id, int span, int leaderboardCollection);
}
