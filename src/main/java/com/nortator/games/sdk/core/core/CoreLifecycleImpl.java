/*
 * Keeps one process-wide instance that passes each Activity lifecycle callback, with its arguments
 * unchanged, to the registered SdkLifecycle observers. Observers are added and removed under a
 * private lock. Each onX method walks the copy-on-write list without that lock, so registering an
 * observer never blocks a broadcast. An exception thrown by one observer leaves that method's
 * loop, so later observers miss that one callback.
 */
package com.nortator.games.sdk.core.core;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.nortator.games.sdk.core.interfaces.SdkLifecycle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Broadcasts each Activity lifecycle callback to every registered observer, in the order the
 * observers were added. Each broadcast walks a snapshot of the list, so an observer may be added or
 * removed, even by another observer's callback, while one runs.
 */
public class CoreLifecycleImpl implements SdkLifecycle {

    /**
     * Makes add and remove wait for each other only; getObserverCount and the broadcast loops read
     * the list without taking it.
     */
    private final Object lock = new Object();
    /**
     * Nothing checks for duplicates, so an observer added twice receives every callback twice.
     */
    private final List<SdkLifecycle> mObserverList = new CopyOnWriteArrayList<>();

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, and JVM class
     * initialization makes that happen once.
     */
    private static class SingleHolder {
        private static CoreLifecycleImpl INSTANCE = new CoreLifecycleImpl();
    }

    /**
     * While the holder is initializing, getInstance still returns null, so this first construction
     * passes; any later construction, e.g. by reflection, sees the existing instance and throws
     * RuntimeException.
     */
    private CoreLifecycleImpl() {
        if (CoreLifecycleImpl.getInstance() != null){
            throw new RuntimeException("禁止使用反射来创建 CoreLifecycleImpl 对象!");
        }
    }

    public void addObserver(SdkLifecycle observer) {
        synchronized (lock) {
            mObserverList.add(observer);
        }
    }

    /**
     * remove drops only the first matching entry, so an observer added twice stays registered
     * once.
     */
    public void removeObserver(SdkLifecycle observer) {
        synchronized (lock) {
            mObserverList.remove(observer);
        }
    }

    /**
     * Reads without the lock, so the count can be stale by the time the caller uses it if another
     * thread adds or removes at the same time.
     */
    public int getObserverCount(){
        return mObserverList.size();
    }

    @Override
    public void onRestart() {
        // Iterating a CopyOnWriteArrayList needs no lock and never throws
        // ConcurrentModificationException; an observer registered during this loop is first called
        // on the next broadcast.
        for (SdkLifecycle sdkLifecycle : mObserverList){
            sdkLifecycle.onRestart();
        }
    }

    @Override
    public void onCreate(Activity activity, Bundle bundle) {
        for (SdkLifecycle sdkLifecycle : mObserverList){
            sdkLifecycle.onCreate(activity,bundle);
        }
    }

    @Override
    public void onStart() {
        for (SdkLifecycle sdkLifecycle : mObserverList){
            sdkLifecycle.onStart();
        }
    }

    @Override
    public void onResume() {
        for (SdkLifecycle sdkLifecycle : mObserverList){
            sdkLifecycle.onResume();
        }
    }

    @Override
    public void onPause() {
        for (SdkLifecycle sdkLifecycle : mObserverList){
            sdkLifecycle.onPause();
        }
    }

    @Override
    public void onStop() {
        for (SdkLifecycle sdkLifecycle : mObserverList){
            sdkLifecycle.onStop();
        }
    }

    @Override
    public void onDestroy() {
        for (SdkLifecycle sdkLifecycle : mObserverList){
            sdkLifecycle.onDestroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (SdkLifecycle sdkLifecycle : mObserverList){
            sdkLifecycle.onActivityResult(requestCode,resultCode,data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        for (SdkLifecycle sdkLifecycle : mObserverList){
            sdkLifecycle.onConfigurationChanged(configuration);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        for (SdkLifecycle sdkLifecycle : mObserverList){
            sdkLifecycle.onNewIntent(intent);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        for (SdkLifecycle sdkLifecycle : mObserverList){
            sdkLifecycle.onSaveInstanceState(bundle);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        for (SdkLifecycle sdkLifecycle : mObserverList){
            sdkLifecycle.onRestoreInstanceState(bundle);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (SdkLifecycle sdkLifecycle : mObserverList){
            sdkLifecycle.onRequestPermissionsResult(requestCode,permissions,grantResults);
        }
    }

    public static CoreLifecycleImpl getInstance() {
        return CoreLifecycleImpl.SingleHolder.INSTANCE;
    }
}
