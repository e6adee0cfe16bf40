/*
 * Robolectric tests for CloudServices, a key-value store kept in local preferences and synced to a
 * games snapshot of the signed-in player, and for SnapshotLoader. setUp registers the in-process
 * games provider, seeds two players, signs p1 in and creates GoogleAuth on the activity before any
 * CloudServices exists. Tests cover typed values and their persistence, a second device receiving
 * synced values, switching players, backing up other snapshots, conflicts settled by played time,
 * queued sync callbacks, and the loader's open, discard, commit and list calls. External changes
 * and user switches are collected as strings so each test can compare the exact sequence.
 */
package com.priterex.essentialkit.cloudservices;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.priterex.essentialkit.socialauth.GoogleAuth;
import com.priterex.essentialkit.utilities.common.BytesWrapper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.games.GamesClients;
import app.games.SnapshotsClient;
import app.games.internal.GamesApiProvider;
import app.games.snapshot.SnapshotInfo;
import app.games.snapshot.SnapshotMetadata;
import app.games.snapshot.SnapshotMetadataChange;
import games.service.GamesServiceProvider;

@RunWith(RobolectricTestRunner.class)
public class CloudServicesTest {
    /**
     * The first sync is expected to store other snapshots on the account under this key, as JSON
     * mapping each snapshot name to its Base64 bytes.
     */
    private static final String BACKUP_KEY = "ESSENTIAL_KIT_CLOUD_SERVICES_OTHER_SNAPSHOTS_BACKUP";
    private GamesServiceProvider service;
    private Activity activity;
    /**
     * Each external change is recorded as its reason followed by the changed keys, for example
     * InitialSync[coins].
     */
    private final List<String> changes = new ArrayList<>();

    @Before
    public void setUp() {
        service = Robolectric.setupContentProvider(GamesServiceProvider.class, GamesApiProvider.AUTHORITY);
        service.addPlayer("p1", "Ann");
        service.addPlayer("p2", "Bob");
        service.signIn("p1");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Creates the shared GoogleAuth on this activity. Later tests call Authenticate on it so
        // that CloudServices picks up a player switch.
        GoogleAuth.getInstance(activity);
    }

    private CloudServices newCloudServices(Activity on) {
        CloudServices cloudServices = new CloudServices(on);
        cloudServices.setExternalDataChangedListener((reason, keys) -> changes.add(reason + Arrays.toString(keys)));
        return cloudServices;
    }

