package com.ixnono.magicfilter.encoder;

/** Receives each encoded frame of an {@link AvcEncoder}. */
public interface CallBackInterface {

    /**
     * Called on the encoder's output thread; buf is a new array per frame and size is its length.
     */
    void executeCallback(byte[] buf, int size, boolean key_frame);
}
