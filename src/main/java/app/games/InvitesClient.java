/*
 * Declares invite operations, each answering asynchronously through a Task that yields player
 * data, one player or an Intent.
 */
package app.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public interface InvitesClient {

  Task<DataResult<PlayerBuffer>> loadInvitations(int spaceId, boolean forceReload);
  Task<DataResult<Player>> loadPlayerInvites(String playerId);

  Task<Player> loadCurrentInvitee();
  Task<Intent> getInviteIntent(String invitationIds);
}
