/*
 * Application subclass that publishes itself through a static field, initializes AwSDK with itself
 * in onCreate, and reports an initialization result back to the Unity side. initProgram stores the
 * caller's callback id and the appID from its JSON, then posts a message to mHandler. When that
 * message is handled, sendInitProgramMessage sends "1" through UnityBridge to the stored id.
 * getChannelId reads a manifest meta-data value.
 */
package com.norrono.app;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norrono.unitysdk.UnityBridge;
import com.beldano.sdk.AwSDK;

public class UnionApplication extends Application {
    public static UnionApplication m_application;
    private static final int SDK_Init = 1;
    /**
     * -1 means initProgram has not been called yet, and sendInitProgramMessage sends nothing while
     * it holds.
     */
    private int initProgramCallback = -1;
    static String appID;
    /**
     * Built with the no-argument constructor, so it uses the looper of the thread constructing the
     * application; the reply arrives after initProgram has returned.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_Init:
                    Log.d(" UnionApplication--", "InitProgram onSuccess ");
                    sendInitProgramMessage("1");
                    break;
            }
        }
    };

    public static UnionApplication getApplication(){
        return m_application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        m_application = this;
        AwSDK.getInstance().initApplication(m_application);
    }

    public void initProgram(int hashCode, String jsonStr){
        initProgramCallback = hashCode;
        JSONObject jsonObject = JSON.parseObject(jsonStr);
        appID = jsonObject.getString("appID");
        Log.d(" UnionApplication--", "initProgram ");
        Log.d(" initProgram_appID--", "appID ");
        Message msg = new Message();
        msg.what = SDK_Init;
        mHandler.sendMessage(msg);
    }

    public void sendInitProgramMessage(String message){
        Log.d(" UnionApplication--", "sendInitProgramMessage " + message);
        if(initProgramCallback != -1)
            UnityBridge.getInstance().sendMessage(initProgramCallback, message);
    }

    public String getChannelId(){
        String channelId = "default";
        try {
            ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(
                    getPackageName(), PackageManager.GET_META_DATA);
            // If the key is absent the result is null rather than "default"; "default" is returned
            // only when the package lookup throws.
            channelId = applicationInfo.metaData.getString("channelId");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channelId;
    }
}
