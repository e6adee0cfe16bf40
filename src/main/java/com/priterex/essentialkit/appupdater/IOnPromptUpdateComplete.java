package com.priterex.essentialkit.appupdater;

import com.priterex.essentialkit.utilities.common.ErrorInfo;

public interface IOnPromptUpdateComplete {
    /**
     * progress runs from 0 (started) to 1 (downloaded).
     */
    void onDownloadProgressUpdate(float progress);

    void onFailure(ErrorInfo error);
}
