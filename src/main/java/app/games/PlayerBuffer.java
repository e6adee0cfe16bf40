/*
 * Presents DataHolder rows as Players: get builds a new PlayerRef for the requested row on every
 * call, passing null as its third argument.
 */
package app.games;

import com.google.android.gms.common.data.AbstractDataBuffer;
import com.google.android.gms.common.data.DataHolder;

public class PlayerBuffer extends AbstractDataBuffer<Player> {
  public PlayerBuffer(DataHolder holder) {
    super(holder);
  }

  @Override
  public Player get(int position) {
    return new PlayerRef(this.mDataHolder, position, null);
  }
}
