/*
 * Maps task ids to their looper and cancel listener in one static concurrent map that all threads
 * share. add replaces the entry for an id that is used again, and entries stay until they are
 * removed.
 */
package com.priterex.essentialkit.taskservices;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ProxyTaskDetailsCache {
    private static final Map<String, BackgroundProcessingTaskDetails> details = new ConcurrentHashMap<>();

    public static void add(String taskId, BackgroundProcessingTaskDetails taskDetails) {
        details.put(taskId, taskDetails);
    }

    public static BackgroundProcessingTaskDetails getDetails(String taskId) {
        return details.get(taskId);
    }

    public static void remove(String taskId) {
        details.remove(taskId);
    }
}
