/*
 * Error codes that ErrorInfo carries when an app update step fails.
 */
package com.priterex.essentialkit.appupdater;

public enum AppUpdaterErrorCode {
    UpdateNotAvailable,
    UpdateInProgress,
    UpdateInfoNotAvailable,
    UpdateCancelled,
    Unknown
}
