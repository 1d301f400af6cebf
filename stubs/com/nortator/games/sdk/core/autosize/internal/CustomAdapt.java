// Stand-in for AndroidAutoSize's internal.CustomAdapt (renamed into this package): a screen that
// names its own design size.
package com.nortator.games.sdk.core.autosize.internal;

public interface CustomAdapt {

    boolean isBaseOnWidth();

    float getSizeInDp();
}
