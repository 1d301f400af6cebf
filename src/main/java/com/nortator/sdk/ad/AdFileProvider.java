/*
 * Declares an empty subclass of the support library FileProvider for the ad package.
 */
package com.nortator.sdk.ad;

import android.support.v4.content.FileProvider;

public class AdFileProvider extends FileProvider{

}
