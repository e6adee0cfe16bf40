/*
 * Starts an intent for a result from a fragment with no UI, added to the given activity. When the
 * result arrives, the fragment passes the result code and data to the listener and then removes
 * itself.
 */
package com.priterex.essentialkit.utilities.common;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

/**
 * A headless fragment that starts an intent for a result on the engine's activity and hands the
 * result to a listener.
 */
public class ConnectorFragment extends Fragment {
    public interface IResultListener {
        void onResult(int resultCode, Intent data);
    }

    private static final int REQUEST_CODE = 1;
    private Intent intent;
    private IResultListener listener;

    public static void launchIntent(Intent intent, Activity activity, IResultListener listener) {
        ConnectorFragment fragment = new ConnectorFragment();
        fragment.intent = intent;
        fragment.listener = listener;
        activity.getFragmentManager().beginTransaction().add(fragment, "ConnectorFragment").commit();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The intent is cleared once started, so a later onStart, such as on returning from the
        // launched activity, does not start it again.
        if (intent != null) {
            startActivityForResult(intent, REQUEST_CODE);
            intent = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked because each fragment starts only its one request.
        listener.onResult(resultCode, data);
        getFragmentManager().beginTransaction().remove(this).commit();
    }
}
