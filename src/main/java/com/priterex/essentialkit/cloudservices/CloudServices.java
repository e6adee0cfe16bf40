/*
 * Keeps a local key-value copy of the player's cloud save and merges it with a per-player
 * saved-game snapshot. synchronize queues listeners and starts sign-in through GoogleAuth, and
 * sign-in results come back through the IAuthenticationListener methods. Snapshot work is split
 * between package-private methods and the completion listener classes created here.
 * continueOpeningSnapshot pulls the server copy into localSnapshot and reports conflicting keys.
 * closeSnapshot writes localSnapshot back when dirty and commits the played time, and
 * onSyncronizeFinished drains the queued listeners. The getters and setters act only on
 * localSnapshot and backupData.
 */
package com.priterex.essentialkit.cloudservices;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;

import com.priterex.essentialkit.socialauth.GoogleAuth;
import com.priterex.essentialkit.socialauth.IAuthenticationListener;
import com.priterex.essentialkit.utilities.ConvertUtil;
import com.priterex.essentialkit.utilities.Logger;
import com.priterex.essentialkit.utilities.StringUtil;
import com.priterex.essentialkit.utilities.common.BytesWrapper;
import com.priterex.essentialkit.utilities.common.annotations.SkipInCodeGenerator;
import com.priterex.essentialkit.utilities.common.interfaces.IFeature;

