/*
 * Shares one instance per context. The instance loads the current player through the games library
 * and tells its registered listeners whether sign-in worked. When getInstance gets a different
 * context, it replaces the shared instance with a new one that has no listeners and no player, and
 * starts the library again. Authenticate casts the context to Activity, so the instance must have
 * been created with an Activity. The player from the last result decides what isSignedIn and
 * getPlayerId return.
 */
package com.priterex.essentialkit.socialauth;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.tasks.Task;

import app.games.GamesClients;
import app.games.Initializer;
import app.games.Player;

import java.util.ArrayList;
import java.util.List;

/**
 * Signs the player in to the games service and tells its listeners. One instance serves each
 * activity; it starts the games library.
 */
public class GoogleAuth {
    private static GoogleAuth instance;
    private final Context context;
    private final List<IAuthenticationListener> listeners = new ArrayList<>();
    private Player player;

    private GoogleAuth(Context context) {
        this.context = context;
        Initializer.initialize(context);
    }

    public static synchronized GoogleAuth getInstance(Context context) {
        // Contexts are compared by identity, so a new activity always gets a new instance.
        if (instance == null || instance.context != context) {
            instance = new GoogleAuth(context);
        }
        return instance;
    }

    public void AddListener(IAuthenticationListener listener) {
        listeners.add(listener);
    }

    public boolean isSignedIn() {
        return player != null;
    }

    public String getPlayerId() {
        return player == null ? null : player.getPlayerId();
    }

    /**
     * Loads the signed-in player; the listeners hear of the result.
     */
    public void Authenticate() {
        GamesClients.getInvitesClient((Activity) context).loadCurrentInvitee().addOnCompleteListener((Task<Player> task) -> {
            if (task.isSuccessful()) {
                player = task.getResult();
                // Iterating over a copy lets a listener add listeners during the callback without
                // breaking the loop.
                for (IAuthenticationListener listener : new ArrayList<>(listeners)) {
                    listener.onSigninSuccessful(player);
                }
            } else {
                player = null;
                for (IAuthenticationListener listener : new ArrayList<>(listeners)) {
                    listener.onSigninFailed(task.getException().getMessage());
                }
            }
        });
    }
}
