package games.service;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.AbstractWindowedCursor;
import android.database.Cursor;
import android.database.CursorWindow;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the on-device games service, another app that the games library reaches through
 * ContentResolver (authority app.games.service). It is not the real service: it keeps its
 * players, snapshots and leaderboards in memory. Register it as a device has it installed:
 * Robolectric.setupContentProvider(GamesServiceProvider.class, "app.games.service").
 *
 * Every answer carries "status" (0 for success). Snapshots carry a version; a commit made from an
 * older version than the stored one is kept as a conflict, which each open reports until a
 * resolve settles it. Scores are ranked high to low on each player's best in the time span.
 */
public class GamesServiceProvider extends ContentProvider {
  static final int SIGN_IN_REQUIRED = 4;
  static final int NOT_FOUND = 4000;
  static final long DAY = 24L * 60 * 60 * 1000;

  static final class Snapshot {
    int version;
    long playedTime;
    byte[] contents = new byte[0];
    Snapshot conflict;
  }

  static final class Score {
    final String playerId;
    final long value;
    final String tag;
    final long time;

    Score(String playerId, long value, String tag, long time) {
      this.playerId = playerId;
      this.value = value;
      this.tag = tag;
      this.time = time;
    }
  }

  private final Map<String, String> players = new LinkedHashMap<>();
  private final Map<String, Snapshot> snapshots = new LinkedHashMap<>();
  private final Map<String, String> leaderboards = new LinkedHashMap<>();
  private final Map<String, List<Score>> scores = new HashMap<>();
  private String signedIn;

  public synchronized void addPlayer(String playerId, String displayName) {
    players.put(playerId, displayName);
  }

  /** Signs a known player in on this device; null signs out. */
  public synchronized void signIn(String playerId) {
    signedIn = playerId;
  }

  public synchronized void addLeaderboard(String leaderboardId, String displayName) {
    leaderboards.put(leaderboardId, displayName);
  }

  @Override
  public boolean onCreate() {
    return true;
  }

