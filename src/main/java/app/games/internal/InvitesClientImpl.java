/*
 * Player lookups on the games service through GamesApiProvider.query, each wrapped in a
 * TaskCompletionSource. A failed query has already ended the task, so each method sets a result
 * only when the holder is non-null and otherwise returns the failed task. getInviteIntent makes no
 * service call and returns a task that is already complete.
 */
package app.games.internal;

import android.content.Intent;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import app.games.DataResult;
import app.games.InvitesClient;
import app.games.Player;
import app.games.PlayerBuffer;

public final class InvitesClientImpl implements InvitesClient {
  private final GamesApiProvider provider;

  public InvitesClientImpl(GamesApiProvider provider) {
    this.provider = provider;
  }

  @Override
  public Task<DataResult<PlayerBuffer>> loadInvitations(int spaceId, boolean forceReload) {
    TaskCompletionSource<DataResult<PlayerBuffer>> source = new TaskCompletionSource<>();
    // The "players" path lists every player row. The holder goes into the PlayerBuffer unclosed,
    // because the buffer reads its rows from it.
    DataHolder holder = provider.query(source, "players");
    if (holder != null) {
      source.setResult(new DataResult<>(new PlayerBuffer(holder)));
    }
    return source.getTask();
  }

  @Override
  public Task<DataResult<Player>> loadPlayerInvites(String playerId) {
    TaskCompletionSource<DataResult<Player>> source = new TaskCompletionSource<>();
    // The "player" path takes the id as its one argument and answers the row for that player.
    Player player = loadOne(source, "player", playerId);
    if (player != null) {
      source.setResult(new DataResult<>(player));
    }
    return source.getTask();
  }

  @Override
  public Task<Player> loadCurrentInvitee() {
    TaskCompletionSource<Player> source = new TaskCompletionSource<>();
    // The "me" path takes no arguments and answers the signed-in player.
    Player player = loadOne(source, "me");
    if (player != null) {
      source.setResult(player);
    }
    return source.getTask();
  }

  @Override
  public Task<Intent> getInviteIntent(String invitationIds) {
    return Tasks.forResult(new Intent("app.games.SHOW_INVITATIONS")
        .putExtra("invitation_ids", invitationIds));
  }

  /**
   * The service answers a player that it lacks with a failing status, so a result has one row.
   */
  private Player loadOne(TaskCompletionSource<?> source, String path, String... args) {
    DataHolder holder = provider.query(source, path, args);
    // get(0) depends on the single row. A null holder means the failure has already been reported
    // to the task.
    return holder == null ? null : new PlayerBuffer(holder).get(0);
  }
}
