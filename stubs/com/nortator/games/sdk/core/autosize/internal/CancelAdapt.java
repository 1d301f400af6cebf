// Stand-in for AndroidAutoSize's internal.CancelAdapt (renamed into this package): marks a class
// that is not adapted.
package com.nortator.games.sdk.core.autosize.internal;

public interface CancelAdapt {
}
