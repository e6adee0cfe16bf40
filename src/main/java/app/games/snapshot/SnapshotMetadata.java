package app.games.snapshot;

/**
 * An opened snapshot: its info, its contents and the version of the service's copy that it was
 * opened from.
 */
public final class SnapshotMetadata {
  private final SnapshotInfo snapshotInfo;
  private final SnapshotContents snapshotContents;
  private final int version;

  public SnapshotMetadata(SnapshotInfo snapshotInfo, SnapshotContents snapshotContents, int version) {
    this.snapshotInfo = snapshotInfo;
    this.snapshotContents = snapshotContents;
    this.version = version;
  }

  public SnapshotInfo getSnapshotInfo() {
    return snapshotInfo;
  }

  public SnapshotContents getSnapshotContents() {
    return snapshotContents;
  }

  public int getVersion() {
    return version;
  }
}
