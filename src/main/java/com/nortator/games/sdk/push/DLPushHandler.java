/*
 * Process-wide holder that links provider events to app code. The default callback it creates
 * receives those events and forwards them to the outside callback stored here.
 */
package com.nortator.games.sdk.push;

import com.nortator.games.sdk.push.callback.DLPushReceiveCallback;

public class DLPushHandler {

    private static volatile DLPushHandler sInstance;

    private DLPushReceiveCallback outPushReceiveCallback;

    private final DefaultDLPushReceiveCallback defaultPushReceiveCallback;

    private DLPushHandler() {
        // The default callback keeps this handler and reads the outside callback on each event, so
        // one set later is still picked up.
        defaultPushReceiveCallback = new DefaultDLPushReceiveCallback(this);
    }

    /**
     * Double-checked locking; because sInstance is volatile, a thread that skips the lock sees a
     * fully built handler.
     */
    public static DLPushHandler getInstance() {
        if (sInstance == null) {
            synchronized (DLPushHandler.class) {
                if (sInstance == null) {
                    sInstance = new DLPushHandler();
                }
            }
        }
        return sInstance;
    }

    public void setOutPushReceiveCallback(DLPushReceiveCallback outPushReceiveCallback) {
        this.outPushReceiveCallback = outPushReceiveCallback;
    }

    protected DLPushReceiveCallback getOutPushReceiveCallback() {
        return this.outPushReceiveCallback;
    }

    public DLPushReceiveCallback getDefaultPushReceiveCallback() {
        return defaultPushReceiveCallback;
    }

}