import app.games.GamesClients;
import app.games.Player;
import app.games.SnapshotsClient;
import app.games.snapshot.SnapshotInfo;
import app.games.snapshot.SnapshotMetadata;
import app.games.snapshot.SnapshotMetadataChange;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class CloudServices implements IFeature, IAuthenticationListener
{
    /**
     * Registers with the shared GoogleAuth instance so sign-in outcomes reach onSigninSuccessful
     * and onSigninFailed. The local copy sits on a PersistentDataStore named
     * CloudServicesLocalCopy.
     */
    public CloudServices(Context context)
    {
        this.context = context;
        lastSyncTimestamp = System.currentTimeMillis();
        localSnapshot = new SnapshotData(new PersistentDataStore(context, "CloudServicesLocalCopy"));
        snapshotLoader = new SnapshotLoader(context);
        auth = GoogleAuth.getInstance(context);
        auth.AddListener(this);
    }

    /**
     * Joined with the signed-in player id by getSnapshotName, giving one snapshot name per player.
     */
    private  final String snapshotPrefixName 	= "cpnp-snapshot";
    private  final String TAG                 = "CloudServices";
    /**
     * Written into the snapshot data on every dirty commit in closeSnapshot.
     */
    private  final int CLOUD_SERVICES_VERSION_CODE        = 2;
    /**
     * Marks string values holding Base64-encoded bytes; setByteArray adds it and getByteArray
     * strips it before decoding.
     */
    private final String BASE_64_PREFIX = "BASE64";
    /**
     * Snapshot opened and not yet committed. openSnapshot reuses it instead of loading again, and
     * closeSnapshot clears it after starting the commit.
     */
    private SnapshotMetadata currentOpenedSnapshot 		= null;
    Context context;
    long lastSyncTimestamp                      = 0;
    /**
     * Player whose data was last loaded, compared with currentPlayerId in openSnapshot to tell an
     * initial sync from a user change.
     */
    private String previousPlayerId             = null;
    SnapshotData localSnapshot;
    /**
     * Set by openSnapshot and handed to the external data listener along with the conflicting
     * keys.
     */
    private ExternalChangeReason changeReason;
    /**
     * Callers waiting on the running synchronize. Guarded by its own monitor and emptied in
     * onSyncronizeFinished.
     */
    private List<ICloudServices.ISyncronizeListener> syncronizeListeners = new ArrayList<>();
    boolean fetchedBakcups;
    /**
     * Kept apart from localSnapshot and reached only through the reserved backup key in getString
     * and removeKey.
     */
    String backupData           = null;
    private ICloudServices.IOnUserChangedListener userChangedListener;
    private SnapshotLoader snapshotLoader;
    /**
     * True from synchronize until onSyncronizeFinished; a second synchronize in between only
     * queues its listener.
     */
    private boolean isSyncronizing;
    private ICloudServices.IExternalDataChangedListener externalDataChangedListener;
    private GoogleAuth auth;
    private String currentPlayerId;
    /**
     * Listener of the pending initialise call. The sign-in callbacks answer it once and then clear
     * it.
     */
    private ICloudServices.IInitialiseListener currentInitialiseListener ;

    /**
     * Needs a snapshot opened by openSnapshot, otherwise it fails at once. The committed played
     * time is the stored played time plus this session's time.
     */
    final void closeSnapshot(long totalplaytime, ICloudServices.ICloseSnapshotListener resultCallback) {
        if (currentOpenedSnapshot != null) {
            Logger.debug("Preparing to commit snapshot...");
            long timePlayed = currentOpenedSnapshot.getSnapshotInfo().getPlayedTime();
            Logger.debug("Past played Time : " + timePlayed + " Current Session Time : " + totalplaytime);
            // A negative stored time counts as 0, so a stored -1 plus a 5000 ms session commits
            // 5000.
            if (timePlayed < 0)
            {
                timePlayed = 0;
            }
            long totalTimePlayed = timePlayed + totalplaytime;

            SnapshotMetadata opendSnapshot = currentOpenedSnapshot;
            // Tag captured before any rewrite below, so the completion listener receives the tag
            // the local copy had when opened.
            long serverSnapshotTag = localSnapshot.getTag();
            // Contents are rewritten only when local values changed; otherwise only the played
            // time is committed.
            if(localSnapshot.isWriteDirty())
            {
                Logger.debug("New changes found... committing..." + localSnapshot.toString());
                // The written bytes carry this millisecond tag, which continueOpeningSnapshot
                // later compares with the local copy's tag.
                long newTag = System.currentTimeMillis();
                localSnapshot.setTag(newTag);
                localSnapshot.setVersionCode(CLOUD_SERVICES_VERSION_CODE);
                opendSnapshot.getSnapshotContents().writeBytes(localSnapshot.toString(true).getBytes(StringUtil.CHAR_SET));
                Logger.debug("Committed : " + localSnapshot.toString(true));
            }

            // commit changes
            SnapshotMetadataChange snapshotMetadataChange =  new SnapshotMetadataChange.Builder()
                    .setPlayedTimeMillis(totalTimePlayed).build();

            Logger.debug("Total Played Time - " + totalTimePlayed + "Played time for this session - " + totalplaytime);
            Logger.debug("Closing snapshot...");
            SnapshotsClient snapshotsClient = getSnapshotClient();

            snapshotsClient.commitSnapshot(opendSnapshot , snapshotMetadataChange)
                    .addOnCompleteListener(new CloseSnapshotCompleteListener(this, resultCallback, serverSnapshotTag, snapshotsClient, opendSnapshot));
            // Cleared right after starting the asynchronous commit, so the next openSnapshot loads
            // again rather than reusing this handle.
            currentOpenedSnapshot = null;
        }
        else
        {
            resultCallback.onFailure("Open snapshot before saving.");
        }
    }

    /**
     * Parses the opened snapshot into a memory-backed copy. It merges that copy into localSnapshot
     * when the tags differ, and always for InitialSync and UserChange. Any exception while reading
     * or parsing goes to callback.onFailure.
     */
    final void continueOpeningSnapshot(SnapshotMetadata openedSnapshot, final ICloudServices.IOpenSnapshotListener callback) {
        try
        {
            // Stored before parsing, so closeSnapshot can still commit to this snapshot when
            // parsing below throws.
            currentOpenedSnapshot = openedSnapshot;
            byte[] bytes = openedSnapshot.getSnapshotContents().readFully();
            SnapshotData externalCopy = new SnapshotData(new MemoryDataStore());
            externalCopy.load(bytes);

            // Get diff of them for data merging
            if(!externalCopy.hasSameTag(localSnapshot) ||
                    changeReason == ExternalChangeReason.InitialSync || changeReason == ExternalChangeReason.UserChange) {
                Logger.debug(String.format("Server version tag[%d] is different from local version tag[%d]", externalCopy.getTag(), localSnapshot.getTag()));
                // Changed keys are gathered before updateFrom, while the local values are still in
                // place.
                List<String> conflicedKeys = externalCopy.getChangedKeys(localSnapshot, false);

                Logger.debug("External Copy : " + externalCopy);
                Logger.debug("Local Copy : " + localSnapshot);
                // update local copy with external data
                localSnapshot.updateFrom(externalCopy);
                Logger.debug("Updated local Copy with server copy : " + localSnapshot);
                // notify conflicted keys to client
                if (conflicedKeys.size() > 0) {
                    Logger.debug("Found conflicting keys : " + conflicedKeys.size() + " Change reason : " + changeReason);
                    if (externalDataChangedListener != null) {
                        // Keys are only reported when a listener is set; the merge into
                        // localSnapshot has happened either way.
                        externalDataChangedListener.onChange(changeReason, conflicedKeys.toArray(new String[conflicedKeys.size()]));
                    } else {
                        Logger.warning("No external data changed listener found. Set one with setExternalDataChangedListener");
                    }
                }
            }
            callback.onSuccess(openedSnapshot);
        }
        catch (Exception ex)
        {
            Logger.error("Error while reading Snapshot. Try again later..." + ex);
            callback.onFailure(ex.getMessage());
        }
    }

    /**
     * Requires the constructor's context to be an Activity, since the cast throws otherwise.
     */
    private SnapshotsClient getSnapshotClient() {
        return GamesClients.getSnapshotsClient((Activity)context);
    }

    /**
     * For player id p1 the name is snapshotPrefixName followed by -p1, so each player reads and
     * writes a separate snapshot.
     */
    private String getSnapshotName(){
        String playerId = auth.getPlayerId();
        String snapshotName = snapshotPrefixName + "-" + playerId;
        return snapshotName;
    }

    /**
     * When already signed in, it answers the listener at once. Otherwise it either starts
     * authentication, whose result arrives later through onSigninSuccessful or onSigninFailed, or
     * it fails immediately through onSigninFailed, which also clears currentPlayerId.
     */
    private void initialise(ICloudServices.IInitialiseListener initialiseListener, boolean allowLoginUI) {
        Logger.debug("Connecting...");
        currentInitialiseListener = initialiseListener;
        if(!auth.isSignedIn())
        {
            if(allowLoginUI) {
                // Authentication runs on the Activity's UI thread whatever thread initialise is
                // called from.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        auth.Authenticate();
                    }
                };
                ((Activity) context).runOnUiThread(runnable);
            }
            else
            {
                onSigninFailed("Not allowed to force relogin.");
            }
        }
        else
        {
            if(initialiseListener != null)
            {
                initialiseListener.onSuccess();
            }
        }
    }

    /**
     * Takes the first entry off the caller's list, so the list shrinks as snapshots are opened. It
     * passes the remainder to SnapshotContentsListener. An empty list hands content to
     * callback.onSuccess unchanged.
     */
    final void loadSnapshotContents(JSONObject content, List<SnapshotInfo> snapshots, ICloudServices.ILoadSnapshotsContentsListener callback) {
        if(snapshots.size() > 0) {
            SnapshotInfo metadata = snapshots.remove(0);
            Logger.debug("Loading snapshot : " + metadata.getUniqueName());
            snapshotLoader.openSnapshot(metadata.getUniqueName(), false, 3,
                    new SnapshotContentsListener(this, metadata, content, snapshots, callback));
        }
        else
        {
            callback.onSuccess(content);
        }
    }

    final void loadSnapshotsBackup(ICloudServices.IActionCompleteListener callback) {
        String[] snapshotPrefixes = {};
        Logger.debug("LoadSnapshots");
        snapshotLoader.loadSnapshots(snapshotPrefixes, new LoadSnapshotsBackupListener(this, callback));
    }

    /**
     * changeReason defaults to ServerSync. A previous id of null with current a gives InitialSync.
     * Previous a with current b gives UserChange, which drops any open snapshot and empties
     * localSnapshot before loading.
     */
    private void openSnapshot(final ICloudServices.IOpenSnapshotListener callback)
    {
        Logger.debug("Opening snapshot...");
        changeReason = ExternalChangeReason.ServerSync;
        // Fails before touching previousPlayerId, so the next call with a player still sees the
        // earlier one.
        if(currentPlayerId == null){
            callback.onFailure("Player not available!");
            return;
        }
        if(!currentPlayerId.equals(previousPlayerId))
        {
            changeReason = ExternalChangeReason.InitialSync;
            if(previousPlayerId != null) {
                changeReason = ExternalChangeReason.UserChange;
            }
            currentOpenedSnapshot = null;
            // clear local snapshot
            localSnapshot.load(new JSONObject());
        }
        previousPlayerId = currentPlayerId;

        String snapshotName = getSnapshotName();
        SnapshotsClient snapshotsClient = getSnapshotClient();

        // An uncommitted snapshot is merged again directly instead of being reloaded.
        if(currentOpenedSnapshot != null)
        {
            Logger.debug("Already opened the snapshot. Yet to get saved.");
            continueOpeningSnapshot(currentOpenedSnapshot, callback);
        }
        else
        {
            try
            {
                // Loads or creates this player's snapshot. Exceptions thrown while starting the
                // call are reported through the callback instead of propagating.
                snapshotsClient.loadSnapshotRecord(snapshotName, true, 1)
                        .addOnCompleteListener(new SnapshotLoadCompleteListener(this, snapshotsClient, callback));
            }
            catch(Exception ex)
            {
                callback.onFailure(ex.getMessage());
            }
        }
    }

    private void showSavedGamesUI() {
        SnapshotsClient snapshotsClient = getSnapshotClient();
        String title = "Saved Slots";
        boolean allowCreateNew = true;
        boolean allowDelete = true;
        // The select-snapshot screen allows creating and deleting, with at most 5 slots;
        // LaunchIntentSuccessListener receives the intent.
        int maxSnapshots = 5;
        snapshotsClient.getSelectSnapshotIntent(title, allowCreateNew, allowDelete, maxSnapshots)
                .addOnSuccessListener(new LaunchIntentSuccessListener(this));
    }

    final void startOpeningSnapshot(){
        openSnapshot(new OpenSnapshotCallback(this));
    }

    /**
     * A missing key gives false here and 0 in getDouble and getLong, so only hasKey tells absence
     * from a stored default.
     */
    public boolean getBool(String key) {
        Object value = localSnapshot.getValue(key);
        if(value != null){
            return ConvertUtil.ToBoolean(value);
        }
        return false;
    }

    /**
     * Goes through getString, so the reserved backup key yields backupData's bytes. Values
     * starting with the BASE64 prefix are decoded after it; any other string, such as one set with
     * setString, comes back as its raw bytes in StringUtil.CHAR_SET.
     */
    public BytesWrapper getByteArray(String key) {

        String value = getString(key);

        if(value == null)
        {
            return new BytesWrapper(null);
        }

        byte[] data;

        if(value.startsWith(BASE_64_PREFIX))
        {
            data = Base64.decode(value.substring(BASE_64_PREFIX.length()), Base64.DEFAULT);
        }
        else
        {
            data = value.getBytes(StringUtil.CHAR_SET);
        }
        return new BytesWrapper(data);
    }

    public double getDouble(String key) {
        Object value = localSnapshot.getValue(key);
        if(value != null){
            return ConvertUtil.ToDouble(value);
        }
        return 0;
    }

    @Override
    public String getFeatureName() {
        return "Cloud Services";
    }

    public long getLong(String key) {
        Object value = localSnapshot.getValue(key);
        if(value != null){
            return ConvertUtil.ToLong(value);
        }
        return 0;
    }

    public String getSnapshot() {
        return localSnapshot.toString();
    }

    public String getString(String key) {
        // The reserved backup key never reads the snapshot, and other values pass through
        // String.valueOf, so a stored Long 5 returns "5".
        if(key.equals("ESSENTIAL_KIT_CLOUD_SERVICES_OTHER_SNAPSHOTS_BACKUP"))
        {
            return backupData;
        }

        Object value = localSnapshot.getValue(key);
        if(value != null){
            return String.valueOf(value);
        }
        return null;

    }

    public boolean hasKey(String key) {
        return localSnapshot.hasKey(key);
    }

    @SkipInCodeGenerator
    @Override
    public void onSigninFailed(String error) {
        // Clears the player so openSnapshot fails until the next successful sign-in.
        currentPlayerId = null;
        if(currentInitialiseListener != null) {
            currentInitialiseListener.onFailed(error);
        }
        currentInitialiseListener = null;
    }

    @SkipInCodeGenerator
    @Override
    public void onSigninSuccessful(Player player) {
        currentPlayerId = player.getPlayerId();
        // Called on every successful sign-in, even when the same player signs in again.
        if(userChangedListener != null)
        {
            userChangedListener.onChange(currentPlayerId);
        }
        if(currentInitialiseListener != null) {
            currentInitialiseListener.onSuccess();
        }
        currentInitialiseListener = null;
    }

    @SkipInCodeGenerator
    @Override
    public void onSignoutSuccessful() {
        currentPlayerId = null;
    }

    /**
     * A null or empty error counts as success. Listeners are called while the list lock is held.
     */
    public void onSyncronizeFinished(String error){
        synchronized (syncronizeListeners) {
            isSyncronizing = false;
            // Walking backwards keeps removal from shifting entries not yet visited.
            for(int i = syncronizeListeners.size() - 1; i >= 0; i --)
            {
                ICloudServices.ISyncronizeListener callback = syncronizeListeners.get(i);
                if(StringUtil.isNullOrEmpty(error))
                {
                    callback.onSuccess();
                }
                else {
                    callback.onFailure(error);
                }
                syncronizeListeners.remove(callback);
            }
        }
        Logger.debug("Finished syncronizing...  Error = " + error);
    }

    public void removeAllKeys() {
        Iterator<String> keys = localSnapshot.getKeys(false);
        while(keys.hasNext())
        {
            removeKey(keys.next());
        }
    }

    /**
     * The reserved key clears backupData and is still removed from localSnapshot too.
     */
    public void removeKey(String key) {
        if(key.equals("ESSENTIAL_KIT_CLOUD_SERVICES_OTHER_SNAPSHOTS_BACKUP"))
        {
            backupData = null;
        }

        localSnapshot.remove(key);
    }

    public void setBool(String key, boolean value) {
        localSnapshot.setValue(key, value);
    }

    public void setByteArray(String key, BytesWrapper value) {
        // Bytes 1, 2, 3 are stored as BASE64AQID followed by the line break that Base64.DEFAULT
        // appends.
        String base64 = new String(Base64.encode(value.getBytes(), Base64.DEFAULT));
        localSnapshot.setValue(key, BASE_64_PREFIX + base64);
    }

    public void setDouble(String key, double value) {
        localSnapshot.setValue(key, new Double(value));
    }

    public void setExternalDataChangedListener(ICloudServices.IExternalDataChangedListener listener) {
        this.externalDataChangedListener = listener;
    }

    public void setLong(String key, long value) {
        localSnapshot.setValue(key, new Long(value));
    }

    public void setString(String key, String value) {
        localSnapshot.setValue(key, value);
    }

    public void setUserChangedListener(ICloudServices.IOnUserChangedListener userChangedListener) {
        this.userChangedListener = userChangedListener;
    }

    public synchronized void synchronize(final ICloudServices.ISyncronizeListener callback) {
        // Allows the sign-in UI by default.
        synchronize(callback, true);
    }

    public synchronized void synchronize(final ICloudServices.ISyncronizeListener callback, boolean allowUINotifications) {
        // Queued before the busy check, so a caller arriving mid-sync is still answered when the
        // running sync finishes; a null callback is simply not queued.
        if(callback != null)
        {
            // The list has its own lock because onSyncronizeFinished takes only that lock, not
            // this object's.
            synchronized (syncronizeListeners) {
                syncronizeListeners.add(callback);
            }
        }

        if(isSyncronizing)
        {
            Logger.debug("Scynronize is already progresss...");
            // No need to worry, previous request will finish soon.
            return;
        }
        isSyncronizing = true;
        Logger.debug("Started syncronizing...");

        initialise(new InitialiseCallback(this), allowUINotifications);
    }
}
