package com.norrono.unitysdk.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands each lifecycle call of the game activity to its observers. Plugins add their observer on
 * every apply, so an observer is kept once only.
 */
public class LifecycleNotifyManager implements ILifecycleObserver {
    private static final LifecycleNotifyManager instance = new LifecycleNotifyManager();

    private final List<ILifecycleObserver> observers = new ArrayList<>();

    public static LifecycleNotifyManager getInstance() {
        return instance;
    }

    public synchronized void addObserver(ILifecycleObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    private synchronized List<ILifecycleObserver> observers() {
        return new ArrayList<>(observers);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (ILifecycleObserver observer : observers()) {
            observer.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        for (ILifecycleObserver observer : observers()) {
            observer.onCreate(activity, savedInstanceState);
        }
    }

    @Override
    public void onStart(Activity activity) {
        for (ILifecycleObserver observer : observers()) {
            observer.onStart(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        for (ILifecycleObserver observer : observers()) {
            observer.onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        for (ILifecycleObserver observer : observers()) {
            observer.onPause(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        for (ILifecycleObserver observer : observers()) {
            observer.onStop(activity);
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent newIntent) {
        for (ILifecycleObserver observer : observers()) {
            observer.onNewIntent(activity, newIntent);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        for (ILifecycleObserver observer : observers()) {
            observer.onDestroy(activity);
        }
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        for (ILifecycleObserver observer : observers()) {
            observer.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        for (ILifecycleObserver observer : observers()) {
            observer.onSaveInstanceState(activity, outState);
        }
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        for (ILifecycleObserver observer : observers()) {
            observer.onWindowFocusChanged(activity, hasFocus);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        for (ILifecycleObserver observer : observers()) {
            observer.onRestart(activity);
        }
    }

    @Override
    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        for (ILifecycleObserver observer : observers()) {
            observer.onRestoreInstanceState(activity, savedInstanceState);
        }
    }
}
