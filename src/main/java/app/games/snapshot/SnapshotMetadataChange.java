package app.games.snapshot;

/**
 * The changes that a commit makes to a snapshot's metadata; an unset played time is kept.
 */
public final class SnapshotMetadataChange {
  private final Long playedTimeMillis;

  private SnapshotMetadataChange(Long playedTimeMillis) {
    this.playedTimeMillis = playedTimeMillis;
  }

  public Long getPlayedTimeMillis() {
    return playedTimeMillis;
  }

  public static final class Builder {
    private Long playedTimeMillis;

    public Builder setPlayedTimeMillis(long playedTimeMillis) {
      this.playedTimeMillis = playedTimeMillis;
      return this;
    }

    public SnapshotMetadataChange build() {
      return new SnapshotMetadataChange(playedTimeMillis);
    }
  }
}
