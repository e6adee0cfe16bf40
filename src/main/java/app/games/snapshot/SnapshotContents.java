package app.games.snapshot;

import java.io.IOException;

/**
 * The bytes of an opened snapshot; they can be read and written until the snapshot is closed.
 */
public final class SnapshotContents {
  private byte[] bytes;
  private boolean closed;

  public SnapshotContents(byte[] bytes) {
    this.bytes = bytes;
  }

  public byte[] readFully() throws IOException {
    if (closed) {
      throw new IOException("Snapshot contents are closed.");
    }
    return bytes.clone();
  }

  public void writeBytes(byte[] content) {
    if (closed) {
      throw new IllegalStateException("Snapshot contents are closed.");
    }
    bytes = content.clone();
  }

  public void close() {
    closed = true;
  }
}
