/*
 * Called by RuntimeTaskWorker after the queued task has run.
 */
package com.priterex.essentialkit.taskservices;

public interface ITaskListener {
    void onComplete();
}
