/*
 * Static factories that hand out games clients. Each one calls GamesRuntime.ensureInitialized,
 * then builds a new GamesApiProvider from GamesRuntime.getInstance and wraps it in a client
 * implementation, so every call returns a fresh client.
 */
package app.games;

import android.app.Activity;

import app.games.internal.AchievementsClientImpl;
import app.games.internal.EventsApiProvider;
import app.games.internal.EventsClientImpl;
import app.games.internal.GamesApiProvider;
import app.games.internal.GamesRuntime;
import app.games.internal.InvitesClientImpl;
import app.games.internal.LeaderboardsClientImpl;
import app.games.internal.SnapshotsClientImpl;

public final class GamesClients {
  public static AchievementsClient getAchievementsClient(Activity activity) {
    // Runs before getInstance in every factory here.
    GamesRuntime.ensureInitialized();
    return new AchievementsClientImpl(GamesApiProvider.create(GamesRuntime.getInstance()));
  }

  public static EventsClient getEventsClient(Activity activity) {
    GamesRuntime.ensureInitialized();
    // The events client is the only one given two providers, an EventsApiProvider and a
    // GamesApiProvider, each created from GamesRuntime.getInstance.
    return new EventsClientImpl(EventsApiProvider.create(GamesRuntime.getInstance()), GamesApiProvider.create(GamesRuntime.getInstance()));
  }

  public static LeaderboardsClient getLeaderboardsClient(Activity activity) {
    GamesRuntime.ensureInitialized();
    return new LeaderboardsClientImpl(GamesApiProvider.create(GamesRuntime.getInstance()));
  }

  public static InvitesClient getInvitesClient(Activity activity) {
    GamesRuntime.ensureInitialized();
    return new InvitesClientImpl(GamesApiProvider.create(GamesRuntime.getInstance()));
  }

  public static SnapshotsClient getSnapshotsClient(Activity activity) {
    GamesRuntime.ensureInitialized();
    return new SnapshotsClientImpl(GamesApiProvider.create(GamesRuntime.getInstance()));
  }
}
