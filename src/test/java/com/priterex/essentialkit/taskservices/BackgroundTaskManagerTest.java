/*
 * Checks BackgroundTaskManager against a WorkManager rebuilt for each test under Robolectric.
 * setUp installs that WorkManager before building the manager, and every task and listener appends
 * a string to events. Worker bodies run on a separate single-thread executor, so await pumps the
 * main looper until enough events have arrived. The tests cover plain, delayed and proxy tasks,
 * and both cancel paths.
 */
package com.priterex.essentialkit.taskservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTaskManagerTest {
    private Activity activity;
    private BackgroundTaskManager manager;
    /**
     * Synchronized because worker threads append to it while the test thread reads its size.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A fresh WorkManager, with an in-memory database, for each test's application.
        Configuration configuration = new Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor())
                .setTaskExecutor(Runnable::run).build();
        // The two Runnable::run executors run WorkManager's own bookkeeping inline on the calling
        // thread. Only worker bodies go to the separate executor, so enqueue and cancel take
        // effect before the next line.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(activity, configuration, new WorkManagerTaskExecutor(Runnable::run), true));
        manager = new BackgroundTaskManager(activity);
    }

    /**
     * Runs the main looper until count events have come from the worker's thread.
     */
    private void await(int count) throws InterruptedException {
        // The loop gives up after 500 rounds of 10 ms, about five seconds, without failing. A
        // shortfall then shows up in the test's later assertions.
        for (int i = 0; i < 500 && events.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Always idles once more, so callbacks posted to the main looper after the last counted
        // event still run. With a count of 0, this idle is the only work done.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private WorkInfo work(String id) throws Exception {
        List<WorkInfo> infos = WorkManager.getInstance(activity).getWorkInfosForUniqueWork(id).get();
        // Each id is expected to name exactly one unique work item; get() blocks on the query
        // future.
        assertEquals(1, infos.size());
        return infos.get(0);
    }

    /**
     * The listener's string records whether it ran on the main looper, which lets the tests tell
     * the delivery threads apart.
     */
    private void queue(String id, boolean onCallingThread, double delay) {
        manager.queueTask(id, () -> events.add("ran " + id), new BackgroundTaskOptions(onCallingThread, delay),
                () -> events.add("told " + id + (Looper.myLooper() == Looper.getMainLooper() ? " on main" : "")));
    }

    @Test
    public void queuedTasksRunAndTellTheirListener() throws Exception {
        manager.queueTask(() -> events.add("ran plain"));
        await(1);
        queue("direct", false, 0);
        // Counts are cumulative: one plain run plus "ran direct" and "told direct" makes 3.
        await(3);
        queue("looper", true, 0);
        await(5);
        // With onCallingThread false the listener is not on main; with true it reaches the test's
        // main looper.
        assertEquals(List.of("ran plain", "ran direct", "told direct", "ran looper", "told looper on main"), events);
    }

    @Test
    public void delayHoldsTaskBack() throws Exception {
        queue("later", false, 0.5);
        assertTrue(events.isEmpty());
        assertEquals(WorkInfo.State.ENQUEUED, work("later").getState());
        // With a count of 0 this only idles once, showing the task does not run before its delay.
        await(0);
        assertTrue(events.isEmpty());
        // WorkManager checks the delay against the wall clock, which Robolectric does not move.
        Thread.sleep(600);
        // idleFor moves Robolectric's clock after the real sleep has passed the 0.5 s delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(2);
        assertEquals(List.of("ran later", "told later"), events);
    }

    @Test
    public void cancelTaskTellsListenerFirstAndKeepsFirstProxy() throws Exception {
        manager.queueProxyTask("proxy", () -> events.add("first cancelled"));
        await(0);
        WorkInfo first = work("proxy");
        // A proxy task stays RUNNING until it is cancelled.
        assertEquals(WorkInfo.State.RUNNING, first.getState());
        manager.queueProxyTask("proxy", () -> {
            try {
                events.add("cancelled while " + work("proxy").getState());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // A second proxy request under the same id keeps the first work item.
        assertEquals(first.getId(), work("proxy").getId());

        manager.cancelTask("proxy");
        // Only the second onCancel ran, and it saw RUNNING, so the listener fires before the work
        // is cancelled.
        assertEquals(List.of("cancelled while RUNNING"), events);
        assertEquals(WorkInfo.State.CANCELLED, work("proxy").getState());
        assertNull(ProxyTaskDetailsCache.getDetails("proxy"));
    }

    @Test
    public void cancelAllTasksCancelsTaggedWorkWithoutOnCancel() throws Exception {
        // A 30 s delay keeps this task enqueued while cancelAllTasks runs.
        queue("later", false, 30);
        manager.queueProxyTask("proxy", () -> events.add("cancelled"));
        manager.cancelAllTasks();
        assertEquals(WorkInfo.State.CANCELLED, work("later").getState());
        assertEquals(WorkInfo.State.CANCELLED, work("proxy").getState());
        assertTrue(events.isEmpty());
    }
}
