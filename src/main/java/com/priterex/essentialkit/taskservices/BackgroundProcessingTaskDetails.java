/*
 * Pairs a looper with a cancel listener; ProxyTaskDetailsCache stores these by task id.
 */
package com.priterex.essentialkit.taskservices;

import android.os.Looper;

public class BackgroundProcessingTaskDetails {
    public final Looper looper;
    public final IBackgroundProcessingListener listener;

    public BackgroundProcessingTaskDetails(Looper looper, IBackgroundProcessingListener listener) {
        this.looper = looper;
        this.listener = listener;
    }
}
