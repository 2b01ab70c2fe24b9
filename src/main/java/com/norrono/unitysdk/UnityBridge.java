/*
 * Lazily created singleton that relays messages, script calls and release requests to the
 * IMessageCallback set through setMessageCallback. Each relay method checks the callback, then
 * starts a new thread whose only work is to post a Message to mHandler, with the id in arg1 and
 * the data in obj. mHandler runs on the looper of the thread that first created the bridge and
 * dispatches by message code to the matching callback method. Calls made before a callback is set
 * are logged and dropped. getPlugin forwards lookups to PluginManager.
 */
package com.norrono.unitysdk;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.norrono.unitysdk.base.IPlugin;
import com.norrono.unitysdk.base.PluginManager;

public class UnityBridge {
    private final static String TAG = UnityBridge.class.getSimpleName();

    private static UnityBridge instance = null;
    private static final int SEND_LUA_FLAG = 20001;
    private static final int RELEASE_LUA = 20002;
    private static final int CALLCSCRIPT_LUA = 20003;

    /**
     * No-argument Handler, bound to the looper of the thread that first calls getInstance; that
     * thread therefore must have a looper, or construction throws.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SEND_LUA_FLAG: {
                    int luaFlag = msg.arg1;
                    String data = msg.obj.toString();
                    Log.e("norroNo", "sendMessage to " + luaFlag);
                    // callback is read when the message is handled, so a callback replaced after
                    // sending is the one that receives it.
                    callback.sendMessageToLua(luaFlag, data);
                }
                break;
                case CALLCSCRIPT_LUA: {
                    int luaFlag = msg.arg1;
                    String data = msg.obj.toString();
                    Log.e("norroNo", "callCScriptFunc to " + luaFlag);
                    callback.callCScriptFunc(luaFlag, data);
                }
                break;
                // Falls into default, which only breaks.
                case RELEASE_LUA: {
                    int luaFlag = msg.arg1;
                    callback.releaseFunction(luaFlag);
                }
                default:
                    break;
            }

        }
    };

    public static UnityBridge getInstance() {
        if (null == instance) {
            instance = new UnityBridge();
        }
        return instance;
    }

    public IMessageCallback callback;

    public void setMessageCallback(IMessageCallback callback) {
        this.callback = callback;
    }

    public void sendMessage(int luaFlag, String data) {
        // -1 is the id UnionApplication uses when no caller has registered.
        if(callback == null || luaFlag == -1) {
            Log.e(TAG, "message callback is error at sendMessage");
            return;
        }
        Runnable switchRunnable = new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = SEND_LUA_FLAG;
                msg.arg1 = luaFlag;
                msg.obj = data;

                mHandler.sendMessage(msg);
            }
        };
        // Each call uses its own thread, so two calls made back to back can reach mHandler, and
        // the callback, in either order.
        Thread switchThread = new Thread(switchRunnable);
        switchThread.start();
    }

    public void releaseFunction(int luaFlag) {
        if(callback == null) {
            Log.e(TAG, "message callback is error at releaseFunction");
            return;
        }
        Runnable switchRunnable = new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = RELEASE_LUA;
                msg.arg1 = luaFlag;

                mHandler.sendMessage(msg);
            }
        };
        Thread switchThread = new Thread(switchRunnable);
        switchThread.start();
    }

    public void callCScriptFunc(int luaFlag, String data) {
        if(callback == null) {
            Log.e(TAG, "message callback is error at callCScriptFunc");
            return;
        }
        Runnable switchRunnable = new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = CALLCSCRIPT_LUA;
                msg.arg1 = luaFlag;
                msg.obj = data;

                mHandler.sendMessage(msg);
            }
        };
        Thread switchThread = new Thread(switchRunnable);
        switchThread.start();
    }

    public IPlugin getPlugin(String pluginId) {
        return PluginManager.getInstance().getPlugin(pluginId);
    }


    /**
     * The posted message has no obj, so handling it throws a NullPointerException from
     * msg.obj.toString() on the handler's thread.
     */
    public void crashApp() {
        Log.d(" WyGame--", "crashApp ");
        Runnable switchRunnable = new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = SEND_LUA_FLAG;

                mHandler.sendMessage(msg);
            }
        };
        Thread switchThread = new Thread(switchRunnable);
        switchThread.start();
    }

}
