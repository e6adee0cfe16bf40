/*
 * Told of sign-in success or failure, and of sign-out.
 */
package com.priterex.essentialkit.socialauth;

import app.games.Player;

public interface IAuthenticationListener {
    void onSigninSuccessful(Player player);

    void onSigninFailed(String error);

    void onSignoutSuccessful();
}
