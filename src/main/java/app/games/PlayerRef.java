package app.games;

import com.google.android.gms.common.data.DataHolder;

/**
 * The player in one row of a DataHolder; a column prefix reads a player embedded in another row.
 */
public final class PlayerRef extends DataRef implements Player {
  private final String columnPrefix;

  public PlayerRef(DataHolder holder, int row, String columnPrefix) {
    super(holder, row);
    this.columnPrefix = columnPrefix == null ? "" : columnPrefix;
  }

  @Override
  public String getPlayerId() {
    return getString(columnPrefix + "player_id", null);
  }

  @Override
  public String getDisplayName() {
    return getString(columnPrefix + "display_name", null);
  }

  @Override
  public String toString() {
    return getDisplayName() + " (" + getPlayerId() + ")";
  }
}
