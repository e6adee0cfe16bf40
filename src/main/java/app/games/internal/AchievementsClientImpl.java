/*
 * Implements the empty achievements client and keeps the games provider it is given.
 */
package app.games.internal;

import app.games.AchievementsClient;

public final class AchievementsClientImpl implements AchievementsClient {
  private final GamesApiProvider provider;

  public AchievementsClientImpl(GamesApiProvider provider) {
    this.provider = provider;
  }
}
