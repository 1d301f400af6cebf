/*
 * A single no-argument callback runs when an age notice is dismissed.
 */
package com.nortator.launcher.interfaces;

public interface SuitableAgeCallback {
    void onDismiss();
}
