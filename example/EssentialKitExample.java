/*
 * Sets up a Robolectric activity, registers the games service provider with two players and a
 * leaderboard, signs in the first player, and initializes WorkManager. Each job then starts
 * asynchronously. The test spins the main looper through pump until a holder array or a Task shows
 * the job has finished, then prints the outcome. The cloud sync runs twice, so the second sync
 * carries the three values set after the first. The background tasks, leaderboards, invites and
 * snapshot listing follow in a fixed order, and the listing reuses the snapshots client created
 * for the legacy save.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.android.gms.tasks.Task;
import com.priterex.essentialkit.appupdater.AppUpdater;
import com.priterex.essentialkit.appupdater.IOnRequestUpdateInfoComplete;
import com.priterex.essentialkit.appupdater.UpdateStatus;
import com.priterex.essentialkit.cloudservices.CloudServices;
import com.priterex.essentialkit.cloudservices.ICloudServices;
import com.priterex.essentialkit.cloudservices.SnapshotLoader;
import com.priterex.essentialkit.taskservices.BackgroundTaskManager;
import com.priterex.essentialkit.taskservices.BackgroundTaskOptions;
import com.priterex.essentialkit.utilities.common.ErrorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.function.BooleanSupplier;

import app.games.DataResult;
import app.games.GamesClients;
import app.games.LeaderboardsClient;
import app.games.Player;
import app.games.SnapshotsClient;
import app.games.SnapshotsClient.DataOrConflict;
import app.games.internal.GamesApiProvider;
import app.games.leaderboard.ScoreSubmission;
import app.games.snapshot.SnapshotBuffer;
import app.games.snapshot.SnapshotInfo;
import app.games.snapshot.SnapshotMetadata;
import app.games.snapshot.SnapshotMetadataChange;
import games.service.GamesServiceProvider;

/**
 * The engine's part, run under Robolectric: an activity, the games service stand-in with a
 * signed-in player, then each job of the plug-in called on input of its own, results printed.
 * Run it with: mvn -q test -Pexample
 */
@RunWith(RobolectricTestRunner.class)
public class EssentialKitExample {
    /**
     * Output is "job: result" using the result's toString, for example "CloudServices coins: 250".
     */
    private static void print(String job, Object result) {
        System.out.println(job + ": " + result);
    }

