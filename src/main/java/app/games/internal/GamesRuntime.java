/*
 * Process-wide holder of the context the games clients use. initialize replaces any earlier
 * instance. ensureInitialized throws until initialize has run, and getInstance returns null until
 * then.
 */
package app.games.internal;

import android.content.Context;

/**
 * The games library's state: the application context that reaches the games service.
 */
public final class GamesRuntime {
  private static GamesRuntime instance;
  private final Context context;

  private GamesRuntime(Context context) {
    this.context = context;
  }

  public static synchronized void initialize(Context context) {
    // Keeps the application context rather than the one passed in, so an activity given here is
    // not held by this static.
    instance = new GamesRuntime(context.getApplicationContext());
  }

  public static synchronized void ensureInitialized() {
    if (instance == null) {
      throw new IllegalStateException(
          "Call Initializer.initialize before using the games clients.");
    }
  }

  public static synchronized GamesRuntime getInstance() {
    return instance;
  }

  public Context getContext() {
    return context;
  }
}
