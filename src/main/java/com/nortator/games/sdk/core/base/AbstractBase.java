/*
 * Base for components driven by the host's lifecycle: the public entry points store the
 * Application or Activity and then call the subclass's abstract hook. getApplication() and
 * getActivity() therefore already return the stored objects inside those hooks. A main-looper
 * Handler is shared by every subclass.
 */
package com.nortator.games.sdk.core.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.nortator.games.sdk.core.interfaces.TemplateInterface;

public abstract class AbstractBase implements TemplateInterface{

    private Application mApplication;
    private Activity mActivity;
    protected static Handler mHandler;


    public void attachBaseContext(Context base) {

    }

    public void onAppCreate(Application application) {
        this.mApplication = application;
        this.onAppCreate();
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        this.mActivity = activity;
        this.onCreate(savedInstanceState);
    }

    protected Application getApplication() {
        return mApplication;
    }

    protected Activity getActivity() {
        return mActivity;
    }

    abstract protected void onAppCreate();

    abstract protected void onCreate(Bundle savedInstanceState);

    protected static Handler getHandler() {
        // The handler is created on the first call and then reused; it is bound to the main
        // looper, so posted work runs on the UI thread.
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }

}
