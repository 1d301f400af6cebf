// Stand-in for Xiaomi's ad SDK error (Xiaomi's ad SDK is not here).
package com.xiaomi.ad.mediation;

public class MMAdError {

    /** The ad's id (tag id) is empty. */
    public static final int NO_TAG_ID = 1;
    /** The ad has nowhere to be shown. */
    public static final int NO_CONTAINER = 2;

    public final int errorCode;
    public final String errorMessage;

    public MMAdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "MMAdError{code=" + errorCode + ", message=" + errorMessage + "}";
    }
}
