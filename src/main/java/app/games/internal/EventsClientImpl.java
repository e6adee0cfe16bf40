/*
 * Implements the empty events client, holding both the events provider and the games provider
 * passed to it.
 */
package app.games.internal;

import app.games.EventsClient;

public final class EventsClientImpl implements EventsClient {
  private final EventsApiProvider eventsProvider;
  private final GamesApiProvider gamesProvider;

  public EventsClientImpl(EventsApiProvider eventsProvider, GamesApiProvider gamesProvider) {
    this.eventsProvider = eventsProvider;
    this.gamesProvider = gamesProvider;
  }
}
