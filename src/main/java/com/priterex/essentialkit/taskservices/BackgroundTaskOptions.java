package com.priterex.essentialkit.taskservices;

public class BackgroundTaskOptions {
    /**
     * Whether the listener is called on the looper of the thread that queued the task.
     */
    public final boolean executeOnCallingThread;
    /**
     * Seconds to wait before the task runs.
     */
    public final double delay;

    public BackgroundTaskOptions(boolean executeOnCallingThread, double delay) {
        this.executeOnCallingThread = executeOnCallingThread;
        this.delay = delay;
    }
}
