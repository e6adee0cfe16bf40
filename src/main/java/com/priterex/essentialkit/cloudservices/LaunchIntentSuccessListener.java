/*
 * Takes the Intent produced by a successful task and launches it through ConnectorFragment, with a
 * new LaunchIntentResultListener. The launch uses the CloudServices context, which must be an
 * Activity for the cast to hold.
 */
package com.priterex.essentialkit.cloudservices;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.OnSuccessListener;
import com.priterex.essentialkit.utilities.common.ConnectorFragment;

public final class LaunchIntentSuccessListener implements OnSuccessListener {
    public final CloudServices cloudServices;

    public LaunchIntentSuccessListener(CloudServices cloudServices) {
        this.cloudServices = cloudServices;
    }

    @Override
    public final void onSuccess(Object o) {
        ConnectorFragment.launchIntent((Intent) o, (Activity) cloudServices.context, new LaunchIntentResultListener());
    }
}
