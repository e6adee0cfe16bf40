package app.games;

import com.google.android.gms.common.data.DataHolder;

public class PlayerBuffer extends y0.a_2<Player> {
  public PlayerBuffer(DataHolder holder) {
    super(holder);
  }

  @Override
  public Player get(int position) {
    return new com.google.android.gms.games.b_2(this.a, position, null);
  }
}
