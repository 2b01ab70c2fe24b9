/*
 * Abstract base for Unity player activities that gives each instance a background HandlerThread, a
 * main-thread handler and a queue of work deferred until resume. onCreate starts the thread,
 * builds both handlers, publishes the activity in mContext, lets the subclass register plugins
 * through onSetupPlugins, initializes PluginManager and then notifies LifecycleNotifyManager. Each
 * other lifecycle override also passes its event on to LifecycleNotifyManager. isResumed is set in
 * onResume and cleared in onStop and onDestroy, and it decides whether runOnResumed runs work at
 * once or queues it.
 */
package com.norrono.unitysdk.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class UnityPlayerActivityWrapper extends UnityPlayerActivity {

    /**
     * Holds the most recently created wrapper; getContext casts it back to this type.
     */
    public static Activity mContext = null;

    // The default uncaught handler from before any wrapper installed its own (read when the
    // first game activity is made).
    private static final Thread.UncaughtExceptionHandler systemUncaughtHandler =
            Thread.getDefaultUncaughtExceptionHandler();

    public static UnityPlayerActivityWrapper getContext(){
        return (UnityPlayerActivityWrapper)mContext;
    }


    /**
     * Uses the runtime class, so logs carry the concrete subclass's name.
     */
    protected final String TAG = getClass().getSimpleName();//TAG

    /**
     * Stays true between onResume and onStop, so work passed to runOnResumed while the activity is
     * only paused still runs at once.
     */
    private boolean isResumed = false;

    //Runnable callback
    protected List<Runnable> callOnResumedQueue = new ArrayList<>();




    //保证在onResumed后执行。
    public void runOnResumed(Runnable runnable){
        // Read without the lock: when true the runnable runs synchronously on the caller's thread,
        // while queued ones later run on the background thread.
        if(isResumed)
            runnable.run();
        else
            synchronized (callOnResumedQueue){
            callOnResumedQueue.add(runnable);
        }
    }

    /*
     * UI线程
     */
    protected Handler uiThreadHandler;

    public Handler getUiThreadHandler() {
        return uiThreadHandler;
    }

    /*
     * 后台线程
     */
    protected Handler bgThreadHandler;
    /**
     * Quit and set to null in onDestroy.
     */
    protected HandlerThread handlerThread;

    public Handler getBackgroundThreadHandler() {
        return bgThreadHandler;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The process-wide default uncaught handler is replaced for every thread. It logs first,
        // then delegates to the default found before the first wrapper, so normal crash handling
        // still happens and a recreated activity replaces the old wrapper instead of chaining it.
        handlerThread = new HandlerThread(this.getClass().getName() + ".handlerThread") {
            @Override
            public void run() {
                Thread.UncaughtExceptionHandler defaultHandler = systemUncaughtHandler;
                Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                    public void uncaughtException(Thread t, Throwable e) {
                        Log.e(TAG, "thread(" + t.getId() + ")[" + t.getName() + "] uncaugth error:" + e.getMessage(), e);
                        if (defaultHandler != null) {
                            defaultHandler.uncaughtException(t, e);
                        }
                    }
                });
                // super.run() prepares the looper and loops until quit; the default handler is
                // installed on this thread just before that.
                super.run();
            }
        };
        handlerThread.start();

        // HandlerThread.getLooper blocks until the started thread has created its looper, so this
        // must follow start().
        bgThreadHandler = new Handler(handlerThread.getLooper());
        bgThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "bgThreadHandler " + Thread.currentThread().getId());
            }
        });
        Log.d(TAG, "uiThreadHandler "+ Thread.currentThread().getId());
        uiThreadHandler = new Handler(getMainLooper());

        // Published before plugin setup, so plugins that call getContext during onSetupPlugins or
        // initialize see this activity.
        mContext = this;

        PluginManager pluginManager = PluginManager.getInstance();
        onSetupPlugins(pluginManager);
        pluginManager.initialize();
        LifecycleNotifyManager.getInstance().onCreate(this, savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LifecycleNotifyManager.getInstance().onPause(this);
    }

    protected abstract void onSetupPlugins(PluginManager pm);

    @Override
    protected void onResume() {
        // Set before super.onResume, so runOnResumed called during the rest of resume runs
        // immediately instead of queueing.
        isResumed = true;
        super.onResume();
        LifecycleNotifyManager.getInstance().onResume(this);
        Runnable runtask = null;
        // Pops one runnable at a time under the lock and hands it off outside it; for example,
        // with three queued runnables, each is posted to the background handler with a 50 ms
        // delay, and they run there in queue order.
        do{
            synchronized (callOnResumedQueue){
                if(callOnResumedQueue.isEmpty())
                    break;
                runtask = callOnResumedQueue.remove(0);
            }
            if(runtask != null){
                if(bgThreadHandler!=null)
                    bgThreadHandler.postDelayed(runtask, 50);
                else
                    runtask.run();
            }
        }while(true);
    }

    @Override
    protected void onStop() {
        // Cleared before super.onStop, so runnables submitted from then on are queued until the
        // next onResume.
        isResumed = false;
        super.onStop();
        LifecycleNotifyManager.getInstance().onStop(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        LifecycleNotifyManager.getInstance().onWindowFocusChanged(this,hasFocus);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LifecycleNotifyManager.getInstance().onNewIntent(this,intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LifecycleNotifyManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,int[] grantResults) {
        LifecycleNotifyManager.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LifecycleNotifyManager.getInstance().onSaveInstanceState(this, outState);
    }


    @Override
    protected void onStart() {
        super.onStart();
        LifecycleNotifyManager.getInstance().onStart(this);
    }

    @Override
    protected void onRestart(){
        super.onRestart();
        LifecycleNotifyManager.getInstance().onRestart(this);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LifecycleNotifyManager.getInstance().onRestoreInstanceState(this, savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        isResumed = false;
        LifecycleNotifyManager.getInstance().onDestroy(this);
        // Quitting the looper drops runnables still waiting in its queue, including any posted
        // with a delay by onResume.
        handlerThread.quit();
        handlerThread = null;
        super.onDestroy();
    }
}