  @Override
  public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
    String path = uri.getLastPathSegment();
    MatrixCursor cursor;
    if (signedIn == null) {
      cursor = new MatrixCursor(new String[0]);
      return withStatus(cursor, SIGN_IN_REQUIRED);
    }
    switch (path) {
      case "me":
        args = new String[] {signedIn};
        // fall through
      case "player":
        cursor = new MatrixCursor(new String[] {"player_id", "display_name"});
        if (!players.containsKey(args[0])) {
          return withStatus(cursor, NOT_FOUND);
        }
        cursor.addRow(new Object[] {args[0], players.get(args[0])});
        return withStatus(cursor, 0);
      case "players":
        cursor = new MatrixCursor(new String[] {"player_id", "display_name"});
        for (Map.Entry<String, String> player : players.entrySet()) {
          if (!player.getKey().equals(signedIn)) {
            cursor.addRow(new Object[] {player.getKey(), player.getValue()});
          }
        }
        return withStatus(cursor, 0);
      case "snapshots":
        cursor = new MatrixCursor(new String[] {"unique_name", "played_time"});
        for (Map.Entry<String, Snapshot> snapshot : snapshots.entrySet()) {
          cursor.addRow(new Object[] {snapshot.getKey(), snapshot.getValue().playedTime});
        }
        return withStatus(cursor, 0);
      case "leaderboards":
      case "leaderboard":
        cursor = new MatrixCursor(new String[] {"leaderboard_id", "display_name"});
        for (Map.Entry<String, String> board : leaderboards.entrySet()) {
          if (path.equals("leaderboards") || board.getKey().equals(args[0])) {
            cursor.addRow(new Object[] {board.getKey(), board.getValue()});
          }
        }
        return withStatus(cursor, cursor.getCount() == 0 && path.equals("leaderboard") ? NOT_FOUND : 0);
      case "scores":
      case "score":
        return scores(path, args);
      default:
        throw new IllegalArgumentException("Unknown path " + uri);
    }
  }

  /**
   * args: leaderboard id, span (0 day, 1 week, else all time), collection, and for "scores" the
   * number of rows and whether they centre on the signed-in player. "score" gives that player's
   * row alone.
   */
  private Cursor scores(String path, String[] args) {
    MatrixCursor cursor = new MatrixCursor(new String[] {"player_id", "rank", "raw_score", "score_tag"});
    if (!leaderboards.containsKey(args[0])) {
      return withStatus(cursor, NOT_FOUND);
    }
    int span = Integer.parseInt(args[1]);
    long since = span == 0 ? System.currentTimeMillis() - DAY : span == 1 ? System.currentTimeMillis() - 7 * DAY : Long.MIN_VALUE;
    Map<String, Score> best = new HashMap<>();
    for (Score score : scores.getOrDefault(args[0], new ArrayList<>())) {
      Score known = best.get(score.playerId);
      if (score.time >= since && (known == null || score.value > known.value)) {
        best.put(score.playerId, score);
      }
    }
    List<Score> ranked = new ArrayList<>(best.values());
    ranked.sort((a, b) -> Long.compare(b.value, a.value));
    int mine = -1;
    for (int i = 0; i < ranked.size(); i++) {
      if (ranked.get(i).playerId.equals(signedIn)) {
        mine = i;
      }
    }
    int from = 0;
    int count = ranked.size();
    if (path.equals("score")) {
      from = Math.max(mine, 0);
      count = mine < 0 ? 0 : 1;
    } else {
      count = Math.min(count, Integer.parseInt(args[3]));
      if (Boolean.parseBoolean(args[4]) && mine >= 0) {
        from = Math.max(0, Math.min(mine - count / 2, ranked.size() - count));
      }
    }
    for (int i = from; i < from + count; i++) {
      Score score = ranked.get(i);
      cursor.addRow(new Object[] {score.playerId, i + 1, score.value, score.tag});
    }
    return withStatus(cursor, 0);
  }

  @Override
  public synchronized Bundle call(String method, String arg, Bundle extras) {
    Bundle result = new Bundle();
    if (signedIn == null) {
      result.putInt("status", SIGN_IN_REQUIRED);
      return result;
    }
    Snapshot stored = snapshots.get(arg);
    switch (method) {
      case "open":
        if (stored == null && !extras.getBoolean("create")) {
          result.putInt("status", NOT_FOUND);
          return result;
        }
        if (stored == null) {
          stored = new Snapshot();
          snapshots.put(arg, stored);
        }
        result.putString("unique_name", arg);
        result.putLong("played_time", stored.playedTime);
        result.putByteArray("contents", stored.contents);
        result.putInt("version", stored.conflict == null ? stored.version : stored.version + 1);
        if (stored.conflict != null) {
          result.putBoolean("conflict", true);
          result.putLong("local_played_time", stored.conflict.playedTime);
          result.putByteArray("local_contents", stored.conflict.contents);
        }
        break;
      case "commit":
      case "resolve":
        if (stored == null) {
          result.putInt("status", NOT_FOUND);
          return result;
        }
        Snapshot written = new Snapshot();
        written.playedTime = extras.getLong("played_time", stored.playedTime);
        written.contents = extras.getByteArray("contents");
        int version = extras.getInt("version");
        if (method.equals("commit") && version < stored.version) {
          stored.conflict = written;
        } else if (method.equals("commit") || stored.conflict != null && version == stored.version + 1) {
          stored.version++;
          stored.playedTime = written.playedTime;
          stored.contents = written.contents;
          stored.conflict = null;
        } else {
          result.putInt("status", NOT_FOUND);
          return result;
        }
        result.putString("unique_name", arg);
        result.putLong("played_time", written.playedTime);
        break;
      case "submit":
        if (!leaderboards.containsKey(arg)) {
          result.putInt("status", NOT_FOUND);
          return result;
        }
        List<Score> board = scores.computeIfAbsent(arg, key -> new ArrayList<>());
        long value = extras.getLong("score");
        boolean newBest = true;
        for (Score score : board) {
          newBest &= !(score.playerId.equals(signedIn) && score.value >= value);
        }
        board.add(new Score(signedIn, value, extras.getString("score_tag"), System.currentTimeMillis()));
        Cursor rank = scores("score", new String[] {arg, "2"});
        rank.moveToFirst();
        result.putString("player_id", signedIn);
        result.putLong("rank", rank.getLong(1));
        rank.close();
        result.putLong("raw_score", value);
        result.putString("score_tag", extras.getString("score_tag"));
        result.putBoolean("new_best", newBest);
        break;
      default:
        throw new IllegalArgumentException("Unknown method " + method);
    }
    result.putInt("status", 0);
    return result;
  }

  /**
   * Answers the rows as a windowed cursor, the way a cursor from another app arrives.
   */
  private static Cursor withStatus(MatrixCursor rows, int status) {
    Bundle extras = new Bundle();
    extras.putInt("status", status);
    CursorWindow window = new CursorWindow("games.service");
    DatabaseUtils.cursorFillWindow(rows, 0, window);
    int count = rows.getCount();
    String[] columns = rows.getColumnNames();
    rows.close();
    AbstractWindowedCursor cursor = new AbstractWindowedCursor() {
      @Override
      public int getCount() {
        return count;
      }

      @Override
      public String[] getColumnNames() {
        return columns;
      }
    };
    cursor.setWindow(window);
    cursor.setExtras(extras);
    return cursor;
  }

  @Override
  public String getType(Uri uri) {
    return null;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    throw new UnsupportedOperationException();
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    throw new UnsupportedOperationException();
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    throw new UnsupportedOperationException();
  }
}
