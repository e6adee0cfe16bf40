package com.priterex.essentialkit.utilities.common;

/**
 * Carries a byte array, or null, to and from the engine.
 */
public class BytesWrapper {
    private final byte[] bytes;

    public BytesWrapper(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
