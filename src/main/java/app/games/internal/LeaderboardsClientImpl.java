/*
 * Leaderboard calls that become GamesApiProvider queries and calls, each completing a
 * TaskCompletionSource only when the provider has not already failed it. All three score loaders
 * go through loadScores. The player-centered and player-score loads center on the signed-in
 * player, while the top-score load starts at the best score. Submission uses the service's
 * "submit" call and reads its answer from the returned Bundle. The intent getters complete at once
 * without contacting the service.
 */
package app.games.internal;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import app.games.DataResult;
import app.games.LeaderboardsClient;
import app.games.leaderboard.LeaderboardBuffer;
import app.games.leaderboard.LeaderboardInfo;
import app.games.leaderboard.LeaderboardScore;
import app.games.leaderboard.ScoreBuffer;
import app.games.leaderboard.ScoreSubmission;

/**
 * Leaderboards on the games service, which ranks each player's best score in the time span asked
 * for, high to low.
 */
public final class LeaderboardsClientImpl implements LeaderboardsClient {
  /**
   * How many scores a player-centered load gives when the caller sets no number.
   */
  private static final int PAGE_SIZE = 25;
  private final GamesApiProvider provider;

  public LeaderboardsClientImpl(GamesApiProvider provider) {
    this.provider = provider;
  }

  @Override
  public Task<Intent> getIntent() {
    return Tasks.forResult(new Intent("app.games.SHOW_LEADERBOARDS"));
  }

  @Override
  public Task<DataResult<LeaderboardBuffer>> loadCurrentPlayer(boolean forceReload) {
    TaskCompletionSource<DataResult<LeaderboardBuffer>> source = new TaskCompletionSource<>();
    DataHolder holder = provider.query(source, "leaderboards");
    if (holder != null) {
      source.setResult(new DataResult<>(new LeaderboardBuffer(holder)));
    }
    return source.getTask();
  }

  @Override
  public Task<Intent> getLeaderboardIntent(String leaderboardID, int timeSpan) {
    return Tasks.forResult(new Intent("app.games.SHOW_LEADERBOARD")
        .putExtra("leaderboard_id", leaderboardID)
        .putExtra("time_span", timeSpan));
  }

  @Override
  public Task<DataResult<LeaderboardScoreHolder>> loadPlayerCenteredScores(ScoreBuffer leaderboard,
      int span, int leaderboardCollection) {
    // Takes the id from the buffer, cuts the result at PAGE_SIZE (25) rows and centers it on the
    // signed-in player.
    return loadScores(leaderboard.getLeaderboardId(), span, leaderboardCollection, PAGE_SIZE, true);
  }

  @Override
  public Task<DataResult<LeaderboardScoreHolder>> loadTopScores(String leaderboardID, int span,
      int leaderboardCollection, int maxResults, boolean forceReload) {
    // Passing false for playerCentered asks for the best rows of the board rather than those
    // around the player.
    return loadScores(leaderboardID, span, leaderboardCollection, maxResults, false);
  }

  @Override
  public Task<DataResult<LeaderboardScoreHolder>> loadPlayerScores(String leaderboardID, int span,
      int leaderboardCollection, int maxResults, boolean forceReload) {
    // The same query as the top scores, but centered on the signed-in player and cut at the
    // caller's maxResults.
    return loadScores(leaderboardID, span, leaderboardCollection, maxResults, true);
  }

  @Override
  public Task<ScoreSubmission> getScoreResult(String leaderboardID, long score, String scoreTag) {
    TaskCompletionSource<ScoreSubmission> source = new TaskCompletionSource<>();
    // The board id goes as the call's argument. The score and its tag travel in the extras.
    Bundle extras = new Bundle();
    extras.putLong("score", score);
    extras.putString("score_tag", scoreTag);
    Bundle result = provider.call(source, "submit", leaderboardID, extras);
    if (result != null) {
      // The result is built from the answered Bundle: player_id, rank, raw_score and score_tag
      // form the LeaderboardScore, and new_best becomes the submission's flag.
      source.setResult(new ScoreSubmission(leaderboardID,
          new LeaderboardScore(result.getString("player_id"), result.getLong("rank"),
              result.getLong("raw_score"), result.getString("score_tag")),
          result.getBoolean("new_best")));
    }
    return source.getTask();
  }

  @Override
  public void submitScore(String id, long score, String tag) {
    // The returned task is dropped, so the caller never sees whether the submission failed.
    getScoreResult(id, score, tag);
  }

  @Override
  public Task<DataResult<LeaderboardScore>> loadLeaderboardScores(String id, int span,
      int leaderboardCollection) {
    TaskCompletionSource<DataResult<LeaderboardScore>> source = new TaskCompletionSource<>();
    // The strings follow the order id, span, collection; for example span 2 and collection 0 go as
    // "2" and "0".
    DataHolder holder = provider.query(source, "score", id, String.valueOf(span),
        String.valueOf(leaderboardCollection));
    if (holder != null) {
      // A player with no score in the span gets no row, and so null data.
      source.setResult(new DataResult<>(holder.getCount() == 0 ? null
          : LeaderboardScore.read(holder, 0)));
      // The single row has been read by then, so the holder is closed and not handed on.
      holder.close();
    }
    return source.getTask();
  }

  /**
   * Ranked scores, cut at maxResults: the best ones, or those around the signed-in player.
   */
  private Task<DataResult<LeaderboardScoreHolder>> loadScores(String leaderboardID, int span,
      int leaderboardCollection, int maxResults, boolean playerCentered) {
    TaskCompletionSource<DataResult<LeaderboardScoreHolder>> source = new TaskCompletionSource<>();
    // The first query fetches the board's metadata. If it fails, the task has already ended and
    // the score query is never made.
    DataHolder leaderboards = provider.query(source, "leaderboard", leaderboardID);
    if (leaderboards == null) {
      return source.getTask();
    }
    // The first row of the board query is taken before its holder is closed. The second query's
    // holder stays open inside the ScoreBuffer.
    LeaderboardInfo metadata = new LeaderboardBuffer(leaderboards).get(0);
    leaderboards.close();
    // Every argument is sent as a string because query takes string arguments; for example 2, 0,
    // 10 and false go as "2", "0", "10" and "false".
    DataHolder scores = provider.query(source, "scores", leaderboardID, String.valueOf(span),
        String.valueOf(leaderboardCollection), String.valueOf(maxResults),
        String.valueOf(playerCentered));
    // If this second query fails, the metadata already read is dropped and the task ends with that
    // failure.
    if (scores != null) {
      source.setResult(new DataResult<>(new LeaderboardScoreHolder(metadata,
          new ScoreBuffer(scores, leaderboardID))));
    }
    return source.getTask();
  }
}
