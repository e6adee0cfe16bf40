/*
 * Robolectric tests for the games entity types. They check parcel round trips, value equality and
 * hashing, reads of row fields through DataHolder columns, buffers of rows, and how StatusResolver
 * turns raw codes into failed tasks. The roundTrip helper writes a Parcelable and reads it back
 * with a creator. The rows helper fills a DataHolder from column names and row arrays, and the
 * tests build their inputs from these two helpers.
 */
package app.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.games.columns.ItemColumns;

@RunWith(RobolectricTestRunner.class)
public class EntitiesTest {
  private static <T> T roundTrip(Parcelable source, Parcelable.Creator<T> creator) {
    Parcel parcel = Parcel.obtain();
    source.writeToParcel(parcel, 0);
    // Rewinding to position zero is required, or the creator would read from the end of the
    // written data.
    parcel.setDataPosition(0);
    T copy = creator.createFromParcel(parcel);
    parcel.recycle();
    return copy;
  }

  /**
   * Each row array must have at least as many cells as there are columns. Only Integer and String
   * cells are handled; any other value reaches the String cast and throws ClassCastException.
   */
  private static DataHolder rows(String[] columns, Object[]... values) {
    DataHolder.Builder builder = DataHolder.builder(columns);
    for (Object[] row : values) {
      ContentValues contentValues = new ContentValues();
      for (int i = 0; i < columns.length; i++) {
        if (row[i] instanceof Integer) {
          contentValues.put(columns[i], (Integer) row[i]);
        } else {
          contentValues.put(columns[i], (String) row[i]);
        }
      }
      builder.withRow(contentValues);
    }
    return builder.build(0);
  }

  @Test
  public void friendsVisibilitySurvivesParcelAndComparesByValue() {
    FriendsVisibility visibility = new FriendsVisibility(3);
    assertEquals(visibility, roundTrip(visibility, FriendsVisibility.CREATOR));
    FriendsVisibility copy = new FriendsVisibility(visibility);
    assertEquals(visibility, copy);
    assertEquals(visibility.hashCode(), copy.hashCode());
    assertNotEquals(visibility, new FriendsVisibility(4));
    assertTrue(visibility.toString().contains("FriendsListVisibilityStatus=3"));
  }

  @Test
  public void periodInfoSurvivesParcelAndRefusesUnsetStart() {
    PeriodInfo period = new PeriodInfo(10, 20, new PeriodBoundary(1), new PeriodBoundary(7));
    PeriodInfo copy = roundTrip(period, PeriodInfo.CREATOR);
    assertEquals(period, copy);
    assertEquals(period.hashCode(), copy.hashCode());
    assertNotEquals(period, new PeriodInfo(10, 20, new PeriodBoundary(1), new PeriodBoundary(6)));
    // A start value of -1 must be rejected with IllegalArgumentException.
    assertThrows(IllegalArgumentException.class, () -> new PeriodInfo(-1, 20, new PeriodBoundary(1), new PeriodBoundary(7)));
  }

  @Test
  public void itemRowParcelsToEqualEntityAndDefaultsMissingColumns() {
    DataHolder holder = rows(new String[] {"type", "name", "icon", "hires"}, new Object[] {2, "Sword", "icon://s", "hires://s"});
    DataRow row = new DataRow(holder, 0, new ItemColumns("type", "name", "icon", "hires"));
    // A live DataRow is written but read back with ItemEntity's creator, so the copy is a frozen
    // entity. The row and the entity are expected to compare equal in both directions, to equal
    // freeze(), and to hash alike.
    ItemData copy = roundTrip(row, ItemEntity.CREATOR);
    assertEquals("icon://s", copy.getIconUri());
    assertEquals("Sword", copy.getDisplayName());
    assertEquals(row, copy);
    assertEquals(copy, row.freeze());
    assertEquals(row.hashCode(), copy.hashCode());

    // The columns "kind" and "none" are absent from the holder, so reads are expected to fall back
    // to -1 for the type and null for the icon.
    DataRow partial = new DataRow(holder, 0, new ItemColumns("kind", "name", "none", "hires"));
    assertEquals(-1, partial.getType());
    assertEquals(null, partial.getIconUri());
  }

  @Test
  public void playerBufferReadsEachRow() {
    PlayerBuffer players = new PlayerBuffer(rows(new String[] {"player_id", "display_name"},
        new Object[] {"p1", "Ann"}, new Object[] {"p2", "Bob"}));
    assertEquals(2, players.getCount());
    assertEquals("p2", players.get(1).getPlayerId());
    assertEquals("Bob", players.get(1).getDisplayName());
  }

  /**
   * Feeds a raw code to StatusResolver and reads back the exception it set on the task. The cast
   * assumes the failure is an ApiException.
   */
  private static ApiException reported(int code) {
    TaskCompletionSource<Void> source = new TaskCompletionSource<>();
    StatusResolver.reportStatus(source, code);
    return (ApiException) source.getTask().getException();
  }

  @Test
  public void statusResolverMapsListedCodesAndKeepsOthers() {
    // Raw codes 4000, 9, 1 and 4 come out as 26570, 26509, 8 and 26504, while 13 passes through
    // unchanged.
    assertEquals(26570, reported(4000).getStatusCode());
    assertEquals(26509, reported(9).getStatusCode());
    assertEquals(8, reported(1).getStatusCode());
    assertEquals(13, reported(13).getStatusCode());
    assertEquals(26504, reported(4).getStatusCode());

    // A null source must be tolerated without throwing. With a source, a SecurityException becomes
    // status 4.
    StatusResolver.reportSecurityError(null, new SecurityException());
    TaskCompletionSource<Void> source = new TaskCompletionSource<>();
    StatusResolver.reportSecurityError(source, new SecurityException());
    assertEquals(4, ((ApiException) source.getTask().getException()).getStatusCode());
  }
}
