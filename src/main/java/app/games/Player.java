package app.games;

/**
 * A player of the games service.
 */
public interface Player {
  String getPlayerId();

  String getDisplayName();
}