    /** Runs the main looper until done holds, for at most five seconds. */
    private static void pump(BooleanSupplier done) throws InterruptedException {
        // Each of the 500 rounds sleeps 10 ms, which gives the five-second cap. Once the cap is
        // reached, pump returns without saying whether done ever held.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            // Idling runs the work queued on the main looper, so callbacks posted there can fire
            // between checks.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The task's result, or null once its error is printed. */
    private static <T> T await(String job, Task<T> task) throws InterruptedException {
        // A task that is still incomplete after the cap is also not successful, so it is printed
        // as an error too.
        pump(task::isComplete);
        if (!task.isSuccessful()) {
            print(job, "error " + task.getException());
            return null;
        }
        return task.getResult();
    }

    /**
     * The one-element array lets the anonymous listener hand its outcome back to run. Either
     * callback fills it, so the pump that polls for non-null stops on success and on failure
     * alike.
     */
    private static ICloudServices.ISyncronizeListener printSync(String[] result) {
        return new ICloudServices.ISyncronizeListener() {
            @Override
            public void onSuccess() {
                result[0] = "synchronized";
            }

            @Override
            public void onFailure(String error) {
                result[0] = "error " + error;
            }
        };
    }

    @Test
    public void run() throws Exception {
        // setup drives the activity through create, start and resume, so it can serve as the
        // Context for every client below.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Registering the provider under GamesApiProvider.AUTHORITY makes the library's
        // ContentResolver queries and calls reach this in-process service.
        GamesServiceProvider service = Robolectric.setupContentProvider(GamesServiceProvider.class, GamesApiProvider.AUTHORITY);
        service.addPlayer("player-1", "Ann");
        service.addPlayer("player-2", "Bob");
        service.addLeaderboard("high-scores", "High scores");
        service.signIn("player-1");
        // WorkManager.getInstance at the proxy-task step depends on this initialization having
        // run, here with the default Configuration.
        WorkManager.initialize(activity, new Configuration.Builder().build());

        // The plug-in's sign-in starts the games library.
        CloudServices cloudServices = new CloudServices(activity);
        // A save of an older version of the game, which the first sync keeps as a backup.
        SnapshotsClient snapshotsClient = GamesClients.getSnapshotsClient(activity);
        // The true flag travels to the service as the "create" extra of the "open" call.
        DataOrConflict<SnapshotMetadata> legacy = await("Legacy save", snapshotsClient.loadSnapshotRecord("legacy-save", true, 1));
        legacy.getData().getSnapshotContents().writeBytes("level=2".getBytes());
        // The commit sends the written bytes together with the version the save was opened at. It
        // closes the contents whether or not the commit succeeds.
        await("Legacy save", snapshotsClient.commitSnapshot(legacy.getData(), new SnapshotMetadataChange.Builder().build()));

        // Each pass syncs, waits, prints, and then sets three values. The second sync therefore
        // carries what the first pass set. The values set after the second sync are not synced
        // again before the prints below.
        for (String step : new String[] {"first sync", "sync after setting values"}) {
            // A fresh holder for each pass keeps the pump from stopping early on the previous
            // pass's result.
            String[] result = {null};
            cloudServices.synchronize(printSync(result));
            pump(() -> result[0] != null);
            print("CloudServices " + step, result[0]);
            cloudServices.setLong("coins", 250);
            cloudServices.setString("level", "forest-3");
            cloudServices.setBool("tutorial-done", true);
        }
        print("CloudServices values", cloudServices.getSnapshot());
        print("CloudServices coins", cloudServices.getLong("coins"));
        print("CloudServices backup", cloudServices.getString("ESSENTIAL_KIT_CLOUD_SERVICES_OTHER_SNAPSHOTS_BACKUP"));

        // The holder is typed Object because it receives either the loaded list or an error
        // string.
        Object[] snapshots = {null};
        new SnapshotLoader(activity).loadSnapshots(new String[0], new ICloudServices.ILoadSnapshotsListener() {
            @Override
            public void onSuccess(List<SnapshotInfo> list) {
                snapshots[0] = list;
            }

            @Override
            public void onFailure(String error) {
                snapshots[0] = "error " + error;
            }
        });
        pump(() -> snapshots[0] != null);
        print("SnapshotLoader snapshots", snapshots[0]);

        Object[] update = {null};
        new AppUpdater(activity).requestUpdateInfo(new IOnRequestUpdateInfoComplete() {
            @Override
            public void onSuccess(UpdateStatus status) {
                update[0] = status;
            }

            @Override
            public void onFailure(ErrorInfo error) {
                update[0] = "error " + error;
            }
        });
        pump(() -> update[0] != null);
        print("AppUpdater update info", update[0]);

        BackgroundTaskManager tasks = new BackgroundTaskManager(activity);
        String[] task = {null};
        // The runnable writes "ran" and the listener then appends to it, giving "ran, listener
        // told". Waiting for "told" keeps the pump from stopping after only the first stage.
        tasks.queueTask("save-task", () -> task[0] = "ran", new BackgroundTaskOptions(true, 0),
                () -> task[0] += ", listener told");
        pump(() -> task[0] != null && task[0].contains("told"));
        print("BackgroundTaskManager queued task", task[0]);
        // The value starts as "running" and only the cancel callback replaces it with "cancelled".
        String[] proxy = {"running"};
        tasks.queueProxyTask("engine-work", () -> proxy[0] = "cancelled");
        // The condition never holds, so pump always runs its full 500 rounds, about five seconds,
        // letting the looper process posted work before the cancel.
        pump(() -> false);
        tasks.cancelTask("engine-work");
        // get() blocks on the future, and the first WorkInfo of the unique name "engine-work"
        // gives the state WorkManager records after the cancel.
        WorkInfo.State state = WorkManager.getInstance(activity).getWorkInfosForUniqueWork("engine-work").get().get(0).getState();
        print("BackgroundTaskManager proxy task", proxy[0] + ", work " + state);

        LeaderboardsClient leaderboards = GamesClients.getLeaderboardsClient(activity);
        String job = "Leaderboards score submitted";
        // Submits 1200 tagged "run-1". On failure, await has already printed the error and returns
        // null, hence the null check.
        ScoreSubmission submission = await(job, leaderboards.getScoreResult("high-scores", 1200, "run-1"));
        if (submission != null) {
            print(job, submission);
        }
        job = "Leaderboards top scores";
        // The arguments pass span 2, collection 0 and at most 10 rows to a load that is not
        // player-centered. get(0) is the first ranked row of the returned buffer.
        DataResult<LeaderboardsClient.LeaderboardScoreHolder> top = await(job, leaderboards.loadTopScores("high-scores", 2, 0, 10, true));
        if (top != null) {
            print(job, top.getData().getItem().get(0));
        }
        job = "Invites current player";
        // This reads the "me" path, which names the signed-in player, here player-1.
        Player player = await(job, GamesClients.getInvitesClient(activity).loadCurrentInvitee());
        if (player != null) {
            print(job, player);
        }
        job = "Snapshots list";
        // The list holds every snapshot the service has, including the legacy-save committed
        // above.
        DataResult<SnapshotBuffer> list = await(job, snapshotsClient.loadSnapshots(true));
        if (list != null) {
            for (SnapshotInfo info : list.getData()) {
                print(job, info);
            }
        }
    }
}