    /**
     * result starts as "no answer", so a sync whose listener has not run by the time the looper is
     * idle is returned as a failure string. null means the sync succeeded.
     */
    private static String sync(CloudServices cloudServices) throws InterruptedException {
        Thread.sleep(5);
        String[] result = {"no answer"};
        cloudServices.synchronize(new ICloudServices.ISyncronizeListener() {
            @Override
            public void onSuccess() {
                result[0] = null;
            }

            @Override
            public void onFailure(String error) {
                result[0] = error;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return result[0];
    }

    private static <T> T done(Task<T> task) {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(task.isSuccessful());
        return task.getResult();
    }

    @Test
    public void valuesOfEachTypeAreKeptRemovedAndPersisted() {
        CloudServices cloudServices = newCloudServices(activity);
        cloudServices.setBool("b", true);
        // 1L << 40 is 1099511627776, beyond the int range, so this checks that longs are kept
        // exactly.
        cloudServices.setLong("l", 1L << 40);
        cloudServices.setDouble("d", 2.5);
        cloudServices.setString("s", "text");
        cloudServices.setByteArray("a", new BytesWrapper(new byte[] {1, 2, 3}));
        cloudServices.removeKey("s");

        // A second instance on the same activity reads what the first one wrote. This shows the
        // values outlive the instance that set them, including the removal of "s".
        CloudServices again = newCloudServices(activity);
        assertTrue(again.getBool("b"));
        assertEquals(1L << 40, again.getLong("l"));
        assertEquals(2.5, again.getDouble("d"), 0);
        assertFalse(again.hasKey("s"));
        assertNull(again.getString("s"));
        assertArrayEquals(new byte[] {1, 2, 3}, again.getByteArray("a").getBytes());
        again.removeAllKeys();
        // After removeAllKeys the stored snapshot is an empty JSON object.
        assertEquals("{}", again.getSnapshot());
    }

    @Test
    public void syncCommitsValuesThatAnotherDeviceReceives() throws Exception {
        CloudServices first = newCloudServices(activity);
        // The first sync runs before any value exists. Setting coins and syncing again commits it
        // to the player's snapshot, which is named cpnp-snapshot-p1.
        assertNull(sync(first));
        first.setLong("coins", 7);
        assertNull(sync(first));
        SnapshotInfo saved = done(GamesClients.getSnapshotsClient(activity).loadSnapshots(true)).getData().get(0);
        assertEquals("cpnp-snapshot-p1", saved.getUniqueName());
        assertTrue(saved.getPlayedTime() >= 10);

        // Clearing the local preferences copy and using a fresh activity acts as another device,
        // which must receive coins from the snapshot. That arrival is reported once, with reason
        // InitialSync.
        activity.getSharedPreferences("CloudServicesLocalCopy", 0).edit().clear().commit();
        CloudServices second = newCloudServices(Robolectric.buildActivity(Activity.class).setup().get());
        assertNull(sync(second));
        assertEquals(7, second.getLong("coins"));
        assertEquals(Arrays.asList("InitialSync[coins]"), changes);
    }

    @Test
    public void changedPlayerKeepsTheirDataApart() throws Exception {
        CloudServices cloudServices = newCloudServices(activity);
        List<String> users = new ArrayList<>();
        cloudServices.setUserChangedListener(users::add);
        assertNull(sync(cloudServices));
        cloudServices.setLong("a", 1);
        assertNull(sync(cloudServices));

        // After p2 signs in and Authenticate runs, the next sync loads p2's own data, which lacks
        // p1's key a.
        service.signIn("p2");
        GoogleAuth.getInstance(activity).Authenticate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(sync(cloudServices));
        assertFalse(cloudServices.hasKey("a"));
        cloudServices.setLong("b", 2);
        assertNull(sync(cloudServices));

        // Back on p1, a returns and p2's b is gone. The user listener saw p1, p2, p1. Only the
        // return to p1 reported a change, UserChange with key a; the switch to p2, whose data had
        // no keys, reported none.
        service.signIn("p1");
        GoogleAuth.getInstance(activity).Authenticate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(sync(cloudServices));
        assertEquals(1, cloudServices.getLong("a"));
        assertFalse(cloudServices.hasKey("b"));
        assertEquals(Arrays.asList("p1", "p2", "p1"), users);
        assertEquals(Arrays.asList("UserChange[a]"), changes);
    }

    @Test
    public void firstSyncServesOtherSnapshotsAsBackup() throws Exception {
        // A snapshot under another name is saved before CloudServices is created, and it is
        // expected to appear under BACKUP_KEY only after the first sync.
        SnapshotsClient client = GamesClients.getSnapshotsClient(activity);
        SnapshotMetadata other = done(client.loadSnapshotRecord("old-save", true, 1)).getData();
        other.getSnapshotContents().writeBytes("abc".getBytes());
        done(client.commitSnapshot(other, new SnapshotMetadataChange.Builder().build()));

        CloudServices cloudServices = newCloudServices(activity);
        assertNull(cloudServices.getString(BACKUP_KEY));
        assertNull(sync(cloudServices));
        JSONObject backup = new JSONObject(cloudServices.getString(BACKUP_KEY));
        assertArrayEquals("abc".getBytes(), Base64.decode(backup.getString("old-save"), Base64.DEFAULT));
    }

    /**
     * Writes a body in the same JSON shape the store uses, a tag plus a data object holding k, to
     * a handle opened earlier. The commit is therefore stale and leaves a conflict for the next
     * sync.
     */
    private void commitStale(SnapshotMetadata stale, String value, long playedTime) {
        stale.getSnapshotContents().writeBytes(("{\"tag\":1,\"data\":{\"k\":\"" + value + "\"}}").getBytes());
        done(GamesClients.getSnapshotsClient(activity).commitSnapshot(stale,
                new SnapshotMetadataChange.Builder().setPlayedTimeMillis(playedTime).build()));
    }

    @Test
    public void conflictResolvesToLargerPlayedTime() throws Exception {
        CloudServices cloudServices = newCloudServices(activity);
        assertNull(sync(cloudServices));
        cloudServices.setString("k", "mine");
        SnapshotsClient client = GamesClients.getSnapshotsClient(activity);
        // The handle is taken before the sync that commits mine, so committing theirs with played
        // time 1,000,000 afterwards conflicts. The larger played time wins, and k becomes theirs.
        SnapshotMetadata stale = done(client.loadSnapshotRecord("cpnp-snapshot-p1", false, 1)).getData();
        assertNull(sync(cloudServices));
        commitStale(stale, "theirs", 1_000_000);
        assertNull(sync(cloudServices));
        assertEquals("theirs", cloudServices.getString("k"));

        // The same sequence with played time 0 lets the local side's larger played time win, so k
        // stays mine.
        stale = done(client.loadSnapshotRecord("cpnp-snapshot-p1", false, 1)).getData();
        cloudServices.setString("k", "mine");
        assertNull(sync(cloudServices));
        commitStale(stale, "short", 0);
        assertNull(sync(cloudServices));
        assertEquals("mine", cloudServices.getString("k"));
    }

    @Test
    public void signedOutSyncWithoutLoginUiFails() {
        String[] error = {null};
        newCloudServices(activity).synchronize(new ICloudServices.ISyncronizeListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(String message) {
                error[0] = message;
            }
        }, false);
        assertEquals("Not allowed to force relogin.", error[0]);
    }

    @Test
    public void queuedSyncCallbacksAreEachAnsweredOnce() {
        CloudServices cloudServices = newCloudServices(activity);
        int[] answers = new int[2];
        // Both syncs start before the looper runs, and each listener must be called exactly once,
        // neither dropped nor answered twice.
        for (int i = 0; i < 2; i++) {
            int index = i;
            cloudServices.synchronize(new ICloudServices.ISyncronizeListener() {
                @Override
                public void onSuccess() {
                    answers[index]++;
                }

                @Override
                public void onFailure(String error) {
                }
            });
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new int[] {1, 1}, answers);
    }

    @Test
    public void snapshotLoaderListsOpensCommitsAndDiscards() throws Exception {
        SnapshotLoader loader = new SnapshotLoader(activity);
        SnapshotMetadata[] opened = new SnapshotMetadata[1];
        List<String> events = new ArrayList<>();
        ICloudServices.IOpenSnapshotListener open = new ICloudServices.IOpenSnapshotListener() {
            @Override
            public void onSuccess(SnapshotMetadata snapshot) {
                opened[0] = snapshot;
            }

            @Override
            public void onFailure(String error) {
                events.add("open failed");
            }
        };
        ICloudServices.ICloseSnapshotListener close = new ICloudServices.ICloseSnapshotListener() {
            @Override
            public void onSuccess() {
                events.add("closed");
            }

            @Override
            public void onFailure(String error) {
                events.add("close failed");
            }
        };
        // Opening missing without create is expected to fail, while keep and skip are created.
        loader.openSnapshot("missing", false, 1, open);
        loader.openSnapshot("keep", true, 1, open);
        loader.openSnapshot("skip", true, 1, open);
        shadowOf(Looper.getMainLooper()).idle();
        // opened[0] holds whichever handle succeeded last, and discarding it reports closed.
        loader.discardSnapshot(opened[0], close);
        // Reopening keep sets opened[0] to keep, so the commit below writes keep with played time
        // 9.
        loader.openSnapshot("keep", false, 1, open);
        shadowOf(Looper.getMainLooper()).idle();
        loader.commitSnapshot(opened[0], new SnapshotMetadataChange.Builder().setPlayedTimeMillis(9).build(), "x".getBytes(), close);
        loader.loadSnapshots(new String[] {"skip"}, new ICloudServices.ILoadSnapshotsListener() {
            @Override
            public void onSuccess(List<SnapshotInfo> snapshots) {
                events.add(snapshots.toString());
            }

            @Override
            public void onFailure(String error) {
                events.add(error);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // The list holds only keep, shown with its committed played time of 9 ms.
        assertEquals(Arrays.asList("open failed", "closed", "closed", "[keep (played 9 ms)]"), events);
    }

    @Test
    public void snapshotLoaderReportsAFailedConflictResolution() {
        SnapshotsClient client = GamesClients.getSnapshotsClient(activity);
        // Two handles from one version are committed in turn, which leaves the save record in
        // conflict.
        SnapshotMetadata first = done(client.loadSnapshotRecord("save", true, 1)).getData();
        SnapshotMetadata second = done(client.loadSnapshotRecord("save", false, 1)).getData();
        done(client.commitSnapshot(first, new SnapshotMetadataChange.Builder().build()));
        done(client.commitSnapshot(second, new SnapshotMetadataChange.Builder().build()));
        List<String> events = new ArrayList<>();
        ICloudServices.IOpenSnapshotListener open = new ICloudServices.IOpenSnapshotListener() {
            @Override
            public void onSuccess(SnapshotMetadata snapshot) {
                events.add("opened");
            }

            @Override
            public void onFailure(String error) {
                events.add("failed");
            }
        };
        SnapshotLoader loader = new SnapshotLoader(activity);
        loader.openSnapshot("save", false, 1, open);
        loader.openSnapshot("save", false, 1, open);
        shadowOf(Looper.getMainLooper()).idle();
        // Of the two queued opens on the conflicted record, the first is expected to succeed and
        // the second to fail.
        assertEquals(Arrays.asList("opened", "failed"), events);
    }
}
