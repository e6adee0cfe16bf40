/*
 * Snapshot calls on the games service. loadSnapshotRecord opens a name through the "open" call and
 * builds SnapshotMetadata from the answered Bundle, splitting the answer into a server side and a
 * pending local side when the conflict flag is set. commitSnapshot and the resolving openSnapshot
 * share writeExtras, which sends the version the snapshot carries from its open, so an open has to
 * come before either write. Listing uses the "snapshots" query, while deleteSnapshot only closes
 * the contents and returns a finished task.
 */
package app.games.internal;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

import app.games.DataResult;
import app.games.SnapshotsClient;
import app.games.snapshot.SnapshotBuffer;
import app.games.snapshot.SnapshotContents;
import app.games.snapshot.SnapshotInfo;
import app.games.snapshot.SnapshotMetadata;
import app.games.snapshot.SnapshotMetadataChange;

/**
 * Snapshots on the games service. An open answers either the snapshot or, when a commit from an
 * older version is pending there, a conflict between the service's copy and that commit; both
 * sides of a conflict carry the version that resolving it makes.
 */
public final class SnapshotsClientImpl implements SnapshotsClient {
  private final GamesApiProvider provider;

  public SnapshotsClientImpl(GamesApiProvider provider) {
    this.provider = provider;
  }

  @Override
  public Task<DataResult<SnapshotBuffer>> loadSnapshots(boolean forceReload) {
    TaskCompletionSource<DataResult<SnapshotBuffer>> source = new TaskCompletionSource<>();
    DataHolder holder = provider.query(source, "snapshots");
    if (holder != null) {
      source.setResult(new DataResult<>(new SnapshotBuffer(holder)));
    }
    return source.getTask();
  }

  @Override
  public Task<Void> deleteSnapshot(SnapshotMetadata metadata) {
    metadata.getSnapshotContents().close();
    return Tasks.forResult(null);
  }

  @Override
  public Task<SnapshotInfo> commitSnapshot(SnapshotMetadata snapshotMetadata,
      SnapshotMetadataChange metadataChange) {
    TaskCompletionSource<SnapshotInfo> source = new TaskCompletionSource<>();
    // The played time comes from the metadata change; when it is null, no played_time extra is
    // sent.
    Bundle extras = writeExtras(source, snapshotMetadata, metadataChange.getPlayedTimeMillis());
    // When writeExtras has failed the task, no call is made.
    Bundle result = extras == null ? null : provider.call(source, "commit",
        snapshotMetadata.getSnapshotInfo().getUniqueName(), extras);
    // The contents are closed on every path, whether the write succeeded, the call failed or the
    // extras could not be built.
    snapshotMetadata.getSnapshotContents().close();
    if (result != null) {
      // The answer names the stored snapshot and its played time.
      source.setResult(new SnapshotInfo(result.getString("unique_name"),
          result.getLong("played_time")));
    }
    return source.getTask();
  }

  @Override
  public Task<Intent> getSelectSnapshotIntent(String title, boolean allowAddButton,
      boolean allowDelete, int maxSnapshots) {
    return Tasks.forResult(new Intent("app.games.SELECT_SNAPSHOT")
        .putExtra("title", title)
        .putExtra("allow_add", allowAddButton)
        .putExtra("allow_delete", allowDelete)
        .putExtra("max_snapshots", maxSnapshots));
  }

  /**
   * Resolves the conflict on filename with the chosen snapshot, which stays open.
   */
  @Override
  public Task<DataOrConflict<SnapshotMetadata>> openSnapshot(String filename,
      SnapshotMetadata metadata) {
    TaskCompletionSource<DataOrConflict<SnapshotMetadata>> source = new TaskCompletionSource<>();
    // The chosen side is resent with its own played time and the version it carries, under the
    // conflicting filename.
    Bundle extras = writeExtras(source, metadata, metadata.getSnapshotInfo().getPlayedTime());
    Bundle result = extras == null ? null : provider.call(source, "resolve", filename, extras);
    if (result != null) {
      // The chosen metadata itself is the data side, with no conflict, so the caller can go on to
      // commit it.
      source.setResult(new DataOrConflict<>(metadata, null));
    }
    return source.getTask();
  }

  @Override
  public Task<DataOrConflict<SnapshotMetadata>> loadSnapshotRecord(String filename,
      boolean verifyFile, int contentsPolicy) {
    TaskCompletionSource<DataOrConflict<SnapshotMetadata>> source = new TaskCompletionSource<>();
    Bundle extras = new Bundle();
    // verifyFile is sent to the service as the "create" extra.
    extras.putBoolean("create", verifyFile);
    Bundle result = provider.call(source, "open", filename, extras);
    if (result != null) {
      // The unprefixed keys give the service's side. They are read first because both branches
      // need them.
      SnapshotMetadata server = readSnapshot(result, "");
      if (result.getBoolean("conflict")) {
        // In a conflict the data side is null. The local side reads local_played_time and
        // local_contents but shares unique_name and version with the server side.
        source.setResult(new DataOrConflict<>(null, new ConflictDetails(server, filename,
            readSnapshot(result, "local_"),
            new SnapshotContents(result.getByteArray("contents")))));
      } else {
        source.setResult(new DataOrConflict<>(server, null));
      }
    }
    return source.getTask();
  }

  /**
   * What a write sends: the version the snapshot was opened at, its contents and the played time
   * when set. Null once unreadable contents have failed the task.
   */
  private static Bundle writeExtras(TaskCompletionSource<?> source, SnapshotMetadata metadata,
      Long playedTime) {
    Bundle extras = new Bundle();
    // The version comes from the metadata as it was opened.
    extras.putInt("version", metadata.getVersion());
    if (playedTime != null) {
      extras.putLong("played_time", playedTime);
    }
    try {
      // readFully runs before any call is made. An IOException fails the task through
      // setException, and null tells the caller to skip the call.
      extras.putByteArray("contents", metadata.getSnapshotContents().readFully());
    } catch (IOException e) {
      source.setException(e);
      return null;
    }
    return extras;
  }

  private static SnapshotMetadata readSnapshot(Bundle result, String prefix) {
    // The name and version are read without the prefix, while the played time and contents use it;
    // for example the prefix "local_" reads "local_played_time" and "local_contents".
    return new SnapshotMetadata(new SnapshotInfo(result.getString("unique_name"),
        result.getLong(prefix + "played_time")),
        new SnapshotContents(result.getByteArray(prefix + "contents")), result.getInt("version"));
  }
}
