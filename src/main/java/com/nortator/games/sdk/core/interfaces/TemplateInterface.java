/*
 * Entry points matching Application.attachBaseContext, Application.onCreate and Activity.onCreate,
 * each receiving the object that method would receive.
 */
package com.nortator.games.sdk.core.interfaces;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * 插件模板: Application 与 Activity 的初始化入口
 */
public interface TemplateInterface {

    void attachBaseContext(Context base);

    void onAppCreate(Application application);

    void onCreate(Activity activity, Bundle savedInstanceState);
}
