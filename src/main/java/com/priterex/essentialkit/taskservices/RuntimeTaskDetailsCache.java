/*
 * Holds queued tasks in a static concurrent map until a worker takes them. RemoveTask looks an
 * entry up and removes it in one step, so each entry is handed out at most once.
 */
package com.priterex.essentialkit.taskservices;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands queued tasks to RuntimeTaskWorker by task id.
 */
public class RuntimeTaskDetailsCache {
    private static final Map<String, RuntimeTaskDetails> tasks = new ConcurrentHashMap<>();

    public static void AddTask(String taskId, RuntimeTaskDetails details) {
        tasks.put(taskId, details);
    }

    public static RuntimeTaskDetails RemoveTask(String taskId) {
        return tasks.remove(taskId);
    }
}
