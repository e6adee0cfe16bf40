package app.games;

import com.google.android.gms.common.data.DataBufferRef;
import com.google.android.gms.common.data.DataHolder;

/**
 * A row of a DataHolder whose getters give a default when the column is missing or null.
 */
public abstract class DataRef extends DataBufferRef {
  protected DataRef(DataHolder holder, int row) {
    super(holder, row);
  }

  protected final int getInteger(String column, int defaultValue) {
    return hasColumn(column) && !hasNull(column) ? getInteger(column) : defaultValue;
  }

  protected final String getString(String column, String defaultValue) {
    return hasColumn(column) && !hasNull(column) ? getString(column) : defaultValue;
  }
}
