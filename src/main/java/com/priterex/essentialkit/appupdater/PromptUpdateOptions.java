/*
 * Settings for an update prompt: its title and message, whether the update is forced, and whether
 * an update that is already downloaded may be installed.
 */
package com.priterex.essentialkit.appupdater;

public class PromptUpdateOptions {
    public final String title;
    public final String message;
    public final boolean isForceUpdate;
    public final boolean allowInstallationIfDownloaded;

    public PromptUpdateOptions(String title, String message, boolean isForceUpdate, boolean allowInstallationIfDownloaded) {
        this.title = title;
        this.message = message;
        this.isForceUpdate = isForceUpdate;
        this.allowInstallationIfDownloaded = allowInstallationIfDownloaded;
    }
}
