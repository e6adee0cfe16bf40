/*
 * Told when its background processing is cancelled.
 */
package com.priterex.essentialkit.taskservices;

public interface IBackgroundProcessingListener {
    void onCancel();
}
