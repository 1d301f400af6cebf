/*
 * Two no-argument callbacks report which choice a privacy dialog received.
 */
package com.nortator.launcher.interfaces;

public interface PrivacyDialogCallback {

    void agree();

    void disagree();
}
