package com.priterex.essentialkit.utilities.common;

/**
 * An error for the engine: a feature's error code and its description.
 */
public class ErrorInfo {
    public final Enum<?> code;
    public final String description;

    public ErrorInfo(Enum<?> code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public String toString() {
        return code + ": " + description;
    }
}
