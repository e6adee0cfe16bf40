/*
 * Receives the activity result of the saved games screen and only logs its result code at debug
 * level; the returned intent is not used.
 */
package com.priterex.essentialkit.cloudservices;

import android.content.Intent;

import com.priterex.essentialkit.utilities.Logger;
import com.priterex.essentialkit.utilities.common.ConnectorFragment;

/**
 * Logs the result of the saved games screen.
 */
public final class LaunchIntentResultListener implements ConnectorFragment.IResultListener {
    @Override
    public final void onResult(int resultCode, Intent data) {
        Logger.debug("Saved games screen closed with result : " + resultCode);
    }
}
