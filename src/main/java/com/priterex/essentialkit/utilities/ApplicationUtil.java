/*
 * Opens the store details page for a package by starting a view intent on a market URI. The
 * new-task flag lets this work from a context that is not an activity.
 */
package com.priterex.essentialkit.utilities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class ApplicationUtil {
    /**
     * Opens the app store's page of packageName.
     */
    public static void openStorePage(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
