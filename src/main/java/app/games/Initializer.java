/*
 * Forwards the context to GamesRuntime.initialize and keeps no state of its own.
 */
package app.games;

import android.content.Context;

import app.games.internal.GamesRuntime;

public final class Initializer {
  public static void initialize(Context context) {
    GamesRuntime.initialize(context);
  }
}
