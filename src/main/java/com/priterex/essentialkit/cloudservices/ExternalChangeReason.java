/*
 * Causes of an outside change: server sync, first sync, or user.
 */
package com.priterex.essentialkit.cloudservices;

public enum ExternalChangeReason {
    ServerSync,
    InitialSync,
    UserChange
}
