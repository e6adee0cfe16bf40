/*
 * Declares snapshot operations that answer through Tasks. Opening or loading a snapshot yields a
 * DataOrConflict, which holds either the requested data or the ConflictDetails of a clash between
 * server and local metadata. Callers test hasConflict first, because asking for the side that is
 * absent throws IllegalStateException. SnapshotResponse carries a failure Status together with its
 * snapshot.
 */
package app.games;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

import app.games.snapshot.SnapshotBuffer;
import app.games.snapshot.SnapshotContents;
import app.games.snapshot.SnapshotInfo;
import app.games.snapshot.SnapshotMetadata;
import app.games.snapshot.SnapshotMetadataChange;

public interface SnapshotsClient {

  final class ConflictDetails {
    private final SnapshotMetadata serverSnapshot;
    private final SnapshotMetadata localSnapshot;
    private final String uniqueName;
    private final SnapshotContents contents;

    /**
     * The constructor order is server metadata, unique name, local metadata, contents, which
     * differs from the field order, so callers must put the two metadata objects in the right
     * places.
     */
    public ConflictDetails(SnapshotMetadata serverSnapshot,
        String uniqueName,
        SnapshotMetadata localSnapshot,
        SnapshotContents contents) {
      this.serverSnapshot = serverSnapshot;
      this.uniqueName = uniqueName;
      this.localSnapshot = localSnapshot;
      this.contents = contents;
    }

    public String getUniqueName() {
      return uniqueName;
    }

    public SnapshotMetadata getServerSnapshot() {
      return serverSnapshot;
    }

    public SnapshotContents getContents() {
      return contents;
    }

    public SnapshotMetadata getLocalSnapshot() {
      return localSnapshot;
    }
  }

  final class DataOrConflict<T> {
    private final Object data;
    /**
     * A non-null conflict on its own marks the conflict case, whatever data holds.
     */
    private final ConflictDetails conflict;

    public DataOrConflict(Object data, ConflictDetails conflict) {
      this.data = data;
      this.conflict = conflict;
    }

    public ConflictDetails getConflict() {
      if (!hasConflict()) {
        throw new IllegalStateException("getConflict called when there is no conflict.");
      }
      return conflict;
    }

    public T getData() {
      if (hasConflict()) {
        throw new IllegalStateException("getData called when there is a conflict.");
      }
      // This cast is unchecked: if data is not a T, the ClassCastException appears where the
      // caller uses the result, not here.
      return (T) data;
    }

    public boolean hasConflict() {
      return conflict != null;
    }
  }

  /**
   * Carries a Status through ApiException together with the snapshot it concerns.
   */
  final class SnapshotResponse extends ApiException {
    protected final SnapshotInfo snapshot;

    /**
     * The Status goes to ApiException, so callers read it from there; the snapshot is kept
     * alongside it.
     */
    public SnapshotResponse(Status status, SnapshotInfo snapshot) {
      super(status);
      this.snapshot = snapshot;
    }
  }

  Task<DataResult<SnapshotBuffer>> loadSnapshots(boolean forceReload);

  Task<Void> deleteSnapshot(SnapshotMetadata metadata);

  Task<SnapshotInfo> commitSnapshot(SnapshotMetadata snapshotMetadata,
      SnapshotMetadataChange metadataChange);

  Task<Intent> getSelectSnapshotIntent(String title, boolean allowAddButton,
      boolean allowDelete, int maxSnapshots);

  Task<DataOrConflict<SnapshotMetadata>> openSnapshot(String filename, SnapshotMetadata
      metadata);

  Task<DataOrConflict<SnapshotMetadata>> loadSnapshotRecord(String filename,
      boolean verifyFile, int contentsPolicy);
}
