/*
 * Robolectric tests for the in-app update flow, with Play Core's FakeAppUpdateManager standing in
 * for the store. The prompt listener records each outcome as a string in results, so a test can
 * compare the exact order of progress reports and error codes. Helpers take update info from the
 * fake store and hand it straight to an UpdateInfoCallback. They idle the main looper so posted
 * work and dialogs run before the assertions.
 */
package com.priterex.essentialkit.appupdater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;
import com.priterex.essentialkit.utilities.common.ErrorInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppUpdaterTest {
    private Activity activity;
    private AppUpdater updater;
    private FakeAppUpdateManager store;
    private final List<String> results = new ArrayList<>();
    /**
     * Progress is recorded as "progress " plus the float, and a failure as the name of its error
     * code. These are the strings the expected lists contain.
     */
    private final IOnPromptUpdateComplete prompt = new IOnPromptUpdateComplete() {
        @Override
        public void onDownloadProgressUpdate(float progress) {
            results.add("progress " + progress);
        }

        @Override
        public void onFailure(ErrorInfo error) {
            results.add(error.code.toString());
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The updater gets only the activity, not the fake store. So requestUpdateInfo reaches the
        // real store, while prompt tests feed fake info to the callback directly.
        updater = new AppUpdater(activity);
        store = new FakeAppUpdateManager(activity);
    }

    /**
     * Idles the main looper so the fake store's task has finished before getResult, which throws
     * on a task that has not completed.
     */
    private AppUpdateInfo info() {
        Task<AppUpdateInfo> task = store.getAppUpdateInfo();
        shadowOf(Looper.getMainLooper()).idle();
        return task.getResult();
    }

    /**
     * Passes the fake info directly to onComplete with null as the second argument. force becomes
     * the third option and the fourth is always false.
     */
    private void prompt(boolean force) {
        new UpdateInfoCallback(updater, new PromptUpdateOptions("New version", "Update now?", force, false), prompt)
                .onComplete(info(), null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void requestUpdateInfoWithoutStoreFails() throws Exception {
        ErrorInfo[] error = new ErrorInfo[1];
        updater.requestUpdateInfo(new IOnRequestUpdateInfoComplete() {
            @Override
            public void onSuccess(UpdateStatus status) {
            }

            @Override
            public void onFailure(ErrorInfo info) {
                error[0] = info;
            }
        });
        // Polls up to 100 times at 20 ms, about two seconds, and idles the looper each time so a
        // callback posted to the main thread can arrive.
        for (int i = 0; i < 100 && error[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(AppUpdaterErrorCode.UpdateInfoNotAvailable, error[0].code);
        assertTrue(error[0].description, error[0].description.contains("Install Error"));
    }

    @Test
    public void statusAndErrorCodesFollowTheirRules() {
        // By these expectations, a first argument of 1 means no update unless the second is 11,
        // which means downloaded. 2 means available, 3 means in progress, and any other value
        // means unknown.
        assertEquals(UpdateStatus.UpdateDownloaded, updater.getStatus(1, 11));
        assertEquals(UpdateStatus.UpdateNotAvailable, updater.getStatus(1, 0));
        assertEquals(UpdateStatus.UpdateAvailable, updater.getStatus(2, 0));
        assertEquals(UpdateStatus.UpdateInProgress, updater.getStatus(3, 0));
        assertEquals(UpdateStatus.Unknown, updater.getStatus(0, 0));
        assertEquals(AppUpdaterErrorCode.UpdateNotAvailable, updater.getErrorCodeForPromptUpdate(1));
        assertEquals(AppUpdaterErrorCode.Unknown, updater.getErrorCodeForPromptUpdate(2));
        assertEquals(AppUpdaterErrorCode.UpdateInProgress, updater.getErrorCodeForPromptUpdate(3));
    }

    @Test
    public void disallowedUpdateTypeOpensAlert() {
        // Only an immediate update is offered and force is false, so an alert dialog is expected
        // instead of a started flow.
        store.setUpdateAvailable(2, AppUpdateType.IMMEDIATE);
        prompt(false);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button is expected to open this app's page through the same market URI that
        // ApplicationUtil builds.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getData().toString());
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Progress 0.0 was reported before the dialog, and the negative button then cancels, so
        // both appear in this order.
        assertEquals(List.of("progress 0.0", "UpdateCancelled"), results);

        store.setUpdateAvailable(2, AppUpdateType.FLEXIBLE);
        // With force true the dialog cannot be dismissed, and its negative button is hidden.
        prompt(true);
        AlertDialog forced = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(shadowOf(forced).isCancelable());
        assertEquals(View.GONE, forced.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void failedUpdateFlowReportsUnknown() {
        store.setUpdateAvailable(2, AppUpdateType.FLEXIBLE);
        UpdateInfoCallback callback = new UpdateInfoCallback(updater,
                new PromptUpdateOptions("New version", "Update now?", false, false), prompt);
        AppUpdateInfo used = info();
        // Delivering the same info twice is expected to produce a single Unknown failure and
        // nothing else.
        callback.onComplete(used, null);
        callback.onComplete(used, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Unknown"), results);
    }

    @Test
    public void downloadedUpdateReportsCompleteAndNoUpdateFails() {
        store.setUpdateAvailable(2, AppUpdateType.FLEXIBLE);
        // The fake store is taken through acceptance and a full download, so the next prompt
        // reports progress 1.0. After the store is set to having no update, the second prompt
        // fails with UpdateNotAvailable.
        store.startUpdateFlow(info(), activity, AppUpdateOptions.defaultOptions(AppUpdateType.FLEXIBLE));
        store.userAcceptsUpdate();
        store.downloadStarts();
        store.downloadCompletes();
        prompt(false);
        store.setUpdateNotAvailable();
        prompt(false);
        assertEquals(List.of("progress 1.0", "UpdateNotAvailable"), results);
    }
}
