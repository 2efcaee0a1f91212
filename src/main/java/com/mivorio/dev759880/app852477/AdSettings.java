package com.mivorio.dev759880.app852477;

public final class AdSettings {
    private AdSettings() {
    }

    /** Where on a screen an ad goes. */
    public enum Position {
        CONTENT
    }
}
