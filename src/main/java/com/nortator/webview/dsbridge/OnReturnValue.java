/*
 * Callback that receives a single result value of type T.
 */
package com.nortator.webview.dsbridge;

public interface OnReturnValue<T> {
    void onValue(T retValue);
}
