/*
 * Runs a timed heartbeat on the network executor. After startNetSend, a background loop wakes
 * every deltyTime milliseconds and counts down a shared budget of checks. When a callback id has
 * been set through setLuaFunc, it passes the remaining count to that callback through UnityBridge.
 * stopNetSend or a newer start ends the loop at its next check.
 */
package com.norrono.unitysdk.plugins;

import android.util.Log;

import com.norrono.help.AppExecutors;
import com.norrono.unitysdk.UnityBridge;
import com.norrono.unitysdk.base.IPlugin;

public class NetPlugin implements IPlugin {
    private String id;
    /**
     * Shared by all instances; each start resets it to 150, so at 12000 ms per tick one run lasts
     * at most 150 × 12 s = 30 minutes.
     */
    private static int checkCount = 150;
    private static boolean flag = false;
    private static volatile Object loopToken;
    private int luafunc=-1;

    private long deltyTime=12000;
    private static final int NET_FLAG=30001;

    @Override
    public void initialize() {
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

     public void startNetSend(){
        flag=true;
        checkCount = 150;
        Log.d("norroNo","startNetSend====:心跳剩余次数为:"+checkCount);
        // A new start ends the loop of an earlier one, so one heartbeat runs at a time.
        final Object token = loopToken = new Object();
        AppExecutors.getInstance().networkIO().execute(new Runnable() {
            @Override public void run() {
               // A stopped or superseded loop only notices after its current sleep, and the checks
               // after the sleep keep it from firing one last callback. The first callback
               // receives "149". An interrupt is logged and the loop keeps going.
               while(checkCount>0 &&flag && token == loopToken){
                   checkCount--;
                   try {
                       Thread.sleep(deltyTime);
                       Log.d("norroNo","NetPlugin====:心跳剩余次数为:"+checkCount+" flag:"+flag);
                       if(luafunc!=-1 && flag && token == loopToken) {
                           UnityBridge.getInstance().callCScriptFunc(luafunc,""+checkCount);
                       }
                   } catch (InterruptedException e) {
                       Log.e("norroNo","NetPlugin====:错误:"+e.getMessage());
                       e.printStackTrace();
                   }

               }
            }
        });
    }
    public void stopNetSend(){
        Log.d("norroNo","stopNetSend====:心跳剩余次数为:"+checkCount);
        flag=false;
    }

    public void setLuaFunc(int hashCode){
        luafunc=hashCode;
    }



}
