/*
 * Robolectric tests that drive the games clients against an in-process GamesServiceProvider
 * registered under GamesApiProvider's authority. setUp seeds two players, signs p1 in and
 * initializes the client factory; GamesRuntimeTest shows that the getters throw without that step.
 * The tests cover saving, listing and reopening snapshots, stale commits and how a conflict is
 * resolved, leaderboard ranking and windows, the current player and friend list, and failures
 * surfacing as ApiException status codes.
 */
package app.games;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.games.internal.GamesApiProvider;
import app.games.leaderboard.ScoreBuffer;
import app.games.snapshot.SnapshotBuffer;
import app.games.snapshot.SnapshotMetadata;
import app.games.snapshot.SnapshotMetadataChange;
import games.service.GamesServiceProvider;

@RunWith(RobolectricTestRunner.class)
public class GamesClientsTest {
  private Activity activity;
  private GamesServiceProvider service;

  @Before
  public void setUp() {
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    service = Robolectric.setupContentProvider(GamesServiceProvider.class, GamesApiProvider.AUTHORITY);
    service.addPlayer("p1", "Ann");
    service.addPlayer("p2", "Bob");
    service.signIn("p1");
    Initializer.initialize(activity);
  }

  /**
   * On failure, the task's exception text becomes the assertion message, so a broken call shows
   * why it failed.
   */
  private static <T> T done(Task<T> task) {
    assertTrue(String.valueOf(task.getException()), task.isSuccessful());
    return task.getResult();
  }

  /**
   * The cast assumes every failed call carries an ApiException.
   */
  private static int failure(Task<?> task) {
    assertFalse(task.isSuccessful());
    return ((ApiException) task.getException()).getStatusCode();
  }

  @Test
  public void snapshotIsCreatedCommittedListedAndReadBack() throws Exception {
    SnapshotsClient client = GamesClients.getSnapshotsClient(activity);
    SnapshotMetadata opened = done(client.loadSnapshotRecord("save", true, 1)).getData();
    opened.getSnapshotContents().writeBytes("hello".getBytes());
    // Bytes written to the opened record are saved only by the commit, which also sets the played
    // time that is read back below as 42.
    done(client.commitSnapshot(opened, new SnapshotMetadataChange.Builder().setPlayedTimeMillis(42).build()));

    SnapshotBuffer list = done(client.loadSnapshots(true)).getData();
    assertEquals(1, list.getCount());
    assertEquals("save", list.get(0).getUniqueName());
    assertEquals(42, list.get(0).getPlayedTime());
    SnapshotMetadata again = done(client.loadSnapshotRecord("save", false, 1)).getData();
    assertArrayEquals("hello".getBytes(), again.getSnapshotContents().readFully());
  }

  @Test
  public void staleCommitIsReportedAsConflictUntilResolved() throws Exception {
    SnapshotsClient client = GamesClients.getSnapshotsClient(activity);
    // Both handles are opened from the same version. Committing first and then second makes the
    // second commit stale, so the next open reports a conflict instead of data.
    SnapshotMetadata first = done(client.loadSnapshotRecord("save", true, 1)).getData();
    SnapshotMetadata second = done(client.loadSnapshotRecord("save", true, 1)).getData();
    first.getSnapshotContents().writeBytes("one".getBytes());
    done(client.commitSnapshot(first, new SnapshotMetadataChange.Builder().setPlayedTimeMillis(10).build()));
    second.getSnapshotContents().writeBytes("two".getBytes());
    done(client.commitSnapshot(second, new SnapshotMetadataChange.Builder().setPlayedTimeMillis(20).build()));

    SnapshotsClient.DataOrConflict<SnapshotMetadata> open = done(client.loadSnapshotRecord("save", false, 1));
    assertTrue(open.hasConflict());
    SnapshotsClient.ConflictDetails conflict = open.getConflict();
    // The server side holds the first commit's bytes "one", and the local side is the stale second
    // commit with played time 20.
    assertArrayEquals("one".getBytes(), conflict.getServerSnapshot().getSnapshotContents().readFully());
    assertEquals(20, conflict.getLocalSnapshot().getSnapshotInfo().getPlayedTime());
    // The conflict persists across opens until it is resolved.
    assertTrue(done(client.loadSnapshotRecord("save", false, 1)).hasConflict());

    // Resolving with the local snapshot makes its bytes "two" the current data.
    done(client.openSnapshot(conflict.getUniqueName(), conflict.getLocalSnapshot()));
    SnapshotMetadata resolved = done(client.loadSnapshotRecord("save", false, 1)).getData();
    assertArrayEquals("two".getBytes(), resolved.getSnapshotContents().readFully());
  }

  @Test
  public void scoresOfSeveralPlayersComeBackRankedAndCut() {
    service.addPlayer("p3", "Cy");
    service.addLeaderboard("lb", "Best");
    LeaderboardsClient client = GamesClients.getLeaderboardsClient(activity);
    String[] players = {"p1", "p2", "p3"};
    long[] values = {50, 70, 60};
    // Each score is submitted while its own player is signed in, giving p1 50, p2 70 and p3 60.
    for (int i = 0; i < 3; i++) {
      service.signIn(players[i]);
      client.submitScore("lb", values[i], "t");
    }
    service.signIn("p1");
    // 40 is below p1's 50, so it is not a new best.
    assertFalse(done(client.getScoreResult("lb", 40, "t")).isNewBest());

    // The top two of 70, 60 and 50 are expected, highest first: p2 at rank 1, then p3 with 60.
    ScoreBuffer top = done(client.loadTopScores("lb", 2, 0, 2, true)).getData().getItem();
    assertEquals(2, top.getCount());
    assertEquals("p2", top.get(0).getPlayerId());
    assertEquals(1, top.get(0).getRank());
    assertEquals("p3", top.get(1).getPlayerId());
    assertEquals(60, top.get(1).getRawScore());
    // A window of one row around the signed-in player holds p1 alone. p1's 50 ranks third of
    // three, and loadLeaderboardScores reports that same rank.
    ScoreBuffer around = done(client.loadPlayerScores("lb", 2, 0, 1, true)).getData().getItem();
    assertEquals("p1", around.get(0).getPlayerId());
    assertEquals(3, done(client.loadLeaderboardScores("lb", 2, 0)).getData().getRank());
  }

  @Test
  public void signedInPlayerIsLoadedAndSignedOutCallFails() {
    InvitesClient client = GamesClients.getInvitesClient(activity);
    assertEquals("p1", done(client.loadCurrentInvitee()).getPlayerId());
    // p1's list holds Bob, the other seeded player.
    assertEquals("Bob", done(client.loadInvitations(0, true)).getData().get(0).getDisplayName());
    // Signing in null leaves no player, so the same call fails with 26504, the code EntitiesTest
    // expects for raw status 4.
    service.signIn(null);
    assertEquals(26504, failure(client.loadCurrentInvitee()));
  }

  @Test
  public void failingCallCompletesWithMappedCode() {
    SnapshotsClient client = GamesClients.getSnapshotsClient(activity);
    assertEquals(26570, failure(client.loadSnapshotRecord("missing", false, 1)));
  }
}
