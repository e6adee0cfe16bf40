package com.priterex.essentialkit.appupdater;

import com.priterex.essentialkit.utilities.common.ErrorInfo;

public interface IOnComplete<T> {
    /**
     * Gets either the result with a null error, or a null result with the error.
     */
    void onComplete(T result, ErrorInfo error);
}
