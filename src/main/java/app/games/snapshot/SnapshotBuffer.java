/*
 * Turns each data holder row into a SnapshotInfo, built at once from the row's unique_name and
 * played_time columns, so the result holds plain values.
 */
package app.games.snapshot;

import com.google.android.gms.common.data.AbstractDataBuffer;
import com.google.android.gms.common.data.DataHolder;

public final class SnapshotBuffer extends AbstractDataBuffer<SnapshotInfo> {
  public SnapshotBuffer(DataHolder holder) {
    super(holder);
  }

  @Override
  public SnapshotInfo get(int position) {
    int window = mDataHolder.getWindowIndex(position);
    return new SnapshotInfo(mDataHolder.getString("unique_name", position, window),
        mDataHolder.getLong("played_time", position, window));
  }
}
