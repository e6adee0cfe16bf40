/*
 * States an app update can be in, as reported to callers.
 */
package com.priterex.essentialkit.appupdater;

public enum UpdateStatus {
    Unknown,
    UpdateNotAvailable,
    UpdateAvailable,
    UpdateInProgress,
    UpdateDownloaded
}
