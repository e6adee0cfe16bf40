package com.priterex.essentialkit.taskservices;

/**
 * Work that the engine hands over to run in the background.
 */
public interface IRunningTask {
    void run();
}
