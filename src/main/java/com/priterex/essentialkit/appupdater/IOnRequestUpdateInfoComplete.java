/*
 * Receives the update status on success, or the error on failure.
 */
package com.priterex.essentialkit.appupdater;

import com.priterex.essentialkit.utilities.common.ErrorInfo;

public interface IOnRequestUpdateInfoComplete {
    void onSuccess(UpdateStatus status);

    void onFailure(ErrorInfo error);
}
