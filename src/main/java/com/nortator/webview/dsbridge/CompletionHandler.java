/*
 * Callback through which a bridged method returns a value or intermediate values.
 */
package com.nortator.webview.dsbridge;

public interface CompletionHandler<T> {
    void complete();

    void complete(T retValue);

    void setProgressData(T value);

}
