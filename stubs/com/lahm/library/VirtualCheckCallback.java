package com.lahm.library;

/** Replacement for the environment check library: told when a second instance is found. */
public interface VirtualCheckCallback {
    void findSuspect();
}
