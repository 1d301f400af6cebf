package com.nortator.games.sdk.bugly;

public final class R {

    private R() {
    }
}
