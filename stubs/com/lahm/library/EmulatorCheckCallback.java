package com.lahm.library;

/** Replacement for the environment check library: told which emulator values were found. */
public interface EmulatorCheckCallback {
    void findEmulator(String emulatorInfo);
}
