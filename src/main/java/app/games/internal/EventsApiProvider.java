package app.games.internal;

/**
 * The events part of the games service; no call reaches it yet.
 */
public final class EventsApiProvider {
  private final GamesRuntime runtime;

  private EventsApiProvider(GamesRuntime runtime) {
    this.runtime = runtime;
  }

  public static EventsApiProvider create(GamesRuntime runtime) {
    return new EventsApiProvider(runtime);
  }
}
