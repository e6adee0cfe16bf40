package app.games.snapshot;

import com.google.android.gms.common.data.Freezable;

/**
 * A snapshot's name and played time, read from its row at once, so it is its own frozen copy.
 */
public final class SnapshotInfo implements Freezable<SnapshotInfo> {
  private final String uniqueName;
  private final long playedTime;

  public SnapshotInfo(String uniqueName, long playedTime) {
    this.uniqueName = uniqueName;
    this.playedTime = playedTime;
  }

  public String getUniqueName() {
    return uniqueName;
  }

  public long getPlayedTime() {
    return playedTime;
  }

  @Override
  public SnapshotInfo freeze() {
    return this;
  }

  @Override
  public boolean isDataValid() {
    return true;
  }

  @Override
  public String toString() {
    return uniqueName + " (played " + playedTime + " ms)";
  }
}
